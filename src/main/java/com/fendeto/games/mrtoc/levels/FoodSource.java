package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Food that gives the hero health when eaten; it grows back after a while.
 */
public class FoodSource extends Entity {

    private static final float REGROW_TIME = 30;

    public boolean isAvailable = true;
    /**
     * Health given to the hero, whose full health is 10.
     */
    public float health = 5;

    private Image img;
    private float time;

    public FoodSource() {
        noGravity = true;
        noLandCollision = true;
        setSize(48, 48);

        img = new Image(MrToc.atlas.findRegion("food"));
        setImage(img);
    }

    public void harvest() {
        isAvailable = false;
        time = REGROW_TIME;
        // No image while regrowing; img is kept so it can be shown again.
        setImage(null);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Counts down only after a harvest, since time is 0 before the first one.
        if (time > 0) {
            time -= delta;
            if (time <= 0) {
                isAvailable = true;
                setImage(img);
            }
        }
    }
}
