/*
 * Sets up level 13 with 40 coins to finish, the text for sign 1, and the swim-teacher
 * conversation, whose outcome depends on the saved swim ability and jewel count.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

public class Level13 extends Level
{


	@Override
	protected void init()
	{
		levelId = 13;

		tmxFile = "tiled/level13.tmx";

		bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

		numCoinsToFinish = 40;
	}

	@Override
	protected void setupSign(Sign sign, int id)
	{

		String content = null;
		String title = null;

		switch (id)
		{
			case 1:

				content = "You need wall jumping skill to reach a hight object\n\n or.. you have any idea??";
				break;
		}

		// The title is always null here; only the content varies.
		sign.setTitle(title);
		sign.setContent(content);
	}

	@Override
	protected  Array<Helper.Conversation> setupConversation(Helper helper, int id)
	{
		Array<Helper.Conversation> conv = new Array<Helper.Conversation>();

		// The jewel requirement is 5, or 0 in debug mode.
		int minJewels = 5;
		if (MrToc.debugMode)
		{
			minJewels = 0;
		}

		switch(id)
		{
			case 1 :	// swim course
				// There are three outcomes: a swimmer hides the helper, too few jewels gives a
				// refusal, and otherwise the swim lesson is offered.
				if ( MrToc.data.isHeroCanSwim())
				{
					//no need to talk if hero can swim
					helper.setVisible(false);
				}
				else if ( MrToc.data.getNumJewels() < minJewels)
				{
					conv.add( new Helper.Conversation(true, "Hello... are you my swimming teacher?"));
					conv.add( new Helper.Conversation(false, "Yes I am"));
					conv.add( new Helper.Conversation(true, "Great.. would you please to teach me?"));
					conv.add( new Helper.Conversation(false, "hmm.. go back here once you get "+minJewels+" jewels"));
					conv.add( new Helper.Conversation(true, "....."));
					conv.add( new Helper.Conversation(false, "see you"));
				}
				else
				{
					conv.add( new Helper.Conversation(false, "Apparently you have collected "+ minJewels + " jewels or more"));
					conv.add( new Helper.Conversation(true, "Exactly.."));

					// Yes starts the swim-course sub-level and disables and hides the helper; no
					// leaves the helper as it is.
					helper.setListener( new Helper.Question("Want to learn swimming now?", "Sure", "not now!!")
					{
						@Override
						public void onYes()
						{
							Level13.this.startSubLevel( new LevelSwimCourse());

							helper.disable();
							helper.setVisible(false);
						}

						@Override
						public void onNo()
						{

						}
					});

				}
				break;
		}

		return conv;
	}
}
