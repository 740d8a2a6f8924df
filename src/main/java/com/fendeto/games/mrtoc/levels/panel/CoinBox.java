/*
 * Builds a 150 by 56 panel box from a stretched background, an icon at the left and a white count
 * label after it; the protected constructor lets subclasses show another icon.
 */
package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Top panel box with an icon and a count; this one counts the coins.
 */
public class CoinBox extends Group {

    private Label label;

    public CoinBox() {
        this("coin_label2");
    }

    protected CoinBox(String iconRegion) {
        setSize(150, 56);

        // The 16-pixel nine-patch borders keep the corners unstretched when the background is
        // sized to the box.
        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("panel_box"), 16, 16, 16, 16));
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        Image icon = new Image(MrToc.atlas.findRegion(iconRegion));
        icon.setPosition(14, (getHeight() - icon.getHeight()) / 2);
        addActor(icon);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0xffffffff);
        label = new Label("0", style);
        // The label starts 10 units past the icon's right edge, so a wider icon pushes the count
        // to the right.
        label.setPosition(icon.getRight() + 10, (getHeight() - label.getHeight()) / 2);
        addActor(label);
    }

    public void update(int count) {
        label.setText("" + count);
    }
}
