package com.fendeto.games.mrtoc.levels;

/**
 * The child: cells 3 to 5 of the "other" sheet, blinking now and then.
 */
public class HelperChild extends Helper {

    @Override
    protected void initHelper() {
        // Two 4, 5, 3 runs, then a long rest on frame 3.
        frames = new int[]{4, 5, 3, 4, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
        frameAsIcon = 3;
    }
}
