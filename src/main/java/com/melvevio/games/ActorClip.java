package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that draws a clip at its position.
 */
public class ActorClip extends Actor {
    /**
     * Freezes every clip while a world is paused.
     */
    public static boolean paused;

    private Clip clip;

    public ActorClip(Clip clip) {
        this.clip = clip;
        setSize(clip.getWidth(), clip.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Its own alpha is multiplied by the parent's, so fading a parent group fades the clip.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        clip.setPosition(getX(), getY());
        // A zero delta holds the current frame while paused.
        clip.drawClip(batch, paused ? 0 : Gdx.graphics.getDeltaTime());
        // The batch colour is reset so the next actor drawn is not tinted.
        batch.setColor(1, 1, 1, 1);
    }
}
