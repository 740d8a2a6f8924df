/*
 * Opens a 960x540 desktop window and runs the game with touch controls off and a desktop handler
 * linked both ways.
 */
package com.fendeto.games.mrtoc.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Starts the game in a desktop window: keyboard play, no on-screen pad.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mr Toc");
        config.setWindowedMode(960, 540);

        MrToc.isTouchDevice = false;
        DesktopHandler handler = new DesktopHandler();
        MrToc game = new MrToc(handler);
        // The handler gets the game only after it is built, because the game's constructor needs
        // the handler first.
        handler.setGame(game);
        new Lwjgl3Application(game, config);
    }
}
