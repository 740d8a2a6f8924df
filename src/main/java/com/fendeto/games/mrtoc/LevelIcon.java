package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * One level's button in the level list. Its children take no touches, so the icon itself is the
 * event target; a locked icon takes none at all until setUnlock.
 */
public class LevelIcon extends Group {

	private int levelId;
	private Image lockedBg;
	private Image bg;
	private Label label;

	/**
	 * Six icons of a page fill three columns, so each is a sixth of the screen width.
	 */
	public LevelIcon(int episode, int id, float width) {
		// Packs episode and position into one id: episode 2, icon 3 gives 23.
		levelId = episode * 10 + id;
		float size = width / 6;
		setSize(size, size);

		// Added in this order, so lockedBg draws over bg and the label over both.
		bg = createBg("level_icon");
		lockedBg = createBg("level_icon_locked");

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		style.fontColor = new Color(0x1F1D14FF);
		label = new Label("" + id, style);
		// Centred by the label's size at creation; changing the text later would not re-centre it.
		label.setPosition((size - label.getWidth()) / 2, (size - label.getHeight()) / 2);
		label.setTouchable(Touchable.disabled);
		addActor(label);

		// Starts locked: only lockedBg shows, and no touch reaches the icon.
		bg.setVisible(false);
		label.setVisible(false);
		setTouchable(Touchable.disabled);
	}

	/**
	 * The region is stretched to the icon with a 10 unit margin.
	 */
	private Image createBg(String region) {
		Image img = new Image(MrToc.atlas.findRegion(region));
		// Reads the icon's size, so setSize must run before any createBg call.
		img.setBounds(10, 10, getWidth() - 20, getHeight() - 20);
		img.setTouchable(Touchable.disabled);
		addActor(img);
		return img;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setUnlock() {
		lockedBg.setVisible(false);
		bg.setVisible(true);
		label.setVisible(true);
		setTouchable(Touchable.enabled);
	}
}
