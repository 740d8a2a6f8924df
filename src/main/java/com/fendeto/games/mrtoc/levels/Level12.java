/*
 * Sets up level 12 with its map, the episode1 background and 30 coins to finish, and gives helper
 * conversation 1, in which the helper warns that the enemies were upgraded.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level12 extends Level
{


	@Override
	protected void init()
	{
		levelId = 12;

		tmxFile = "tiled/level12.tmx";

		bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

		numCoinsToFinish = 30;
	}

	@Override
	protected Array<Helper.Conversation> setupConversation(Helper helper, int id)
	{
		Array<Helper.Conversation> conv = new Array<Helper.Conversation>();

		// Any other id returns an empty array.
		switch(id)
		{
			case 1:
				conv.add( new Helper.Conversation(false, "Hello Little Boy! .."));
				conv.add( new Helper.Conversation(true, "Hello..."));
				conv.add( new Helper.Conversation(false, "hmmm.. hmm.."));
				conv.add( new Helper.Conversation(true, "What's happening?"));
				conv.add( new Helper.Conversation(false, "hmm.. I just want to tell you that they have been upgraded now"));
				conv.add( new Helper.Conversation(true, "did you mean my enemies?"));
				conv.add( new Helper.Conversation(false, "yes of course"));

				break;
		}

		return conv;
	}

}
