package com.fendeto.games.mrtoc.levels.panel;

/**
 * Top panel box counting the fruits the hero can throw.
 */
public class BulletBox extends CoinBox {

    public BulletBox() {
        // Same box as the coins, only with the fruit icon.
        super("fruit_icon");
    }
}
