/*
 * Collectible jewel whose image and size come from the atlas region chosen by its type.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * A jewel to collect; type 1 is blue, 2 green, 3 purple.
 */
public class Jewel extends Entity {

    private static final String[] REGIONS = {"jewel_blue_icon", "jewel_green_icon", "jewel_purple_icon"};
    private int type;

    public Jewel(int type) {
        this.type = type;
        // Types 1 to 3 map to array indices 0 to 2, and any other type throws
        // ArrayIndexOutOfBoundsException.
        Image img = new Image(MrToc.atlas.findRegion(REGIONS[type - 1]));
        setSize(img.getWidth(), img.getHeight());
        setImage(img);
    }

    public int getType() {
        return type;
    }
}
