/*
 * Builds the title screen from an atlas it loads itself and shares through MrToc.atlas, then
 * starts the intro music on a loop. Each button comes from createButton, which plays a click and
 * passes the button's code to call, so whoever handles the code picks the next screen. dispose
 * frees that atlas while MrToc.atlas still refers to it, so MrToc.atlas must be replaced before
 * anything reads it after this screen is gone.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.StageGame;

/**
 * Title screen: play opens the level list (1), Twitter asks the platform (3) and Back or Escape
 * leaves through the exit screen (2).
 */
public class Intro extends StageGame {

	public static final int PLAY = 1;
	public static final int EXIT = 2;
	public static final int TWITTER = 3;

	private TextureAtlas atlas;

	public Intro() {
		// Loaded at once, since the exit screen reads the shared atlas right after this screen.
		atlas = new TextureAtlas(Gdx.files.internal("images/3/pack.atlas"));
		MrToc.atlas = atlas;

		Image bg = new Image(atlas.findRegion("intro_bg"));
		fillScreen(bg, true, false);
		addChild(bg);

		Image title = new Image(atlas.findRegion("intro_title"));
		addChild(title);
		centerActorX(title);
		// The title's top edge sits 40 units below the top of the screen.
		title.setY(getHeight() - title.getHeight() - 40);

		ImageButton playBtn = createButton("play_btn", PLAY);
		centerActorX(playBtn);
		// The play button goes 40 units under the title's bottom edge.
		playBtn.setY(title.getY() - playBtn.getHeight() - 40);

		ImageButton twitterBtn = createButton("twitter_btn", TWITTER);
		// The Twitter button sits in the bottom-right corner, 10 units in from each edge.
		twitterBtn.setPosition(getWidth() - twitterBtn.getWidth() - 10, 10);

		MrToc.media.playMusic("intro", true);
	}

	private ImageButton createButton(String region, final int code) {
		// The pressed look uses the same region name with "_down" appended, so the atlas needs
		// both names.
		ImageButton btn = new ImageButton(new TextureRegionDrawable(atlas.findRegion(region)),
				new TextureRegionDrawable(atlas.findRegion(region + "_down")));
		// The button is added to the stage here, so callers only have to position it.
		addChild(btn);
		btn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MrToc.media.playSound("click");
				call(code);
			}
		});
		return btn;
	}

	@Override
	public boolean keyDown(int keycode) {
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE){
			call(EXIT);
			return true;
		}
		// Other keys keep StageGame's default handling.
		return super.keyDown(keycode);
	}

	@Override
	public void dispose() {
		super.dispose();
		atlas.dispose();
	}
}
