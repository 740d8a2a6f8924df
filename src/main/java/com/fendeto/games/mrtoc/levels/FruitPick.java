/*
 * Floating label for a fruit harvest. A fruit icon and the count are laid out side by side in one
 * group, which becomes the entity's image. It drifts up at 80 units a second until its one-second
 * timer runs out, and then Level removes it.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Shows a fruit and the number just harvested, rising for a second, then removes itself.
 */
public class FruitPick extends Entity {

    private Level level;
    private float time = 1;

    public FruitPick(Level level, int num) {
        this.level = level;
        noGravity = true;
        noLandCollision = true;
        noCollision = true;

        Group group = new Group();
        // Without a transform, the group draws its children at plain offsets and cannot itself be
        // rotated or scaled.
        group.setTransform(false);

        Image fruit = new Image(MrToc.atlas.findRegion("fruit"));
        group.addActor(fruit);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = MrToc.font36;
        style.fontColor = Color.WHITE;
        // The font has no '+', so the count reads "x3".
        Label label = new Label("x" + num, style);
        label.setX(fruit.getWidth() + 4);
        label.setY(fruit.getHeight() / 2 - label.getPrefHeight() / 2);
        group.addActor(label);

        // The width runs from the icon's left edge to the label's right edge. For example, a
        // 32-wide fruit and a 20-wide label give 32 + 4 + 20 = 56.
        group.setSize(label.getX() + label.getPrefWidth(), fruit.getHeight());
        setSize(group.getWidth(), group.getHeight());
        setImage(group);

        setVY(80);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        time -= delta;
        if (time <= 0) level.removeEntity(this);
    }
}
