package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Short elevator, hung from the top of its map rectangle.
 */
public class Elevator2 extends Elevator {

    public Elevator2() {
        // Fixed at 128 by 32.
        setSize(128, 32);
        setImage(new Image(MrToc.atlas.findRegion("elevator2")));
    }
}
