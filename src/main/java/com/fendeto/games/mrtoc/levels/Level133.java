/*
 * Sets up level 133 with its map, the episode2 background and 90 coins; only sign 1 gets text, and
 * any other id gets null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level133 extends Level
{


	@Override
	protected void init()
	{
		levelId = 133;

		tmxFile = "tiled/level133.tmx";

		bg = new Image(MrToc.atlas2.findRegion("episode2_bg"));

		numCoinsToFinish = 90;
	}

	@Override
	protected void setupSign(Sign sign, int id)
	{
		String content = null;

		switch (id)
		{
			case 1:
				content = "... You see that?. Quick, save the jewel !";
				break;

		}

		sign.setContent(content);
	}
}
