/*
 * Sets up level 125 with its map, the episode1 background and 90 coins; only sign 5 gets text, and
 * any other id gets null.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level125 extends Level
{


	@Override
	protected void init()
	{
		levelId = 125;

		tmxFile = "tiled/level125.tmx";

		bg = new Image(MrToc.atlas2.findRegion("episode1_bg"));

		numCoinsToFinish = 90;
	}

	@Override
	protected void setupSign(Sign sign, int id)
	{
		String content = null;

		switch (id)
		{
			case 5:
				content = "So far so good. Now take a batflap before entering the tunnel !";
				break;

		}

		sign.setContent(content);
	}
}
