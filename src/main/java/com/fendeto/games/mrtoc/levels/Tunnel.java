package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Tunnel mouth linked to the tunnel of the same id; whoever enters comes out of its pair.
 */
public class Tunnel extends Entity {

    private static final float BUSY_TIME = 1;

    public int id;
    private Tunnel pair;
    private float busyTime;

    public Tunnel(int id) {
        this.id = id;
        noGravity = true;
        noLandCollision = true;
        setSize(64, 64);
        setImage(new Image(MrToc.atlas.findRegion("tunnel")));
    }

    public void setPair(Tunnel pair) {
        // Pairing is one way, so each end needs its own setPair for the trip back.
        this.pair = pair;
    }

    public Tunnel getPair() {
        return pair;
    }

    /**
     * Level asks on every touch, so a busy tunnel stays busy while something is still in it and
     * frees one second after it is left; what just came out does not go straight back.
     */
    public boolean isBusy() {
        // Each check refills the timer, so it runs down only across frames in which nothing asks.
        if (busyTime > 0) busyTime = BUSY_TIME;
        return busyTime > 0;
    }

    public void setBusy() {
        busyTime = BUSY_TIME;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // busyTime can end a little below 0; any value at or under 0 counts as free.
        if (busyTime > 0) busyTime -= delta;
    }
}
