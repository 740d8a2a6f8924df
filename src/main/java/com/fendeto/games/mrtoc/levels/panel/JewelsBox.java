package com.fendeto.games.mrtoc.levels.panel;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Top panel box with one slot per jewel type (1 blue, 2 green, 3 purple), lit once collected.
 */
public class JewelsBox extends Group {

    private static final String[] REGIONS = {"jewel_blue_icon", "jewel_green_icon", "jewel_purple_icon"};
    /**
     * The index is the jewel type minus one.
     */
    private Image[] jewels = new Image[3];

    public JewelsBox() {
        setSize(150, 56);

        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("panel_box"), 16, 16, 16, 16));
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        // Each slot holds a faint copy of its jewel under the one shown when collected.
        for (int i = 0; i < 3; i++) {
            Image slot = new Image(MrToc.atlas.findRegion(REGIONS[i]));
            // Cells are 40 apart from x 16, each jewel centred in 36 of them; the third cell
            // starts at 96.
            slot.setPosition(16 + i * 40 + (36 - slot.getWidth()) / 2, (getHeight() - slot.getHeight()) / 2);
            // Black at 0.3 alpha, a shadow of the jewel still to find.
            slot.setColor(0, 0, 0, 0.3f);
            addActor(slot);

            jewels[i] = new Image(MrToc.atlas.findRegion(REGIONS[i]));
            jewels[i].setPosition(slot.getX(), slot.getY());
            // The origin is centred so the pop scales about the middle, not the corner.
            jewels[i].setOrigin(Align.center);
            jewels[i].setVisible(false);
            addActor(jewels[i]);
        }
    }

    public void addJewel(int type) {
        // Animated by default.
        addJewel(type, true);
    }

    /**
     * With animate, the jewel pops in from twice its size.
     */
    public void addJewel(int type, boolean animate) {
        // type must be 1 to 3; any other value throws an index error.
        Image jewel = jewels[type - 1];
        jewel.setVisible(true);
        if (animate) {
            jewel.setScale(2);
            jewel.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        }
    }
}
