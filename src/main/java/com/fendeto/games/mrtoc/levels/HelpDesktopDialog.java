/*
 * Panel listing the keyboard controls. It is drawn on a nine-patch background stretched to the
 * given size, with 40-unit borders kept unscaled, and the key list is centred inside it. A click
 * anywhere inside fires a MessageEvent carrying CLOSE, and the dialog does not remove itself.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

/**
 * The keyboard keys; a click anywhere on it fires CLOSE.
 */
public class HelpDesktopDialog extends Group {

    protected static final int CLOSE = 1;

    public HelpDesktopDialog(float w, float h) {
        setSize(w, h);

        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40));
        bg.setSize(w, h);
        addActor(bg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font24;
        style.fontColor = new Color(0x1F1D14FF);

        // The font has no slash, so key pairs are written with a comma.
        Label keys = new Label("D, A : walk\nL : jump\nK : throw fruit\nSpace : read, talk\nP : pause\nEsc : pause menu", style);
        keys.setFontScale(0.8f);
        // pack runs after scaling, so the label's size matches the 0.8-scaled text and the
        // centring below uses that size.
        keys.pack();
        keys.setPosition((w - keys.getWidth()) / 2, (h - keys.getHeight()) / 2);
        addActor(keys);

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // fire bubbles the event up through the dialog's parents.
                fire(new MessageEvent(CLOSE));
            }
        });
    }
}
