/*
 * Fills in level 33's fields for Level: its Tiled map, the episode 1 background, and a coin target
 * of 70.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level33 extends Level
{
    @Override
    protected void init()
    {
        levelId = 33;
        tmxFile = "tiled/level33.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 70;
    }
}
