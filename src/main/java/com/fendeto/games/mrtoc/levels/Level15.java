/*
 * Sets up level 15, with 50 coins and the episode 1 background, and fits its helper talk and two
 * signs to whether the hero can already wall kick. That ability is read from the saved game data
 * once in init and cached, so the conversation and the sign setup both see the same value.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level15 extends Level
{

    /**
     * Cached copy of the saved wall-kick ability; it stays false until init runs.
     */
    private boolean heroCanWallKick;
    @Override
    protected void init()
    {
        levelId = 15;
        tmxFile = "tiled/level15.tmx";
        bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));
        numCoinsToFinish = 50;
        heroCanWallKick = MrToc.data.isHeroCanWallKick();
    }

    @Override
    protected Array<Helper.Conversation> setupConversation(Helper helper, int id)
    {
        Array<Helper.Conversation> conv = new Array<Helper.Conversation>();

        // For helper 1, a hero who can wall kick gets an empty list and a hidden helper; otherwise
        // the seven-line warning about the cliffs is returned.
        if (id == 1)
        {
            //tell them they're on a dangerous place
            if (heroCanWallKick)
            {
                helper.setVisible(false);
            }
            else
            {
                conv.add(new Helper.Conversation(false,"Hello Mr Toc .."));
                conv.add(new Helper.Conversation(true,"Hello..."));
                conv.add(new Helper.Conversation(false,"You still can't do wall jumping, right"));
                conv.add(new Helper.Conversation(true,"Yes, so what's the problem?"));
                conv.add(new Helper.Conversation(false,"This level has some dangerous cliffs"));
                conv.add(new Helper.Conversation(false,"Without mastering wall jumping, you may stuck on that cliff"));
                conv.add(new Helper.Conversation(true,"No problem, I'll be walking carefully"));

            }
        }

        return conv;
    }

    @Override
    protected void setupSign(Sign sign, int id)
    {
        String title = null;
        String content = null;

        // Both signs are hidden for a wall-kicking hero, but their content is still set; the title
        // is always null, and ids other than 1 and 2 get null content.
        if (id == 1)
        {
            if (heroCanWallKick)
            {
                sign.setVisible(false);
            }
            content = "OMG you are trapped here..";
        }else
        if (id == 2)
        {
            if (heroCanWallKick)
            {
                sign.setVisible(false);
            }

            content = "Caution! a deep clift, wall jummper only!";
        }

        sign.setTitle(title);
        sign.setContent(content);
    }

}
