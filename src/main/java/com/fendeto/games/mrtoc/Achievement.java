/*
 * Builds a scene2d panel that shows the hero's unlocked abilities, a collected-jewel count and a
 * coin percentage, with a toggle made of two image buttons. The two buttons sit at the same spot,
 * and only one is visible at a time; setOpen and setClose swap their visibility and keep isOpen in
 * step. Clicking the visible button flips the state, fires a MessageEvent carrying OPEN or CLOSE
 * from this group and plays a click sound. All content is read from MrToc.data once, in the
 * constructor, and is not refreshed afterwards.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;

public class Achievement extends Group
{
    public static final int OPEN = 1;
    public static final int CLOSE = 2;

    private Image bg;
    private ImageButton buttonOpen;
    private ImageButton buttonClose;
    private boolean isOpen;
    /**
     * Count shown in the jewel label; it is only read when create() builds that label.
     */
    private int numJewels;


    public Achievement(float width,int numJewels)
    {
        this.numJewels = numJewels;
        bg = new Image(MrToc.atlas.findRegion("achievement_bg"));
        // The background is dropped 32 pixels below the group origin, and the height below adds
        // that negative offset. For example, a background 300 high gives a group 268 high, so the
        // background spans -32 to 268 and its top lines up with the group's top.
        bg.setY(-32);

        setSize(width,bg.getHeight()+bg.getY());
        bg.setX((getWidth()-bg.getWidth())/2);
        addActor(bg);


        TextureRegionDrawable up = new TextureRegionDrawable(MrToc.atlas.findRegion("achievement_btn"));
        TextureRegionDrawable down = new TextureRegionDrawable(MrToc.atlas.findRegion("achievement_btn_down"));
        buttonOpen = new ImageButton(up,down);

        buttonOpen.setX((getWidth()-buttonOpen.getWidth())/2);
        buttonOpen.setY(200);
        addActor(buttonOpen);

        buttonOpen.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Guard so that the event and the sound only happen on a real change from closed
                // to open.
                if (!isOpen)
                {
                    setOpen();
                    fire(new MessageEvent(OPEN));
                    MrToc.media.playSound("click");
                }

            }
        });

        // The regions are copied before flipping so that the atlas regions used by the open button
        // stay upright; flip(false,true) mirrors the copies vertically.
        TextureRegion flippedUp = new TextureRegion(MrToc.atlas.findRegion("achievement_btn"));
        flippedUp.flip(false,true);
        TextureRegion flippedDown = new TextureRegion(MrToc.atlas.findRegion("achievement_btn_down"));
        flippedDown.flip(false,true);

        TextureRegionDrawable closeUp = new TextureRegionDrawable(flippedUp);
        TextureRegionDrawable closeDown = new TextureRegionDrawable(flippedDown);
        buttonClose = new ImageButton(closeUp,closeDown);

        // Same x and y as the open button, so the two buttons stack and the visibility swap makes
        // them read as one button.
        buttonClose.setX((getWidth()-buttonClose.getWidth())/2);
        buttonClose.setY(200);
        addActor(buttonClose);

        buttonClose.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (isOpen)
                {
                    setClose();
                    fire(new MessageEvent(CLOSE));
                    MrToc.media.playSound("click");
                }

            }
        });

        // Sets the starting state to closed. It must come after both buttons exist, because
        // setClose touches both of them.
        setClose();

        create();
    }
    private void create()
    {
        Image heroIcon = new Image(MrToc.atlas.findRegion("hero_icon"));
        addActor(heroIcon);
        // Every other element is placed relative to this icon or to the group width, so moving the
        // icon shifts the abilities column with it.
        heroIcon.setPosition(bg.getX()+53,bg.getY()+130);

        Label.LabelStyle lStyle = new Label.LabelStyle();
        lStyle.font = MrToc.font24;
        lStyle.fontColor = new Color(0x3a3726ff);

        Label abilitiesTitle = new Label("Abilities ",lStyle);
        addActor(abilitiesTitle);
        abilitiesTitle.setX(heroIcon.getRight()+20);
        abilitiesTitle.setY(heroIcon.getTop()-abilitiesTitle.getHeight());

        boolean canSwim = MrToc.data.isHeroCanSwim();
        boolean canWallKick = MrToc.data.isHeroCanWallKick();
        boolean canFly = MrToc.data.isHeroCanFly();

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = MrToc.font24;
        style.fontColor = new Color(0x3a3726ff);

        TextArea abilities = new TextArea("",style);
        abilities.setSize(200,110);
        // The TextArea is used only for multi-line text; disabling touch keeps it from taking
        // focus or input.
        abilities.setTouchable(Touchable.disabled);
        addActor(abilities);

        abilities.setX(abilitiesTitle.getX());
        abilities.setY(abilitiesTitle.getY()-abilities.getHeight()-10);

        if (!canSwim && !canWallKick && !canFly)
        {
            abilities.setText("NONE");
        }else
        {
            // The first matching ability replaces the empty text, and later ones append to it. For
            // example, wall kick and fly without swim gives "- walljump\n- Fly\n".
            if (canSwim) abilities.setText("- Swim\n");
            if (canWallKick) abilities.setText(abilities.getText()+"- walljump\n");
            if (canFly) abilities.setText(abilities.getText()+"- Fly\n");

        }

        Label achievement = new Label("Achievement",lStyle);
        addActor(achievement);
        // The achievement column starts at the horizontal centre and shares its baseline with the
        // abilities title.
        achievement.setPosition(getWidth()/2,abilitiesTitle.getY());

        // collected jewels
        Image jewelIcon = new Image(MrToc.atlas.findRegion("jewel_blue_icon3"));
        addActor(jewelIcon);
        jewelIcon.setY(achievement.getY()-jewelIcon.getHeight()-10);
        jewelIcon.setX(achievement.getX());

        Image coinIcon = new Image(MrToc.atlas.findRegion("coin_label3"));
        addActor(coinIcon);
        coinIcon.setY(jewelIcon.getY()-40);
        // The coin icon sits 40 below the jewel icon and 6 to the right of it.
        coinIcon.setX(jewelIcon.getX()+6);

        Label jewelLabel = new Label(""+numJewels,lStyle);
        addActor(jewelLabel);
        // Each value label sits 40 right of the jewel icon and 3 below its row's icon; the coin
        // label reuses this x.
        jewelLabel.setPosition(jewelIcon.getX()+40,jewelIcon.getY()-3);

        Label coinLabel = new Label(MrToc.data.coinPct+"%",lStyle);
        addActor(coinLabel);
        coinLabel.setPosition(jewelLabel.getX(),coinIcon.getY()-3);
    }

    /**
     * Only changes visibility and the flag. Unlike a click, calling this directly fires no
     * MessageEvent and plays no sound.
     */
    public void setOpen()
    {
        buttonClose.setVisible(true);
        buttonOpen.setVisible(false);
        isOpen = true;
    }

    public void setClose()
    {
        buttonClose.setVisible(false);
        buttonOpen.setVisible(true);
        isOpen = false;
    }

}
