/*
 * Builds a statistics panel as a scene2d Group: a centred title, a jewel icon with the player's
 * jewel count, and a coin icon with an average coin percentage. It reads MrToc.font36,
 * MrToc.font24, MrToc.atlas and MrToc.data, so these must be set first.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Statistic extends Group {
	private Image jewel;
	private Image coin;
	
	public Statistic(float width,float height, int totalCoinPct, int totalLevel) {
		setSize(width,height);
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = MrToc.font36;
		// Color takes a packed RGBA8888 int, and the same value is reused for the smaller labels.
		style.fontColor = new Color(0x5D6630FF);
		
		Label title = new Label("Statistic", style);
		addActor(title);
		
		title.setX((getWidth()-title.getWidth())/2);
		title.setY(getHeight()-title.getHeight());
		
		jewel = new Image(MrToc.atlas.findRegion("jewel_blue_icon3"));
		
		addActor(jewel);
		jewel.setY(title.getY()-jewel.getHeight());
		jewel.setX(getWidth()/2-100);
		
		
		Label.LabelStyle style2 = new Label.LabelStyle();
		style2.font = MrToc.font24;
		style2.fontColor = new Color(0x5D6630FF);
		
		String s = ""+MrToc.data.getNumJewels();
		
		Label jewelLabel = new Label(s, style2);
		addActor(jewelLabel);
		
		// Each count label sits just right of its icon, and the coin label takes the jewel label's
		// height so both rows line up.
		jewelLabel.setY(jewel.getY()-5);
		jewelLabel.setX(jewel.getX()+35);
		
		
		coin = new Image(MrToc.atlas.findRegion("coin_label3"));
		
		addActor(coin);
		coin.setY(jewel.getY());
		coin.setX(getWidth()/2-coin.getWidth()+60);
		
		// The coin sum is averaged per level and truncated: 450 over 5 levels gives "90%", and 457
		// over 5 gives 91.4, shown as "91%".
		int totalPct=(int)((float) totalCoinPct / totalLevel);
		
		s = totalPct+"%";
		Label coinLabel = new Label(s, style2);
		addActor(coinLabel);
		
		coinLabel.setY(jewelLabel.getY());
		coinLabel.setX(coin.getX()+30);

	}
}
