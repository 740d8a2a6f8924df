package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Pooled piece of a burst fruit: flies off spinning, falls through everything and removes itself
 * through the level after a short time. Alt pieces come from enemy fruit.
 */
public class BulletDebris extends Entity implements Pool.Poolable {

    private Level level;
    private boolean alt;
    private float time;

    public BulletDebris(Level level, int variant, boolean alt) {
        this.level = level;
        this.alt = alt;
        noLandCollision = true;
        noCollision = true;

        // 16x16 frames: 0-3 hero fruit pieces, 4-7 enemy fruit pieces; variant runs 1 to 4.
        Clip clip = new Clip(MrToc.atlas.findRegion("debris"), 16, 16);
        setClip(clip);
        setRadius(8);
        // Example: variant 2 of an alt piece shows frame 2 - 1 + 4 = 5.
        clip.singleFrame(variant - 1 + (alt ? 4 : 0));

        // Gives a new piece the same random throw and lifetime as a reused one.
        reset();
    }

    public boolean isAlt() {
        return alt;
    }

    /**
     * Runs when freed, so a reused piece starts with a new throw.
     */
    @Override
    public void reset() {
        time = 0.7f;
        // Thrown upward within 45 degrees of vertical.
        setVDeg(200 + (float) Math.random() * 200, 45 + (float) Math.random() * 90);
        // Spins up to 720 degrees a second, either way.
        setASpeed((float) Math.random() * 1440 - 720);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        time -= delta;
        if (time <= 0) level.removeDebris(this);
    }
}
