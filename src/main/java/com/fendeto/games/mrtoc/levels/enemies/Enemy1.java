/*
 * A walking enemy with a separate animation for each state, a timed dash during recovery, and a
 * turn-around at ledges. chState picks the clip frames for each state once the base class accepts
 * the change. The clip listener reacts to frame 13, and update checks the ground ahead every 0.2
 * s.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.math.Vector2;
import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Level;

public class Enemy1 extends  Enemy {
    protected Vector2 tmpVector2 = new Vector2();
    /**
     * Frame 7 repeats so the final attack pose fills five of the seven frames, about 0.4 s at 12
     * FPS.
     */
    protected int[] attackFrames = {5, 6, 7, 7, 7, 7, 7};

    /**
     * A random start between 0 and 1 s staggers the platform checks across enemies.
     */
    private float checkPlatformTime = (float) Math.random();

    public Enemy1(Level level) {
        super(level);
    }

    protected void initEnemy() {
        setSize(60, 74);
        clip = new Clip(MrToc.atlas.findRegion("enemy"), 100, 100);
        clip.setFPS(12);
        chState(WALK);
        dyingDuration = 1.2f;

        clip.addListener(new Clip.ClipListener() {
            private int last;

            @Override
            public void onComplete() {

            }

            @Override
            public void onFrame(int num) {
                // dash starts on frame 13
                if (num == 13 && last != 13) {
                    // Frame 13 appears only in the RECOVER sequence, and the last guard fires once
                    // per entry. The speed is set against the facing direction (moving right gives
                    // -300), and friction is zeroed so the speed is not damped.
                    if (isMoveRight) setVX(-300);
                    else setVX(300);
                    friction = 0;
                }

                last = num;
            }
        });
    }

    protected boolean chState(int state) {
        // When the base class refuses the change, this returns false and the current animation
        // keeps playing.
        if (!super.chState(state)) return false;
        switch (state) {
            case WALK:
                // The walk cycle plays frames 0 to 4 and back, looping without repeating the end
                // frames.
                clip.playFrames(new int[]{0, 1, 2, 3, 4, 3, 2, 1}, true);
                break;
            case ATTACK:
                clip.playFrames(attackFrames, false);
                waiting = true;
                break;
            case ATTACKED:
                clip.singleFrame(8);
                break;
            case ATTACKED_BULLET:
                clip.singleFrame(9);
                break;
            case IN_WATER:
                clip.singleFrame(10);
                break;
            case DIE:
                clip.playFrames(new int[]{11, 12, 12}, false);
                break;
            case RECOVER:
                clip.playFrames(new int[]{17, 17, 18, 18, 19, 19, 18, 18, 17, 17, 13, 14, 15, 16}, false);
                break;
            case BURN:
                clip.singleFrame(23);
                break;
        }
        return true;
    }

    public void update(float delta) {
        super.update(delta);

        // Dead or attacked enemies skip the ledge check.
        if (hasDie) return;
        if (isAttacked()) return;

        if (checkPlatformTime <= 0) {
            checkPlatform();
            checkPlatformTime = 0.2f;
        } else {
            checkPlatformTime -= delta;
        }
    }

    // turn around before walking off a ledge
    protected void checkPlatform() {
        // The probe point is 4 px beyond the leading side and 4 px below the feet.
        if (isMoveRight) tmpVector2.x = getRight()+4;
        else tmpVector2.x = getLeft()-4;
        tmpVector2.y = getBottom()-4;

        // Checked only on the ground, so an airborne enemy does not flip mid-jump.
        if (!isInAir() && level.isHole(tmpVector2)) {
            flip();
        }
    }
}
