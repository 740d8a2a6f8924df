package com.fendeto.games.mrtoc.levels;

import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Pooled smoke puff: plays its mode's row of the "smoke" sheet once while drifting, then removes
 * itself through the level. Mode 0: fruit burst, 1: enemy vanishing, 2: burning.
 */
public class Smoke extends Entity {

    private Clip clip;

    public Smoke(final Level level) {
        noGravity = true;
        noLandCollision = true;
        noCollision = true;
        // Drawn even outside the view, so the animation always ends and the puff goes back.
        ignoreSkipDraw = true;

        // Five 48x48 frames per row, one row per mode.
        clip = new Clip(MrToc.atlas.findRegion("smoke"), 48, 48);
        setClip(clip);
        // Radius 24 is half of a 48 px frame.
        setRadius(24);

        clip.addListener(new Clip.ClipListener() {
            @Override
            public void onFrame(int num) {

            }

            @Override
            public void onComplete() {
                level.removeSmoke(Smoke.this);
            }
        });
    }

    /**
     * Called after each obtain from the pool, so it restarts the animation and sets a new drift.
     */
    public void setMode(int mode) {
        // Mode n plays frames 5n to 5n+4, which is its row of the sheet.
        int firstFrame = mode * 5;
        clip.playFrames(new int[]{firstFrame, firstFrame + 1, firstFrame + 2, firstFrame + 3, firstFrame + 4}, false);

        // Fruit bursts drift -20..20 across and 0..40 up; vanishing enemies scatter -60..60 on
        // both axes.
        if (mode == 0) {
            clip.setFPS(20);
            setV((float) Math.random() * 40 - 20, (float) Math.random() * 40);
        } else if (mode == 1) {
            clip.setFPS(15);
            setV((float) Math.random() * 120 - 60, (float) Math.random() * 120 - 60);
        } else {
            // Burning smoke rises slowly.
            clip.setFPS(10);
            // Any mode above 1 is treated as burning: -10..10 across and 60..100 up.
            setV((float) Math.random() * 20 - 10, 60 + (float) Math.random() * 40);
        }
    }
}
