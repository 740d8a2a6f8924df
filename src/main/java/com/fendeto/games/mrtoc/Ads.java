package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.StageGame;

/**
 * Stand-in screen between a level and the level list; a tap or any key closes it with code 1.
 */
public class Ads extends StageGame {

	/**
	 * Only close code this screen passes to call().
	 */
	public static final int CLOSED = 1;

	public Ads() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		style.fontColor = new Color(0xffffffff);

		Label label = new Label("Tap to continue", style);
		addChild(label);
		centerActorXY(label);
	}

	@Override
	public boolean keyDown(int keycode) {
		// Every key closes the screen and is consumed, so no key reaches the stage.
		call(CLOSED);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		call(CLOSED);
		return true;
	}
}
