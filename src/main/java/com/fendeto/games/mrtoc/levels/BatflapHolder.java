package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Stand holding a batflap that lets the hero fly for its time; a new one appears a while after it
 * is taken.
 */
public class BatflapHolder extends Entity {

    private static final float RESPAWN_TIME = 20;

    public boolean isAvailable = true;

    private Image fullImg;
    private Image emptyImg;
    private float flyTime;
    private float time;

    public BatflapHolder(float time) {
        this.flyTime = time;
        // Hangs in place, with no gravity and no land collision.
        noGravity = true;
        noLandCollision = true;
        setSize(48, 64);

        fullImg = new Image(MrToc.atlas.findRegion("batflap_holder"));
        emptyImg = new Image(MrToc.atlas.findRegion("batflap_holder_empty"));
        setImage(fullImg);
    }

    public void taken() {
        isAvailable = false;
        // The 20 seconds count down only in update, so a taken holder refills only while it keeps
        // being updated.
        time = RESPAWN_TIME;
        setImage(emptyImg);
    }

    /**
     * Zero is passed on as is: Hero.setFlying then uses its own default.
     */
    public float getFlytime() {
        return flyTime;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // time is 0 before the first take and stays at or below 0 once refilled, so a full holder
        // skips this.
        if (time > 0) {
            time -= delta;
            if (time <= 0) {
                isAvailable = true;
                setImage(fullImg);
            }
        }
    }
}
