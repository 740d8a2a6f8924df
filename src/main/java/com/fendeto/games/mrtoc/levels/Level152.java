package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level152 extends Level
{
    @Override
    protected void init()
    {
        levelId = 152;
        tmxFile = "tiled/level152.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 90;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        // Sign ids other than 1 receive null content.
        String content = null;

        // Only sign id 1 is given text on this level.
        if (id == 1)content = "More knowledge. You will not survive if touch the red hot stone. Be careful!";

        sign.setContent(content);
    }

}
