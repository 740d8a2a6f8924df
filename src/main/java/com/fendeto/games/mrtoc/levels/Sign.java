package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * A sign board the hero can read; it is offered once per visit, and free again after the hero
 * walks out of its box.
 */
public class Sign extends Entity {

    /**
     * The read screen showing this sign, set by SignRead.
     */
    public SignRead signRead;

    private String title;
    private String content;
    private Hero hero;
    private ImageButton button;
    private Image img;

    public Sign() {
        noGravity = true;
        noLandCollision = true;

        // img has to be set before the size, because sizeChanged reads it.
        img = new Image(MrToc.atlas.findRegion("sign"));
        setSize(img.getWidth(), img.getHeight());
        setImage(img);
    }

    /**
     * The board stands on the bottom of the box.
     */
    @Override
    protected void sizeChanged() {
        imgOffsetY = (img.getHeight() - getHeight()) / 2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * What SignRead shows under the title: the content as text.
     */
    protected Actor createContent(Label.LabelStyle style, float width) {
        // A sign with no content shows an empty label.
        Label label = new Label(content == null ? "" : content, style);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(width);
        // The height is taken after the width is set, so it fits the text wrapped at that width.
        label.setHeight(label.getPrefHeight());
        return label;
    }

    /**
     * The sign is free only while no hero is at it, and a hidden sign is never offered.
     */
    public boolean isAvailable() {
        return hero == null && isVisible();
    }

    public void meetHero(Hero hero, ImageButton button) {
        this.hero = hero;
        this.button = button;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Once the hero has left the box, the prompt is hidden and both links are dropped, so the
        // sign can be offered again. meetHero must pass a button along with the hero, because it
        // is used here.
        if (hero != null && !hitTestEntity(hero)) {
            button.setVisible(false);
            button = null;
            hero = null;
        }
    }
}
