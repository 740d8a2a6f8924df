package com.fendeto.games.mrtoc.levels.enemies;

import com.melvevio.games.Clip;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.Level;

/**
 * Level 2 of the walking enemy: tougher, faster and harder hitting than Enemy1, with the same
 * frames and dash drawn from its own sheet.
 */
public class Enemy2 extends Enemy1 {

    public Enemy2(Level level) {
        super(level);
    }

    /**
     * Runs from Enemy's constructor before any field of Enemy2 or a subclass is set, so
     * getRegionName must not read fields.
     */
    protected void initEnemy() {
        health = 6;
        walkSpeed = 120;
        damage = 3;
        setSize(60, 74);
        // clip must be set here, because Enemy's constructor passes it to setClip right after.
        clip = new Clip(MrToc.atlas.findRegion(getRegionName()), 100, 100);
        clip.setFPS(12);
        dyingDuration = 1.2f;

        clip.addListener(new Clip.ClipListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFrame(int num) {
                // dash starts on frame 13, as Enemy1's
                if (num == 13) {
                    setVX(isMoveRight ? -300 : 300);
                    // Friction 0 keeps the dash at full speed; endState puts walkFriction back
                    // when the attack ends.
                    friction = 0;
                }
            }
        });
        chState(WALK);
    }

    /**
     * The sheet, laid out as Enemy1's "enemy".
     */
    protected String getRegionName() {
        return "enemy2";
    }
}
