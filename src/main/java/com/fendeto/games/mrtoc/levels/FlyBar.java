package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Bar above the flying hero showing the flight time left; the other bars are built on it.
 */
public class FlyBar extends Group {

    private Image fill;
    private float fillWidth;

    public FlyBar() {
        this(80, 14, new Color(0xffd200ff));
    }

    /**
     * A frame with a white fill tinted by color, inset 3 units.
     */
    protected FlyBar(float w, float h, Color color) {
        setSize(w, h);
        setTouchable(Touchable.disabled);

        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("bar_bg"), 6, 6, 6, 6));
        bg.setSize(w, h);
        addActor(bg);

        fill = new Image(new NinePatch(MrToc.atlas.findRegion("bar_fill"), 4, 4, 4, 4));
        // The fill leaves 3 units of frame on each side: a bar 80 wide gets a fill 74 wide.
        fillWidth = w - 6;
        fill.setBounds(3, 3, fillWidth, h - 6);
        fill.setColor(color);
        addActor(fill);
    }

    /**
     * ratio runs from 0 (empty) to 1 (full).
     */
    public void setValue(float ratio) {
        ratio = MathUtils.clamp(ratio, 0, 1);
        // Example: ratio 0.5 on a 74 wide fill gives 37.
        fill.setWidth(fillWidth * ratio);
        // Hidden at zero rather than left on screen at zero width.
        fill.setVisible(ratio > 0);
    }
}
