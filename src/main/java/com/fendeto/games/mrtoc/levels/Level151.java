package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level151 extends Level
{
    @Override
    protected void init()
    {
        levelId = 151;
        tmxFile = "tiled/level151.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        // Sign ids other than 1 receive null content.
        String content = null;

        // Only sign id 1 is given text on this level.
        if (id == 1)content = "The atmosphere is filled with ruins asteroids shaped like. Don't get too serious .... ";

        sign.setContent(content);
    }

}
