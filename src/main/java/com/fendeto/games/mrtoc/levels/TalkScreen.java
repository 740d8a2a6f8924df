/*
 * Shows a helper's conversation one line at a time over a dimmed screen, then, if there is a
 * question, a yes and a no button that call its onYes or onNo. The constructor builds every actor
 * once and shows the first line. Each later tap, or a call to next(), advances index, switches
 * which icon is visible and replaces the text. asking holds the screen on the question, and
 * finished lets the listener's onFinished run only once.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Full screen talk between the hero and a helper: one line at a time with its speaker's icon, a tap
 * or next() for the following one, then the helper's question if it has one.
 */
public class TalkScreen extends Group {

    public interface Listener {
        void onFinished();
    }

    private Listener listener;
    private Array<Helper.Conversation> conversation;
    private Helper.Question question;
    private int index = -1;
    private boolean asking;
    private boolean finished;

    private Image heroIcon;
    private Image helperIcon;
    private Label text;
    private TextButton yesBtn;
    private TextButton noBtn;

    public TalkScreen(Helper helper, float w, float h, Listener listener) {
        this.listener = listener;
        conversation = helper.getConversation();
        question = helper.getQuestion();
        setSize(w, h);

        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.5f);
        pixmap.fillRectangle(0, 0, 2, 2);
        Image dim = new Image(new Texture(pixmap));
        dim.setSize(w, h);
        pixmap.dispose();
        addActor(dim);

        Image box = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40));
        // With w = 1280 the box spans x 40 to 1240 and y 20 to 220; the icons then sit at (80,
        // 70), and the text starts at x 210 with width w - 290 = 990.
        box.setBounds(40, 20, w - 80, 200);
        addActor(box);

        heroIcon = createIcon(new Image(MrToc.atlas.findRegion("hero_icon")), box);
        helperIcon = createIcon(helper.getIcon(), box);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font24;
        style.fontColor = new Color(0x1F1D14FF);
        text = new Label("", style);
        text.setWrap(true);
        text.setAlignment(Align.topLeft);
        text.setBounds(heroIcon.getRight() + 30, box.getY() + 40, box.getRight() - heroIcon.getRight() - 70, box.getHeight() - 80);
        addActor(text);

        // With no question the buttons get empty labels; they stay hidden because only the
        // question branch of next() shows them.
        yesBtn = createButton(question == null ? "" : question.yesLabel, true);
        noBtn = createButton(question == null ? "" : question.noLabel, false);
        noBtn.setPosition(box.getRight() - noBtn.getWidth() - 50, box.getY() + 30);
        // The no button is right-aligned 50 in from the box, and the yes button sits 40 to its
        // left on the same row.
        yesBtn.setPosition(noBtn.getX() - yesBtn.getWidth() - 40, noBtn.getY());

        // a tap anywhere goes on to the next line
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                next();
            }
        });

        // With nothing to say the screen ends on its first frame, once its owner holds it.
        if (conversation.size == 0 && question == null) {
            addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }));
        } else {
            next();
        }
    }

    private Image createIcon(Image icon, Image box) {
        icon.setSize(100, 100);
        icon.setPosition(box.getX() + 40, box.getY() + (box.getHeight() - 100) / 2);
        icon.setVisible(false);
        addActor(icon);
        return icon;
    }

    private TextButton createButton(String label, final boolean yes) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x469822ff);
        style.downFontColor = new Color(0x1F1D14FF);

        TextButton btn = new TextButton(label, style);
        btn.setVisible(false);
        addActor(btn);
        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap on a button also bubbles up to this screen's own listener, which calls
                // next(); by then finish() has set finished, so that call returns at once.
                asking = false;
                MrToc.media.playSound("click");
                if (yes) question.onYes();
                else question.onNo();
                finish();
            }
        });
        return btn;
    }

    /**
     * Shows the next line, then the question; ignored while the question waits for its answer.
     */
    public void next() {
        // While asking, taps outside the buttons do nothing, so only an answer can end the screen.
        if (asking || finished) return;

        index++;
        if (index < conversation.size) {
            Helper.Conversation line = conversation.get(index);
            heroIcon.setVisible(line.heroTalk);
            helperIcon.setVisible(!line.heroTalk);
            text.setText(line.content);
        } else if (question != null) {
            asking = true;
            heroIcon.setVisible(false);
            helperIcon.setVisible(true);
            text.setText(question.content);
            yesBtn.setVisible(true);
            noBtn.setVisible(true);
        } else {
            finish();
        }
    }

    private void finish() {
        // With nothing to say, both the queued action and an early tap can reach this point;
        // whichever comes second returns here, and onFinished is not called twice.
        if (finished) return;
        finished = true;
        listener.onFinished();
    }
}
