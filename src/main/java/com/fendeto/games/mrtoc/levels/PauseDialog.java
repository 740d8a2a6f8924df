/*
 * Builds a pause panel the size it is given, with a stretched board, a centred title and two text
 * buttons. A tap on either button plays the click sound and fires a MessageEvent carrying RESUME
 * or EXIT from this group. The event is heard by listeners on this group and its parents, and they
 * decide what follows.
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
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Pause menu; its buttons fire RESUME or EXIT as a MessageEvent.
 */
public class PauseDialog extends Group {

    /**
     * Codes carried by the fired MessageEvent; they must differ so that a listener can tell the
     * two buttons apart.
     */
    protected static final int RESUME = 1;
    protected static final int EXIT = 2;

    public PauseDialog(float w, float h) {
        setSize(w, h);

        Image bg = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40));
        bg.setSize(w, h);
        addActor(bg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x1F1D14FF);
        Label title = new Label("Paused", style);
        title.setPosition((w - title.getWidth()) / 2, h - title.getHeight() - 50);
        addActor(title);

        TextButton resume = createButton("Resume", RESUME);
        // The buttons are centred on the quarter and three-quarter marks, 50 up from the bottom;
        // with w = 800 their centres are at x 200 and x 600.
        resume.setPosition(w / 4 - resume.getWidth() / 2, 50);

        TextButton exit = createButton("Exit", EXIT);
        exit.setPosition(w * 3 / 4 - exit.getWidth() / 2, 50);
    }

    private TextButton createButton(String text, final int message) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x1F1D14FF);
        style.downFontColor = new Color(0x469822ff);

        TextButton btn = new TextButton(text, style);
        // The button is added here, so it is already a child when the constructor positions it.
        addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MrToc.media.playSound("click");
                fire(new MessageEvent(message));
            }
        });
        return btn;
    }
}
