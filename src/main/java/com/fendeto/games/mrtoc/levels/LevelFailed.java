/*
 * Builds the level-failed overlay entirely in its constructor, sized to the given width and
 * height. A dimming backdrop fades in, a title slides down from above, Restart and Done buttons
 * sit side by side, and a Continue button sits below them. Each button fires a MessageEvent whose
 * code is DONE, RESTART or CONTINUE, leaving the response to listeners higher in the scene.
 * disableContinueBtn can be called afterwards to switch Continue to its disabled look and stop it
 * taking touches.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class LevelFailed extends Group
{
    private Image bg;
    private Image title;
    private ImageButton doneBtn;
    protected static final int DONE = 1;
    protected static final int CONTINUE = 2;
    protected static final int RESTART = 3;

    private ImageButton continueBtn;

    public LevelFailed(float width,float height)
    {

        // Size must be set first because every position below is computed from getWidth and
        // getHeight.
        setSize(width,height);


        // Same 0.8-alpha black backdrop as the completed panel, faded in from transparent over 0.3
        // seconds.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);
        bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());
        pixmap.dispose();

        bg.setColor(1,1,1,0);
        addActor(bg);
        bg.addAction(Actions.alpha(1, 0.3f));

        title = new Image(MrToc.atlas.findRegion("level_failed"));
        title.setX((getWidth() - title.getWidth())/2);
        // Starts 10 units above the top and slides to 50 units below it over 0.4 seconds.
        title.setY(getHeight() + 10);

        addActor(title);
        title.addAction(Actions.moveTo(title.getX(), getHeight() - title.getHeight() - 50, 0.4f, Interpolation.fade));

        TextureRegionDrawable up = new TextureRegionDrawable(MrToc.atlas.findRegion("done"));
        TextureRegionDrawable down = new TextureRegionDrawable(MrToc.atlas.findRegion("done_down"));


        doneBtn = new ImageButton(up,down);
        // Done sits 4 units right of centre and Restart 4 units left of it, both at y 180, leaving
        // an 8-unit gap.
        doneBtn.setX(getWidth() / 2 + 4);
        doneBtn.setY(180);
        addActor(doneBtn);

        doneBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                fire(new MessageEvent(DONE));
            }
        });

        up = new TextureRegionDrawable(MrToc.atlas.findRegion("restart_btn"));
        down = new TextureRegionDrawable(MrToc.atlas.findRegion("restart_btn_down"));

        ImageButton restart = new ImageButton(up,down);
        restart.setY(doneBtn.getY());
        restart.setX(getWidth() / 2 - restart.getWidth() - 4);
        addActor(restart);

        restart.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                fire(new MessageEvent(RESTART));
            }
        });

        ImageButton.ImageButtonStyle btnStyle = new ImageButton.ImageButtonStyle();
        // A full style is built so that Continue can have a disabled image alongside its up and
        // down images.
        btnStyle.disabled =  new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn_disabled"));
        btnStyle.up =  new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn"));
        btnStyle.down = new TextureRegionDrawable(MrToc.atlas.findRegion("continue_btn_down"));

        continueBtn = new ImageButton(btnStyle);

        continueBtn.setX((getWidth()- continueBtn.getWidth())/2);
        continueBtn.setY(30);

        addActor(continueBtn);
        continueBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                fire(new MessageEvent(CONTINUE));
            }
        });
    }


    public void disableContinueBtn()
    {
        // setDisabled switches to the disabled drawable, while Touchable.disabled stops input from
        // reaching the button, so its listener cannot fire CONTINUE.
        continueBtn.setDisabled(true);
        continueBtn.setTouchable(Touchable.disabled);
    }
}
