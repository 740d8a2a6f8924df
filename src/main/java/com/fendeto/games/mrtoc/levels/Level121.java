/*
 * Sets up level 121 with its map, the episode1 background and 90 coins, and supplies the text for
 * signs 1 and 2.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fendeto.games.mrtoc.MrToc;

public class Level121 extends Level
{


	@Override
	protected void init()
	{
		levelId = 121;

		tmxFile = "tiled/level121.tmx";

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
				content = "Welcome to Ancestor's world. Have a nice trip";
				break;

			case 2:
				content = "Your great great grandfather was burried  here";
				break;

		}

		// Other ids pass null content.
		sign.setContent(content);
	}
}
