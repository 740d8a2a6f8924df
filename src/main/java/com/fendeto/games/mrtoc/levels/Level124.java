/*
 * Sets up level 124 with its map, the episode1 background and 90 coins, and supplies the text for
 * sign 1; other ids get null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level124 extends Level
{


	@Override
	protected void init()
	{
		levelId = 124;

		tmxFile = "tiled/level124.tmx";

		bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

		numCoinsToFinish = 90;
	}

	@Override
	protected void setupSign(Sign sign, int id)
	{
		String content = null;

		switch (id)
		{
			case 1:
				content = "Hero of Skyland";
				break;

		}

		sign.setContent(content);
	}
}
