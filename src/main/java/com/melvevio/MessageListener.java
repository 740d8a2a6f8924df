package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

/**
 * Passes each MessageEvent to receivedMessage; other events are left to other listeners.
 */
public abstract class MessageListener implements EventListener {
    @Override
    public boolean handle(Event event) {
        if (!(event instanceof MessageEvent)) return false;
        // The actor passed is the one this listener is attached to, which may not be the sender.
        receivedMessage(((MessageEvent) event).message, event.getListenerActor());
        // Returning true marks the event handled.
        return true;
    }

    protected void receivedMessage(int message, Actor actor) {
    }
}
