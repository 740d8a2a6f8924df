/*
 * Bush whose radius comes from the caller; its full and bare pictures are both scaled to that
 * diameter. harvestFruits hands out three fruits and starts a 20-second timer. update counts the
 * timer down and puts the full picture back, after which the next harvest succeeds.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Fruit bush: gives its fruits once, then stays bare until they regrow.
 */
public class FruitSource extends Entity {

    private static final int NUM_FRUITS = 3;
    private static final float REGROW_TIME = 20;

    private Image fullImg;
    private Image emptyImg;
    private float time;

    public FruitSource(float r) {
        noGravity = true;
        noLandCollision = true;
        setRadius(r);

        fullImg = new Image(MrToc.atlas.findRegion("fruit_bush"));
        fullImg.setSize(r * 2, r * 2);
        emptyImg = new Image(MrToc.atlas.findRegion("fruit_bush_empty"));
        emptyImg.setSize(r * 2, r * 2);
        setImage(fullImg);
    }

    /**
     * Returns 0 while the bush is bare.
     */
    public int harvestFruits() {
        // Any time at or below zero means the bush is ready, including the negative value left by
        // the last countdown step.
        if (time > 0) return 0;

        time = REGROW_TIME;
        setImage(emptyImg);
        return NUM_FRUITS;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (time > 0) {
            time -= delta;
            if (time <= 0) setImage(fullImg);
        }
    }
}
