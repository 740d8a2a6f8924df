/*
 * A flying enemy that patrols at a constant 200 px/s and periodically throws fruit at the hero. A
 * countdown in update calls throwFruit, which reschedules itself and enters THROW_FRUIT when the
 * hero is below it and in range. The clip listener spawns the fruit on frame 4 and returns to WALK
 * when the throw clip ends. A rotor clip is drawn above the body until the enemy dies.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.FruitEnemy;
import com.fendeto.games.mrtoc.levels.Level;

public class EnemyFly extends Enemy {

    /**
     * State id for the throw, handled by this class's chState and clip listener.
     */
    private static final int THROW_FRUIT = 101;
    /**
     * Frame 4 repeats to hold the release pose; the listener's last guard keeps it to one fruit
     * per throw.
     */
    private int [] throwFrames = {1, 2, 2, 2, 3, 4, 4, 4, 4, 4, 4};
    private Clip rotor;
    private float range;
    /**
     * The first throw comes after 3 s, then one every 2 to 5 s.
     */
    private float attackHeroTime;

    public EnemyFly(Level level) {
        super(level);
        noGravity = true;
        airFriction = 0;
        rotor = new Clip(MrToc.atlas.findRegion("rotor"), 70, 50);
        rotor.playFrames(new int[]{0, 1, 2}, true);
        edgeUpdateLimRatio = 7;

        range = 3000;
        attackHeroTime = 3;
    }

    /**
     * On death the enemy gets gravity, a downward push and a vertical flip. Clearing rotor stops
     * draw from drawing it.
     */
    protected void die() {
        noGravity = false;
        setVY(-100);
        setScaleY(-1);
        rotor = null;
        super.die();
    }

    protected void initEnemy() {
        health = 2;
        walkSpeed = 200;
        setSize(60, 74);
        clip = new Clip(MrToc.atlas.findRegion("enemy_fly"), 100, 100);
        clip.setFPS(12);

        clip.addListener(new Clip.ClipListener() {
            private int last;

            @Override
            public void onComplete() {
                // Ends the throw by clearing waiting and resuming WALK.
                if (state == THROW_FRUIT) {
                    waiting = false;
                    chState(WALK);
                }
            }

            @Override
            public void onFrame(int num) {
                // the fruit leaves the hand on frame 4, which the throw repeats
                if (state == THROW_FRUIT && num == 4 && last != 4) releaseFruit();

                last = num;
            }
        });
    }

    public void update(float delta) {

        if (attackHeroTime > 0) {
            attackHeroTime -= delta;
            if (attackHeroTime <= 0) throwFruit();
        }


        // Horizontal speed is forced on every frame, overriding any value set elsewhere.
        if (isMoveRight) v.x = 200;
        else v.x = -200;

        super.update(delta);
    }

    private void throwFruit() {
        // Rescheduled before the checks, so a skipped throw still waits a full new interval.
        attackHeroTime = (float) (2+Math.random()*3);

        // Skips the throw unless the enemy's bottom is at or above the hero's top.
        if (getBottom() - hero.getTop() < 0) return;

        float dx = getX() - hero.getX();
        float dy = getY() - hero.getY();
        // Comparing squared distance with range squared avoids a square root; with range 3000 the
        // limit is 9,000,000.
        if (dx*dx + dy*dy < range*range) {
            chState(THROW_FRUIT);
        }
    }

    private void releaseFruit() {
        FruitEnemy fruit = new FruitEnemy(level);
        fruit.setY(getY());
        fruit.setX(getX());

        // The fruit spawns 10 px toward the side the enemy faces.
        if (isMoveRight) {
            fruit.moveBy(10, 0);
        } else {
            fruit.moveBy(-10, 0);
        }

        level.addEnemyFruit(fruit);

        float dx = hero.getX() - fruit.getX();
        float dy = hero.getY() - fruit.getY();

        // The fruit is aimed at the hero's current position at speed 600, with a random spin
        // between -360 and 360.
        float angle = (float)Math.atan2(dy, dx);
        fruit.setVRad(600, angle);
        fruit.setASpeed((float) (Math.random()*720-360));
    }

    protected boolean chState(int state) {
        if (!super.chState(state)) return false;

        switch (state) {
            case WALK:
                clip.singleFrame(0);
                break;
            case THROW_FRUIT:
                clip.playFrames(throwFrames, false);
                waiting = true;
                break;
        }
        return true;
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (rotor != null) {
            if (isMoveRight) {
                // The rotor sits 50 px above the body, shifted 10 px away from the facing side.
                rotor.setPosition(getX() - 10, getY() + 50);
            } else {
                rotor.setPosition(getX() + 10, getY() + 50);
            }

            rotor.drawClip(batch, Gdx.graphics.getDeltaTime());
        }
    }
}
