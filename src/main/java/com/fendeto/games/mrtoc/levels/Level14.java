/*
 * Fills in level 14's fields for Level: its Tiled map, the episode 1 background, and a coin target
 * of 45.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level14 extends Level
{
    @Override
    protected void init()
    {
        levelId = 14;
        tmxFile = "tiled/level14.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 45;
    }
}
