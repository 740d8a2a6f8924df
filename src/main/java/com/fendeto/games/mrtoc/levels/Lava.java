package com.fendeto.games.mrtoc.levels;

/**
 * Water drawn as lava; Level burns what touches it.
 */
public class Lava extends Water {

    public Lava(float w, float h) {
        super(w, h);
        // Replaces Water's region names after Water's constructor has run.
        regionName = "lava";
        surfaceRegionName = "lava_surface";
    }
}
