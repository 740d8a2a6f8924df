/*
 * Builds a centered pre-level dialog with a "ready" banner and a summary of which jewels are still
 * available and how many coins the level needs. The constructor lays out the fixed parts, all
 * placed relative to a 504x316 background so they stay centered for any w and h. setData then adds
 * the per-level labels and icons below the banner. Clicking anywhere on the group fires a
 * MessageEvent carrying DONE for a listener further up to handle.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class PreLevel extends Group {

    /**
     * Message code carried by the MessageEvent when the dialog is clicked.
     */
    protected static final int DONE = 1;

    private Image dialogBg;
    private Image ready;

    public PreLevel(float w, float h) {
        setSize(w, h);

        // The 40-pixel borders keep the corners from stretching when the patch is sized to
        // 504x316.
        NinePatch ninePatch = new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40);
        dialogBg = new Image(ninePatch);
        addActor(dialogBg);
        dialogBg.setSize(504, 316);
        // Centering example: with w=1280 the background's x is (1280-504)/2 = 388.
        dialogBg.setX((getWidth() - dialogBg.getWidth()) / 2);
        dialogBg.setY((getHeight() - dialogBg.getHeight()) / 2);

        ready = new Image(MrToc.atlas.findRegion("ready"));
        addActor(ready);
        ready.setX(dialogBg.getX() + (dialogBg.getWidth() - ready.getWidth()) / 2);
        // The banner's bottom edge sits 85 px below the background's top edge.
        ready.setY(dialogBg.getTop() - 85);

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = MrToc.font36;
        btnStyle.fontColor = new Color(0x1F1D14FF);
        TextButton startBtn = new TextButton("    OK", btnStyle);
        // Anchored 28 px inside the background's bottom-right corner.
        startBtn.setPosition(dialogBg.getRight() - startBtn.getWidth() - 28, dialogBg.getY() + 28);

        // a click anywhere on the dialog closes it
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Fired from the group itself, so the event travels to its parents.
                fire(new MessageEvent(PreLevel.DONE));
            }
        });
    }

    /**
     * Adds new actors on every call, stacked below the banner: a heading, then the jewel row or a
     * dash when none remain, then the required coin count followed by a coin icon. It relies on
     * dialogBg and ready, so it must run after the constructor.
     */
    public void setData(Array<Integer> remainingJewels, int numCoins) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font24;
        style.fontColor = new Color(0x1F1D14FF);

        Label availableLabel = new Label("Available Jewels", style);
        availableLabel.setX(dialogBg.getX()+50);
        availableLabel.setY(ready.getY()-50);
        addActor(availableLabel);

        if (remainingJewels.size == 0) {
            Label dashLabel = new Label("-", style);
            dashLabel.setX(availableLabel.getX() + 20);
            dashLabel.setY(availableLabel.getY() - 40);
            addActor(dashLabel);
        } else {
            int j = 0;
            // Jewel ids 1 to 3 map to blue, green and purple, and only the ids present are drawn,
            // packed left with no gaps. For remaining {1, 3}, blue goes at x+15 and purple at
            // x+53, because j counts only the icons actually drawn.
            for (int i = 1; i <= 3; i++) {
                // Passing false makes contains compare with equals, which the boxed Integer
                // elements need.
                if (remainingJewels.contains(i, false)) {
                    Image jewel;
                    if (i == 1) jewel = new Image(MrToc.atlas.findRegion("jewel_blue_icon"));
                    else if (i == 2) jewel = new Image(MrToc.atlas.findRegion("jewel_green_icon"));
                    else jewel = new Image(MrToc.atlas.findRegion("jewel_purple_icon"));

                    addActor(jewel);
                    jewel.setY(availableLabel.getY() - 40);
                    jewel.setX(availableLabel.getX()+j*38+15);

                    j++;
                }
            }
        }

        Label coinsLabel = new Label("Required coins to finish", style);
        coinsLabel.setX(availableLabel.getX());
        coinsLabel.setY(availableLabel.getY()-100);
        addActor(coinsLabel);

        Label.LabelStyle style2 = new Label.LabelStyle();
        style2.font = MrToc.font36;
        style2.fontColor = new Color(0x1F1D14FF);

        // The count uses the larger 36 font, unlike the other labels.
        Label coinCountLabel = new Label(""+numCoins, style2);
        coinCountLabel.setX(coinsLabel.getX() + 20);
        coinCountLabel.setY(coinsLabel.getY() - 48);
        addActor(coinCountLabel);

        Image coin = new Image(MrToc.atlas.findRegion("coin_label2"));
        addActor(coin);
        // Placed 6 px after the label's measured width, so the icon follows counts of any length.
        coin.setX(coinCountLabel.getX() + coinCountLabel.getWidth()+6);
        coin.setY(coinCountLabel.getY()+6);
    }
}
