package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;

/**
 * Breath left while the hero is under water.
 */
public class BreathMeter extends FlyBar {

    public BreathMeter() {
        super(200, 22, new Color(0x5ac8faff));
    }

    /**
     * setValue clamps ratio to 0 to 1.
     */
    public void update(float ratio) {
        setValue(ratio);
    }
}
