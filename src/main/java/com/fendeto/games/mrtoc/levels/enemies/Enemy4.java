/*
 * An Enemy3 with its own health, walk speed and damage, drawn from the enemy4 region.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.fendeto.games.mrtoc.levels.Level;

/**
 * Level 4 of the walking enemy, the strongest.
 */
public class Enemy4 extends Enemy3 {

    public Enemy4(Level level) {
        super(level);
    }

    protected void initEnemy() {
        // Runs Enemy3's setup, which runs Enemy2's, and then overrides all three values.
        super.initEnemy();
        health = 12;
        walkSpeed = 160;
        damage = 5;
    }

    protected String getRegionName() {
        return "enemy4";
    }
}
