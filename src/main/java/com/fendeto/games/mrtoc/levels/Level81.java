/*
 * Configures level 81 with its map, the episode 1 background, a 90-coin goal and the text of its
 * two signs.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level81 extends Level
{
    @Override
    protected void init()
    {
        levelId = 81;
        tmxFile = "tiled/level81.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        String content = null;

        // Ids 1 and 2 each get their own text; any other id leaves content null.
        if (id == 1)content = "GET IN !";
        if (id == 2)content = "Nothing's here. I'have lied. this is dangerous territory";

        sign.setContent(content);
    }
}
