package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * A scene2d event that carries one int message from an actor to its MessageListeners.
 */
public class MessageEvent extends Event {
    /**
     * A plain int whose meaning belongs to the code that sends it.
     */
    public int message;

    public MessageEvent(int message) {
        this.message = message;
    }
}
