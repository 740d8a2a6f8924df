/*
 * Shows the end-of-level result panel as a timed sequence driven by act. A dimmed backdrop
 * appears, a title slides down, and the jewel rack shows the jewels held before the level. The
 * newly won jewels follow, then a coin percentage counts up, and finally a Done button appears
 * beside the rack. The constructor only stores the counts and jewel lists; create must be called
 * after the group has its size, since every position is computed from getWidth and getHeight. Each
 * stage method runs once, when state first differs from oldState, and pressing Done fires a
 * MessageEvent carrying DONE to listeners higher in the scene.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.fendeto.games.mrtoc.MrToc;

public class LevelCompleted extends Group
{
    /**
     * Stage codes compared in act; the sequence comes from the elapsed-time thresholds there, not
     * from these values.
     */
    private static final int SHOW_TITLE = 1;
    private static final int SHOW_JEWELS_RACK = 2;
    private static final int SHOW_JEWELS = 3;
    private static final int COUNT_COINS= 5;
    private static final int SHOW_COINS = 4;
    private static final int FINISH = 6;

    private Image jblue;
    private Image jgreen;
    private Image jpurple;
    /**
     * oldState starts at 0, which matches no stage, so the first act call triggers showTitle.
     */
    private int state;
    private int oldState;
    private float time;
    private Array<Integer> newJewels;
    private Array<Integer> oldJewels;
    private Image coin;
    private Label coinLabel;
    private Image bg;
    private Image title;
    private Group rack;
    private int curCoinCount;
    private float countTime;
    private int numCoins;
    private int totalCoins;
    private float coinScore;

    private ImageButton doneBtn;

    protected static final int DONE = 1;

    public LevelCompleted(int numCoins,int totalCoins,Array<Integer> oldJewels,Array<Integer> newJewels)
    {
        this.newJewels = newJewels;
        this.oldJewels = oldJewels;
        this.numCoins = numCoins;
        this.totalCoins = totalCoins;

        // Float division keeps the fraction: 45 of 90 coins gives 0.5.
        coinScore = (float)numCoins/ totalCoins;

        state = SHOW_TITLE;
    }

    public void create()
    {
        // A 2x2 black pixmap at 0.8 alpha becomes the dimming texture; the pixmap can be disposed
        // once the Texture has been created from it.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        pixmap.fillRectangle(0, 0, 2, 2);
        bg = new Image(new Texture(pixmap));
        bg.setSize(getWidth(), getHeight());
        pixmap.dispose();

        // Starts fully transparent and fades to full actor alpha over 0.3 seconds, leaving the
        // texture's own 0.8 opacity.
        bg.setColor(1,1,1,0);
        addActor(bg);
        bg.addAction(Actions.alpha(1, 0.3f));


        title = new Image(MrToc.atlas.findRegion("level_completed"));
        title.setX((getWidth() - title.getWidth())/2);
        // Placed 10 units above the top edge so showTitle can slide it into view; it is not added
        // to the group until then.
        title.setY(getHeight() + 10);

        rack =  new Group();
        Image rack_bg = new Image(MrToc.atlas.findRegion("jewels_rack2"));
        rack.addActor(rack_bg);
        rack.setSize(rack_bg.getWidth(),rack_bg.getHeight());
        rack.setPosition((getWidth()-rack.getWidth())/2,(getHeight()-rack.getHeight())/2);

        // Jewel icons sit in a row inside the rack, each hidden until showJewelsRack or
        // showNewJewels reveals it.
        jblue = new Image(MrToc.atlas.findRegion("jewel_blue_icon2"));
        jblue.setY(108.57f);
        jblue.setX(81.57f);
        rack.addActor(jblue);
        jblue.setVisible(false);

        // A negative gap makes neighbouring icons overlap by 4.17 units.
        float space = -4.17f;

        jgreen = new Image(MrToc.atlas.findRegion("jewel_green_icon2"));
        jgreen.setY(jblue.getY());
        jgreen.setX(jblue.getX()+jblue.getWidth()+space);
        rack.addActor(jgreen);
        jgreen.setVisible(false);

        jpurple = new Image(MrToc.atlas.findRegion("jewel_purple_icon2"));
        jpurple.setY(jblue.getY());
        jpurple.setX(jgreen.getX()+jgreen.getWidth()+space);
        rack.addActor(jpurple);
        jpurple.setVisible(false);

        coin = new Image(MrToc.atlas.findRegion("coin_label2"));
        coin.setPosition(94,365-300);
        rack.addActor(coin);
        coin.setVisible(false);


        Label.LabelStyle style = new Label.LabelStyle();
        style.font  = MrToc.font36;
        style.fontColor = new Color(0x469822ff);

        coinLabel = new Label("100%",style);
        coinLabel.setPosition(coin.getX()+coin.getWidth()+14,58);
        rack.addActor(coinLabel);
        coinLabel.setText("0%");
        coinLabel.setVisible(false);


        TextureRegionDrawable up = new TextureRegionDrawable(MrToc.atlas.findRegion("done"));
        TextureRegionDrawable down = new TextureRegionDrawable(MrToc.atlas.findRegion("done_down"));

        doneBtn = new ImageButton(up,down);
        // The button starts 30 units right of the rack and hidden; finish repositions it and fades
        // it in.
        doneBtn.setPosition(rack.getRight()+30,(getHeight()-doneBtn.getHeight())/2);
       addActor(doneBtn);
        doneBtn.setVisible(false);

        doneBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                fire(new MessageEvent(DONE));
            }
        });

    }

    private void showTitle()
    {
        title.addAction(Actions.moveTo(title.getX(),getHeight()-title.getHeight()-50,0.4f,Interpolation.fade));
        addActor(title);
    }

    private void showJewelsRack()
    {
        addActor(rack);

        // Type 1 shows blue, 2 green and 3 purple; other values are ignored, and duplicates just
        // set the same flag again.
        for (int type : oldJewels)
        {
            if (type == 1)jblue.setVisible(true);
            if (type == 2)jgreen.setVisible(true);
            if (type == 3)jpurple.setVisible(true);
        }
    }

    private void showNewJewels()
    {

        // Adds the new jewels to those already shown; earlier icons stay visible.
        for (int type : newJewels)
        {

            if (type == 1)jblue.setVisible(true);
            if (type == 2)jgreen.setVisible(true);
            if (type == 3)jpurple.setVisible(true);

        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        time += delta;

        // Until FINISH, state is recomputed each frame from total elapsed time: under 1s title,
        // under 2s rack, under 3s new jewels, under 3.2s coins, then counting.
        if (state != FINISH)
        {

            if (time < 1)
            {
                state = SHOW_TITLE;

            } else
            if (time < 2)
            {
                state = SHOW_JEWELS_RACK;

            } else
            if (time < 3)
            {
                state = SHOW_JEWELS;

            } else
            if (time < 3.2)
            {
                state = SHOW_COINS;

            } else
                {
                state = COUNT_COINS;
            }

            // While counting, act returns before the stage switch, so nothing else runs; once
            // countCoins sets FINISH, the next frame skips the timeline and calls finish once.
            if (state == COUNT_COINS)
            {
                countCoins(delta);

                return;
            }
        }

        if (state != oldState)
        {
            oldState = state;
            if (state == SHOW_TITLE) showTitle();
            else
            if (state == SHOW_JEWELS_RACK) showJewelsRack();
            else
            if (state == SHOW_JEWELS) showNewJewels();
            else
            if (state == SHOW_COINS) showCoins();
            else
            if (state == FINISH) finish();
        }
    }

    private void finish()
    {
        // Centres rack plus button with a 10-unit gap: width 800, rack 300 and button 100 give w
        // 410 and px 195, so the button lands at 505.
        float w = rack.getWidth()+doneBtn.getWidth()+10;
        int px = (int)((getWidth()-w)/2);

        rack.addAction(Actions.moveTo(px,rack.getY(),1,Interpolation.fade));

        doneBtn.setColor(1,1,1,0);
        doneBtn.setVisible(true);
        doneBtn.setX(px+rack.getWidth()+10);
        doneBtn.addAction(Actions.alpha(1,1));
    }

    private void countCoins(float delta)
    {
        // Counts at 100 coins per second of counting time, then clamps to numCoins and ends the
        // sequence.
        countTime += delta;
        curCoinCount = (int)(countTime*100);

        if (curCoinCount >= numCoins)
        {
            curCoinCount = numCoins;
            state = FINISH;
        }
        // Percentage of all coins, capped at 100: 45 of 90 shows 50%.
        int  perc = (int)((float)curCoinCount/ totalCoins *100);
        if (perc > 100)perc = 100;

        coinLabel.setText(perc+"%");
    }

    private void showCoins()
    {
        coin.setVisible(true);
        coinLabel.setVisible(true);
    }
}
