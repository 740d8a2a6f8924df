/*
 * Configures level 134: its map, the episode 2 background and a goal of 90 coins, plus the text
 * for its sign.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level134 extends Level
{
    @Override
    protected void init()
    {
        levelId = 134;
        tmxFile = "tiled/level134.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        String content = null;

        // Only id 1 has text; any other id passes null to setContent.
        if (id == 1)content = "Can you play Bowling? . throw fruits through the gaps!";

        sign.setContent(content);
    }

}
