/*
 * Shows a confirmation screen before the game exits, with a message that depends on how many
 * worlds remain after the last level reached. The constructor loads four button images from
 * internal files and registers them in the shared atlas. The layout is built lazily on the first
 * resume, and the built flag keeps it from being built twice. The Yes and No buttons report EXIT
 * or BACK through call(), while the back or escape key quits the app directly.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.StageGame;

public class ExitScreen extends StageGame
{
    private boolean built;
    private static final int NUM_WORLDS = 13;

    public static final int EXIT = 1;
    public static final int BACK = 2;




    public ExitScreen()
    {
        built = false;

        Texture tex = new Texture(Gdx.files.internal("images/yes_btn.png"));
        // Linear filtering on both minification and magnification gives smooth edges when the
        // buttons are scaled.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Registering the regions under these names lets build() find them with findRegion; this
        // works because the constructor runs before any resume.
        MrToc.atlas.addRegion("yes_btn",new TextureRegion(tex));

        tex = new Texture(Gdx.files.internal("images/no_btn.png"));
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        MrToc.atlas.addRegion("no_btn",new TextureRegion(tex));

        tex = new Texture(Gdx.files.internal("images/yes_btn_down.png"));
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        MrToc.atlas.addRegion("yes_btn_down",new TextureRegion(tex));

        tex = new Texture(Gdx.files.internal("images/no_btn_down.png"));
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        MrToc.atlas.addRegion("no_btn_down",new TextureRegion(tex));

    }
    private void build()
    {

        Label.LabelStyle lStyle = new Label.LabelStyle();
        lStyle.font =MrToc.font36;
        lStyle.fontColor = new Color(0xffffffff);
        Image bg = new Image(MrToc.atlas.findRegion("intro_bg"));
        fillScreen(bg,true,false);
        addChild(bg);

        // Integer division turns a level id into a world number. For example, id 57 gives world 5
        // and 13 - 5 + 1 = 9 remaining, and id 0 gives 14 remaining.
        int curWorld = MrToc.data.getLastLevelId()/10;
        int remainingWorlds = (NUM_WORLDS - curWorld)+1;

        Label message;

        // remainingWorlds is 1 only for world 13 (ids 130 to 139) and 0 only for world 14 (ids 140
        // to 149); every other value takes the plural message.
        if (remainingWorlds==1)
        {
            message = new Label("You have "+remainingWorlds+" World left to complete.. Do you really want to exit now? ",lStyle);
        }else
        {
            if (remainingWorlds==0)
            {
                message = new Label("All Worlds Complete. Kindly update for more worlds.. Do you really want to exit now? ",lStyle);
            }else
            {
                message = new Label("You have "+remainingWorlds+" World's left to complete.. Do you really want to exit now? ",lStyle);
            }
        }


        message.setWrap(true);
        message.setWidth(600);
        addChild(message);
        message.setX((getWidth()-message.getWidth())/2);
        // The message is centred horizontally, with its top 75 pixels below the top of the screen.
        message.setY(getHeight()-message.getHeight()-75);

        ImageButton yesBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("yes_btn")),
                new TextureRegionDrawable(MrToc.atlas.findRegion("yes_btn_down")));
        ImageButton noBtn = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("no_btn")),
                new TextureRegionDrawable(MrToc.atlas.findRegion("no_btn_down")));

        addChild(yesBtn);
        yesBtn.setY(120);
        // The two buttons sit at y 120, each 60 pixels from the centre line on opposite sides.
        yesBtn.setX(getWidth()/2-yesBtn.getWidth()-60);
        yesBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                call(EXIT);
            }
        });

        addChild(noBtn);
        noBtn.setY(yesBtn.getY());
        noBtn.setX(getWidth()/2+60);
        noBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                call(BACK);
            }
        });


    }
    @Override
    public void resume()
    {
        // The layout is built once, before the base resume runs.
        if (!built)
        {
            built = true;
            build();
        }

        super.resume();
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Back or escape exits at once without waiting for the buttons; the key is still passed to
        // the base class.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
        {
            Gdx.app.exit();
        }
        return super.keyDown(keycode);
    }


}
