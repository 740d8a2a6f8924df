/*
 * Gives each screen three stages sharing one SpriteBatch, each with a viewport fitted to the
 * virtual app size, drawn as background, world stage, then overlay each frame after the delayed
 * calls and the update hook have run. Subclasses override update, onDelayCall and the input
 * methods; call passes int codes to one outside Callback. The screen itself is the first input
 * processor, and its handlers all return false here, so input goes on to the overlay and then the
 * world stage.
 */
package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Base of every screen: a background layer, a world stage and an overlay stage on top, all at the
 * virtual app size. Keys reach the screen first, then the overlay, then the world stage.
 */
public class StageGame implements Screen, InputProcessor {
    /**
     * Shared by all screens; setAppSize only affects stages built afterwards, since each viewport
     * takes the size in the constructor.
     */
    private static float appWidth = 960;
    private static float appHeight = 540;

    public interface Callback {
        void call(int code);
    }

    protected Stage stage;
    protected Stage overlay;
    private Stage background;
    private SpriteBatch batch;
    private Callback callback;
    /**
     * Parallel lists: the code of a call and its remaining seconds share an index.
     */
    private Array<String> delayCodes = new Array<String>();
    private Array<Float> delayTimes = new Array<Float>();

    public StageGame() {
        batch = new SpriteBatch();
        background = new Stage(new FitViewport(appWidth, appHeight), batch);
        stage = new Stage(new FitViewport(appWidth, appHeight), batch);
        overlay = new Stage(new FitViewport(appWidth, appHeight), batch);
    }

    public static void setAppSize(float width, float height) {
        appWidth = width;
        appHeight = height;
    }

    public float getWidth() {
        return appWidth;
    }

    public float getHeight() {
        return appHeight;
    }

    public void addChild(Actor actor) {
        stage.addActor(actor);
    }

    public void addOverlayChild(Actor actor) {
        overlay.addActor(actor);
    }

    public void removeOverlayChild(Actor actor) {
        actor.remove();
    }

    /**
     * The background stays still behind the world stage, whatever its camera does.
     */
    public void addBackground(Actor bg, boolean keepRatio, boolean center) {
        background.addActor(bg);
        fillScreen(bg, keepRatio, center);
    }

    /**
     * Sizes the actor to cover the screen; keeping its ratio, the extra width or height overflows.
     */
    public void fillScreen(Actor actor, boolean keepRatio, boolean center) {
        if (keepRatio) {
            // The larger ratio makes it cover both sides: an 800 by 600 actor on 960 by 540 scales
            // by 1.2 to 960 by 720, and centring puts it at y -90.
            float scale = Math.max(appWidth / actor.getWidth(), appHeight / actor.getHeight());
            actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
        } else {
            actor.setSize(appWidth, appHeight);
        }
        if (center) {
            centerActorXY(actor);
        } else {
            actor.setPosition(0, 0);
        }
    }

    public void centerActorX(Actor actor) {
        actor.setX((appWidth - actor.getWidth()) / 2);
    }

    /**
     * With inParent, the actor is centred in its parent's width instead of the screen's.
     */
    public void centerActorX(Actor actor, boolean inParent) {
        // Falls back to the app width when the parent is missing or has no width yet.
        float width = inParent && actor.getParent() != null && actor.getParent().getWidth() > 0 ? actor.getParent().getWidth() : appWidth;
        actor.setX((width - actor.getWidth()) / 2);
    }

    public void centerActorY(Actor actor) {
        actor.setY((appHeight - actor.getHeight()) / 2);
    }

    public void centerActorXY(Actor actor) {
        centerActorX(actor);
        centerActorY(actor);
    }

    /**
     * Millimetres on the device's screen in virtual units.
     */
    public float mmToPx(float mm) {
        float ppcX = Gdx.graphics.getPpcX();
        float screenWidth = Gdx.graphics.getWidth();
        // Without a usable density, 96 pixels per inch is assumed, so 10 mm gives about 37.8
        // units.
        if (ppcX <= 0 || screenWidth <= 0) return mm * 96 / 25.4f;
        // Millimetres become centimetres times physical pixels per centimetre, then scale to the
        // virtual width: 5 mm at 160 per cm on a 1920 pixel wide screen with a 960 app width is 80
        // pixels, or 40 units.
        return mm / 10 * ppcX * appWidth / screenWidth;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void call(int code) {
        if (callback != null) callback.call(code);
    }

    public void delayCall(String code, float seconds) {
        delayCodes.add(code);
        delayTimes.add(seconds);
    }

    protected void onDelayCall(String code) {
    }

    /**
     * Called every frame before drawing.
     */
    protected void update(float delta) {
    }

    private void updateDelayCalls(float delta) {
        // All timers are counted down before any call runs; a call scheduled from inside
        // onDelayCall misses this countdown but still fires in this pass if its seconds are zero
        // or less.
        for (int i = 0; i < delayTimes.size; i++) {
            delayTimes.set(i, delayTimes.get(i) - delta);
        }
        // Due calls are taken out before they run, so a call may schedule another.
        for (int i = 0; i < delayTimes.size; i++) {
            if (delayTimes.get(i) <= 0) {
                String code = delayCodes.removeIndex(i);
                delayTimes.removeIndex(i);
                // Steps back so the entry that moved into this index is not skipped.
                i--;
                onDelayCall(code);
            }
        }
    }

    @Override
    public void render(float delta) {
        // Delayed calls, then the update hook, then drawing, so changes made in them show this
        // frame.
        updateDelayCalls(delta);
        update(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Each stage applies its own viewport before drawing, since all three draw to the same
        // screen through one batch.
        background.getViewport().apply();
        background.act(delta);
        background.draw();
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
        overlay.getViewport().apply();
        overlay.act(delta);
        overlay.draw();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this, overlay, stage));
        resume();
    }

    @Override
    public void resize(int width, int height) {
        background.getViewport().update(width, height, true);
        // Only the world stage keeps its camera where it was; the other two recentre theirs.
        stage.getViewport().update(width, height, false);
        overlay.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        background.dispose();
        stage.dispose();
        overlay.dispose();
        // The stages were given the batch, so it is disposed here, after them.
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
