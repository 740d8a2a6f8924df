/*
 * Sets up level 31, with 70 coins and the episode 1 background: a lava warning sign and two helper
 * conversations that are hidden once the saved data shows the hero has learned the matching
 * abilities.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level31 extends Level
{
    @Override
    protected void init()
    {
        levelId = 31;
        tmxFile = "tiled/level31.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 70;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        String content = null;

        if (id == 1)
        {
            content = "You'll instantly die when touch lava";
        }

        // Every sign gets the BEWARE title, but only id 1 gets content.
        sign.setTitle("BEWARE");
        sign.setContent(content);
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id)
    {
        Array<Helper.Conversation> conv = new Array<Helper.Conversation>();

        // Helper 1 is hidden when the hero can swim, yet its five lines are still added, so the
        // returned list is never empty for this id.
        if (id == 1)
        {
            //just show if hero can't swim yet
            if (MrToc.data.isHeroCanSwim()) helper.setVisible(false);

            conv.add(new Helper.Conversation(false,"This water is the only way to exit"));
            conv.add(new Helper.Conversation(false,"Go ahead if you want to die "));
            conv.add(new Helper.Conversation(false,"Don't want to die? meet me in somewhere in Level 3 Episode Homeland"));
            conv.add(new Helper.Conversation(false,"I'll teach you to swim and dive"));
            conv.add(new Helper.Conversation(true," ........ "));

        }else
        if (id == 2)
        {
            //tell them they're on a dangerous place
            if (MrToc.data.isHeroCanSwim()) helper.setVisible(false);
            // Helper 2 is hidden if the hero can either swim or wall kick; the two checks only
            // ever hide it, so one true value is enough.
            if (MrToc.data.isHeroCanWallKick()) helper.setVisible(false);

            conv.add(new Helper.Conversation(false,"Hello again Mr Toc .."));
            conv.add(new Helper.Conversation(true,"Hello"));
            conv.add(new Helper.Conversation(false,"This episode is very dangerous..."));
            conv.add(new Helper.Conversation(false,"I suggest you to cancel entering this episode.."));
            conv.add(new Helper.Conversation(false,"and back to previous levels to learn swimming and wall jumping"));
            conv.add(new Helper.Conversation(true,"Thanks, but I am not afraid"));
            conv.add(new Helper.Conversation(false,"that's OK, but I've warned you"));
        }

        // Ids other than 1 and 2 return an empty list.
        return conv;
    }


}
