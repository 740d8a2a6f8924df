/*
 * An Enemy2 with its own health, walk speed and damage, drawn from the enemy3 region.
 */
package com.fendeto.games.mrtoc.levels.enemies;

import com.fendeto.games.mrtoc.levels.Level;

/**
 * Level 3 of the walking enemy.
 */
public class Enemy3 extends Enemy2 {

    public Enemy3(Level level) {
        super(level);
    }

    protected void initEnemy() {
        // Runs first, so the three values below replace whatever it set.
        super.initEnemy();
        health = 9;
        walkSpeed = 140;
        damage = 4;
    }

    protected String getRegionName() {
        return "enemy3";
    }
}
