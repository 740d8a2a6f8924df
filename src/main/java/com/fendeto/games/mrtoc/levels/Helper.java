/*
 * Helper character that plays an animated clip and reacts when the hero comes near. meetHero
 * stores the hero and its button, marks the helper as waiting and fires a MEET_HERO message.
 * update then hides the button and frees the helper once the hero is more than 100 units away. A
 * question and conversation lines are held here for other code to read.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Helper extends Entity {

    /**
     * Message code fired by meetHero.
     */
    public static final int MEET_HERO = 1;
    private ImageButton button;
    private Hero hero;
    private boolean waiting;

    public void disable()
    {
        this.isDisable = true;
    }


    private Question question;


    private Clip clip;
    private Image icon;

    private boolean isDisable;

    protected int[] frames;
    protected int frameAsIcon;

    public Helper()
    {
        // Runs before the clip is built, so subclasses can fill frames and frameAsIcon. Those
        // values are used right after for the looping animation and the icon image.
        initHelper();


        clip = new Clip(MrToc.atlas.findRegion("other"),100,100);
        setSize(60,78);
        setClip(clip);

        clip.setFPS(15);
        clip.playFrames(frames,true);
        icon = new Image(clip.getTextureRegion(frameAsIcon));
    }

    protected void initHelper() {

    }

    public void setListener(Question listener)
    {

        this.question = listener;

    }

    private Array<Conversation> conversation;

    public void setConversation (Array<Conversation> conversation)
    {
        this.conversation = conversation;
    }

    public Array<Conversation> getConversation()
    {
        return conversation;
    }


    public Question getQuestion()
    {
        return question ;
    }

    public Image getIcon()
    {
        return icon;
    }

    public void meetHero(Hero hero,ImageButton button)
    {
        this.hero = hero;
        this.button = button;
        waiting = true;

        fire(new MessageEvent(MEET_HERO));

    }


    @Override
    public void update(float delta) {
        super.update(delta);

        if (hero != null)
        {
            float maxDist = 100;

            // Compares squared distances, so the 100-unit limit is checked against 10000.
            if (Vector2.dst2(getX(),getY(),hero.getX(),hero.getY()) > maxDist * maxDist)
            {

                button.setVisible(false);
                button = null;
                hero = null;

                waiting = false;
            }
        }

    }

    public boolean isAvailable()
    {
        // False while a hero is nearby, and false permanently after disable.
        return !isDisable  && !waiting;
    }



    public static class Question {
        public String content;
        public String yesLabel;
        public String noLabel;


        public Question(String content, String yesLabel, String noLabel) {
            this.content = content;
            this.yesLabel = yesLabel;
            this.noLabel = noLabel;
        }

        /**
         * Does nothing here; a subclass can override onYes and onNo to react to the answer.
         */
        public void onYes()
        {

        }

        public void onNo()
        {

        }
    }

    public static class Conversation
    {
        public boolean heroTalk;
        public String content;

        public Conversation(boolean heroTalk, String content) {
            this.heroTalk = heroTalk;
            this.content = content;
        }


    }
}
