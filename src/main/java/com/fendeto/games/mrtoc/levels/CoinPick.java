/*
 * One-shot effect for picking up a coin: it plays four frames once, then asks the level to remove
 * it. Because it is Poolable, reset replays the frames so the same instance can be reused.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class CoinPick extends Entity implements Pool.Poolable {

    private Clip clip;

    public CoinPick(final Level level)
    {

        noGravity = true;
        noLandCollision = true;



        clip = new Clip(MrToc.atlas.findRegion("coin_pick"),36,36);

        setClip(clip);
        clip.playFrames(new int[]{0,1,2,3},false);


        clip.addListener(new Clip.ClipListener() {

            @Override
            public void onFrame(int num) {

            }

            @Override
            public void onComplete() {
                // Fires when the non-looping clip ends, so the effect is removed after its fourth
                // frame.
                level.removeCoinPick(CoinPick.this);
            }
        });

    }

    @Override
    public void reset() {
        clip.playFrames(new int[]{0,1,2,3},false);
    }
}
