/*
 * Fills in level 21's fields for Level: its Tiled map, the episode 2 background, and a coin target
 * of 60.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level21 extends Level
{
    @Override
    protected void init()
    {
        levelId = 21;
        tmxFile = "tiled/level21.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 60;
    }
}
