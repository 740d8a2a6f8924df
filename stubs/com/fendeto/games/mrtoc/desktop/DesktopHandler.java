package com.fendeto.games.mrtoc.desktop;

import com.badlogic.gdx.Gdx;
import com.fendeto.games.mrtoc.IHandler;
import com.fendeto.games.mrtoc.MrToc;

/**
 * Stand-in for the phone platform's services (analytics, ads, share, store and Twitter links):
 * it logs each call, ends the app on ON_EXIT and grants the rewarded video of ON_REVIVE at once.
 */
public class DesktopHandler implements IHandler {
    private MrToc game;

    public void setGame(MrToc game) {
        this.game = game;
    }

    @Override
    public void sendMessage(int message) {
        Gdx.app.log("Handler", "message " + message);
        if (message == MrToc.ON_EXIT) {
            Gdx.app.exit();
        } else if (message == MrToc.ON_REVIVE) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.revive();
                }
            });
        }
    }

    @Override
    public void sendEvent(String event) {
        Gdx.app.log("Handler", "event " + event);
    }

    @Override
    public void trackScreen(String screen) {
        Gdx.app.log("Handler", "screen " + screen);
    }
}
