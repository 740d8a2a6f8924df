package com.fendeto.games.mrtoc.levels;

/**
 * Fire that burns for a while, dies down for a while, and so on.
 */
public class Fire2 extends Fire {

    private static final float ON_TIME = 3;
    private static final float OFF_TIME = 2;

    /**
     * The first phase lasts ON_TIME.
     */
    private float time = ON_TIME;

    public Fire2(float width, float height) {
        super(width, height);
    }

    @Override
    public void update(float delta) {
        time -= delta;
        if (time <= 0) {
            fireOn = !fireOn;
            // Example: 3 seconds on and 2 off make a 5 second cycle.
            time = fireOn ? ON_TIME : OFF_TIME;
        }
        // The phase flips before Fire's update, so Fire sees the new fireOn this frame.
        super.update(delta);
    }
}
