package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.graphics.Color;
import com.fendeto.games.mrtoc.levels.FlyBar;

/**
 * The hero's health bar in the top panel.
 */
public class HealthBox extends FlyBar {

    public HealthBox() {
        super(240, 28, new Color(0xe53935ff));
    }

    /**
     * Passes the ratio to FlyBar unchanged; any range rule belongs to FlyBar.
     */
    public void update(float ratio) {
        setValue(ratio);
    }
}
