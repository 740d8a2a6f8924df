/*
 * Spinning coin pickups that all animate in step with one shared reference coin. The reference
 * coin is built with isRef true, plays a six-frame loop at 20 FPS and is parked at x -20000. Each
 * plain coin copies the reference's current frame in update. Creating a plain coin adds the
 * reference to the level if none exists yet.
 */
package com.fendeto.games.mrtoc.levels;

import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Coin extends Entity {

    /**
     * Shared by all coins; the boolean constructor sets it and removeReference clears it.
     */
    private static Coin coinRef;
    private Clip clip;
    private boolean isRef;

    public Coin(boolean isRef)
    {
        this.isRef = isRef;
        noGravity = true;
        noLandCollision = true;
        noCollision = true;

        clip = new Clip(MrToc.atlas.findRegion("coin"),36,36);
        setClip(clip);
        setRadius(36/2);
        ignoreSkipDraw = true;

        clip.setFPS(20);
        clip.playFrames(new int[]{0,1,2,3,4,5},true);
        coinRef = this;



    }

    public static void removeReference(Level level)
    {
        if (coinRef != null)
        {
            level.removeEntity(coinRef);
            coinRef = null;
        }
    }

    /**
     * Drops any old reference from the level before adding a fresh one.
     */
    public static void recreateReference(Level level)
    {
        removeReference(level);
        coinRef = new Coin(true);
        level.addChild(coinRef);
        coinRef.setX(-20000);
    }



    public Coin(Level level)
    {
        if (coinRef == null)
        {
            coinRef = new Coin(true);
            level.addChild(coinRef);
            coinRef.setX(-20000);
        }

        airFriction = 0;
        friction = 0;
        noLandCollision = true;
        noGravity = true;
        noCollision = true;



        clip = new Clip(MrToc.atlas.findRegion("coin"),36,36);

        setClip(clip);
        setRadius(36/2);

        edgeUpdateLimRatio = 0.1f;

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!isRef)
        {
            // Copies only the frame id; a plain coin's own clip never plays, so it shows whatever
            // the reference shows.
            clip.singleFrame(coinRef.clip.getCurFrameId());
        }


    }

    /**
     * Turns a static coin into a physical one that falls and collides.
     */
    public void setDynamic()
    {
        noGravity = false;
        noLandCollision = false;
        noCollision = false;
    }
}
