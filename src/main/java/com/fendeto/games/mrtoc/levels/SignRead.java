/*
 * Builds, in create(), a full screen layer for one sign: a half-clear cover, a centred 640 by 380
 * board, the sign's title if it has one, and the actor returned by the sign's createContent. The
 * constructor links the sign back to this view, and a tap anywhere calls the listener's onClosed.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Full screen view of a sign's title and content; a tap anywhere closes it. create() must run after
 * the size is set.
 */
public class SignRead extends Group {

    public interface SignReadListener {
        void onClosed();
    }

    private Sign sign;
    private SignReadListener listener;

    public SignRead(Sign sign, SignReadListener listener) {
        this.sign = sign;
        this.listener = listener;
        sign.signRead = this;
    }

    public void create() {
        // A 2x2 half-clear black texture is stretched over the whole layer, so every tap hits
        // inside the group; the pixmap is disposed once the texture has been built from it.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.5f);
        pixmap.fillRectangle(0, 0, 2, 2);
        Image dim = new Image(new Texture(pixmap));
        dim.setSize(getWidth(), getHeight());
        pixmap.dispose();
        addActor(dim);

        Image board = new Image(new NinePatch(MrToc.atlas.findRegion("pause_dialog_bg"), 40, 40, 40, 40));
        board.setSize(640, 380);
        board.setPosition((getWidth() - board.getWidth()) / 2, (getHeight() - board.getHeight()) / 2);
        addActor(board);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font36;
        style.fontColor = new Color(0x1F1D14FF);

        // top is the lowest y already used from the top: 45 in from the board's edge, then 15
        // below the title when there is one.
        float top = board.getTop() - 45;
        if (sign.getTitle() != null) {
            Label title = new Label(sign.getTitle(), style);
            title.setPosition((getWidth() - title.getWidth()) / 2, top - title.getHeight());
            addActor(title);
            top = title.getY() - 15;
        }

        // The content sits centred in the room left under the title.
        Actor content = sign.createContent(style, board.getWidth() - 100);
        // Example: on a 1280x720 layer the board sits at y 170, so top starts at 505; a 40-high
        // title lowers it to 450, and a 100-high content gets y (215 + 450 - 100) / 2 = 282.5,
        // centring it at 332.5.
        content.setPosition((getWidth() - content.getWidth()) / 2, (board.getY() + 45 + top - content.getHeight()) / 2);
        addActor(content);

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClosed();
            }
        });
    }
}
