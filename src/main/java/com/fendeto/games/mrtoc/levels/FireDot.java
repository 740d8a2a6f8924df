package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * One fire particle: starts yellow and turns red while it fades out.
 */
public class FireDot extends Image {

    private static final float LIFE = 0.5f;

    private float time;

    public FireDot() {
        super(MrToc.atlas.findRegion("fire_dot"));
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Restarts the colour fade each time Fire sends the particle up again.
     */
    public void reset() {
        time = LIFE;
        setColor(1, 0.9f, 0.3f, 1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Clamped so the colour ratio never goes below 0.
        time = Math.max(0, time - delta);
        float r = time / LIFE;
        // Example: over its life green falls from 0.9 to 0.2, blue from 0.3 to 0 and alpha from 1
        // to 0.
        setColor(1, 0.2f + 0.7f * r, 0.3f * r, r);
    }
}
