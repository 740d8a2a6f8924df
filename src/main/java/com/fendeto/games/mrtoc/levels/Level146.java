/*
 * Configures level 146 with its map, the episode 1 background, a 90-coin goal and the text of its
 * sign.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level146 extends Level
{
    @Override
    protected void init()
    {
        levelId = 146;
        tmxFile = "tiled/level146.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        String content = null;

        // Only id 1 has text; any other id passes null to setContent.
        if (id == 1)content = "They have lefted the arena. Bad guys can be everywhere";

        sign.setContent(content);
    }

}
