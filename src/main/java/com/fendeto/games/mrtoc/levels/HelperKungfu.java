package com.fendeto.games.mrtoc.levels;

/**
 * The kungfu master: cells 0 to 2 of the "other" sheet, blinking now and then.
 */
public class HelperKungfu extends Helper {

    @Override
    protected void initHelper() {
        // Two 1, 2, 0 runs, then a long rest on frame 0.
        frames = new int[]{1, 2, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        frameAsIcon = 0;
    }
}
