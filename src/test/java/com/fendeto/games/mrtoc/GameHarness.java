/*
 * Runs the whole MrToc game in-process for UI tests and drives it from the test thread. Every
 * action is posted to the app thread through run, which waits for it and rethrows its failure.
 * Frames are rendered by the test itself, one step of 1/60 s each, and time adds them up. A
 * Recorder counts the handler messages the game sends. Static helpers reach the private stages of
 * a screen by reflection and search actor trees by type, atlas region or label text.
 */
package com.fendeto.games.mrtoc;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.*;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.desktop.DesktopHandler;
import com.fendeto.games.mrtoc.levels.*;
import com.melvevio.games.*;
import com.melvevio.games.platformerLib.Entity;
import java.io.File;
import java.lang.reflect.*;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

/**
 * The real game on a headless app and a do-nothing GL (a proxy: a Mockito mock walks the stack on
 * each call). The app loop only runs posted work; the test renders the frames, 1/60 s each.
 */
public class GameHarness {
    /**
     * Messages are added on the app thread while count is read from the test thread, so a
     * copy-on-write list is used.
     */
    public static class Recorder extends DesktopHandler {
        private final CopyOnWriteArrayList<Integer> messages = new CopyOnWriteArrayList<Integer>();

        @Override
        public void sendMessage(int message) {
            messages.add(message);
            super.sendMessage(message);
        }

        public int count(int message) {
            return Collections.frequency(messages, message);
        }
    }

    public final Recorder handler = new Recorder();
    /**
     * Counted down by the game's dispose; stop and the exit test wait on it.
     */
    public final CountDownLatch ended = new CountDownLatch(1);
    public MrToc game;
    public float time;
    private HeadlessApplication app;
    /**
     * The last screen that was resized, so each new screen is resized exactly once.
     */
    private StageGame sized;
    /**
     * True only while frame() renders, so the app loop's own render calls do nothing.
     */
    private boolean live;

    /** Starts the game as a new process would (fresh statics) and waits for the Intro. */
    public static GameHarness start(boolean freshSave, boolean touchDevice) throws Throwable {
        // Statics outlive a game in the same JVM, so each start resets them, including the private
        // static curShowedEps of LevelList, which is set to 1 through reflection.
        MrToc.isTouchDevice = touchDevice;
        MrToc.debugMode = MrToc.disableEnemy = MrToc.heroImmune = MrToc.bannerLoaded = ActorClip.paused = false;
        Field eps = LevelList.class.getDeclaredField("curShowedEps");
        eps.setAccessible(true);
        eps.setInt(null, 1);
        final GameHarness h = new GameHarness();
        h.game = new MrToc(h.handler) {
            @Override
            public void create() {
                Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL20.class}, (p, m, args) -> {
                    // Writing 1 into the params buffer makes shader compile and program link
                    // status queries report success.
                    if (m.getName().matches("glGet(Shader|Program)iv")) ((IntBuffer) args[2]).put(0, 1);
                    Class<?> type = m.getReturnType();
                    // Every other call returns 1 for int, true for boolean, an empty string for
                    // String, and null otherwise, which also covers void methods.
                    return type == int.class ? (Object) 1 : type == boolean.class ? (Object) true : type == String.class ? "" : null;
                });
                // The save is cleared before super.create, so the game reads an empty save.
                if (freshSave) new Data().clear();
                super.create();
            }

            @Override
            public void render() {
                if (h.live) super.render();
            }

            @Override
            public void dispose() {
                super.dispose();
                h.ended.countDown();
            }
        };
        h.handler.setGame(h.game);
        HeadlessApplicationConfiguration config = config();
        // The loop only has to pick up posted runnables, and a high rate makes run's wait short.
        config.updatesPerSecond = 1000;
        h.app = new HeadlessApplication(h.game, config);
        // Waits on the wall clock (0) until the Intro screen is up, since assets load on another
        // thread.
        h.until(() -> h.game.getScreen() instanceof Intro, 0);
        return h;
    }

    /** Preferences under target/prefs: the headless backend reads the folder relative to the home. */
    public static HeadlessApplicationConfiguration config() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        Path home = Paths.get(System.getProperty("user.home")).toAbsolutePath();
        config.preferencesDirectory = home.relativize(Paths.get("target", "prefs").toAbsolutePath()) + File.separator;
        return config;
    }

    public void stop() throws InterruptedException {
        // If dispose has already run, for example after the exit test, the app is not exited a
        // second time. The wait is capped at 20 s.
        if (ended.getCount() > 0) app.exit();
        ended.await(20, TimeUnit.SECONDS);
    }

    /** Runs the body on the app's thread and waits for it. */
    public void run(Runnable body) throws Throwable {
        FutureTask<Void> task = new FutureTask<Void>(body, null);
        app.postRunnable(task);
        try {
            // Capped at 60 s. ExecutionException is unwrapped so that an assertion failure in the
            // body surfaces as itself.
            task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    public StageGame screen() {
        return (StageGame) game.getScreen();
    }

    private void frame() {
        // With no screen yet, the game's own render runs. Otherwise the current screen is rendered
        // directly with a fixed 1/60 s delta.
        live = screen() == null;
        if (live) game.render();
        else sizeScreen().render(1 / 60f);
        live = false;
        time += 1 / 60f;
    }

    private StageGame sizeScreen() {
        // the headless graphics are 0x0: size each new screen so touches unproject
        if (screen() != sized) (sized = screen()).resize(960, 540);
        return sized;
    }

    public void frames(float seconds) throws Throwable {
        run(() -> {
            // The seconds are rounded to frames: 1.2 s gives 72 frames, 0.1 s gives 6.
            for (int i = 0; i < Math.round(seconds * 60); i++) frame();
        });
    }

    /** Renders frames until done, within maxSeconds of game time (0: wait for an asset thread). */
    public void until(BooleanSupplier done, float maxSeconds) throws Throwable {
        // The deadline is taken before posting, so 20 s of wall time also includes the wait in the
        // queue.
        long end = System.currentTimeMillis() + 20000;
        run(() -> {
            for (int i = 0; !done.getAsBoolean(); i++, frame()) {
                // With maxSeconds above 0, the limit is counted in frames (2 s gives 120). With 0,
                // it is 20 s of real time, and a 2 ms park per frame lets the loading thread
                // progress.
                assertTrue("reached in time", maxSeconds > 0 ? i < maxSeconds * 60 : System.currentTimeMillis() < end);
                if (maxSeconds == 0) LockSupport.parkNanos(2000000);
            }
        });
    }

    public void load(BooleanSupplier done) throws Throwable {
        until(done, 0);
    }

    public void key(int keycode, boolean down) throws Throwable {
        run(() -> {
            if (down) screen().keyDown(keycode);
            else screen().keyUp(keycode);
        });
    }

    /** A finger down and/or up on the actor, at fractions of its size. */
    public void touch(Actor actor, float fx, float fy, boolean down, boolean up) throws Throwable {
        run(() -> {
            // Resized first, so the stage's viewport is 960x540 when the point is converted.
            sizeScreen();
            Stage stage = actor.getStage();
            // The fraction of the actor's size (0.5, 0.5 is its centre) is converted from local to
            // stage to screen coordinates, the form that touchDown and touchUp unproject.
            Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy)));
            if (down) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            if (up) stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    public void tap(Actor actor) throws Throwable {
        touch(actor, 0.5f, 0.5f, true, true);
    }

    /** From the Intro or the list, opens the list and waits for its icons. */
    public LevelList openList() throws Throwable {
        // The play button is tapped only from the Intro. From the list, it only waits.
        if (screen() instanceof Intro) tap(button(stage(screen()).getRoot(), "play_btn"));
        until(() -> screen() instanceof LevelList && find(stage(screen()), LevelIcon.class) != null, 0);
        return (LevelList) screen();
    }

    public LevelIcon icon(int id) {
        return find(stage(screen()).getRoot(), LevelIcon.class, i -> i.getLevelId() == id);
    }

    /** Picks level 11 in the list and waits for its pre-level panel. */
    public Level enterLevel11() throws Throwable {
        openList();
        tap(icon(11));
        until(() -> screen() instanceof Level && find(overlay(screen()), PreLevel.class) != null, 0);
        return (Level) screen();
    }

    /** Starts play on the panel and lets the level's panels slide in. */
    public Hero play(Level level) throws Throwable {
        tap(find(overlay(level), PreLevel.class));
        // One second lets the level's panels slide in before the hero is looked up.
        frames(1);
        return entity(level, Hero.class);
    }

    public static <T extends Entity> T entity(Level level, Class<T> type) {
        // Returns the first match in entity-list order, or null.
        for (Entity e : level.getEntityList()) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    /** Moves an entity there, still, the camera on it. */
    public void place(Entity e, float x, float y) throws Throwable {
        run(() -> {
            e.setPosition(x, y);
            // Velocity is zeroed so the entity does not carry its old motion into the new spot.
            e.setV(0, 0);
            ((Level) screen()).camController.lookAt(x, y);
        });
    }

    public static Stage stage(StageGame screen) {
        return field(screen, "stage");
    }

    public static Stage overlay(StageGame screen) {
        return field(screen, "overlay");
    }

    private static Stage field(StageGame screen, String name) {
        try {
            Field f = StageGame.class.getDeclaredField(name);
            f.setAccessible(true);
            return (Stage) f.get(screen);
        } catch (ReflectiveOperationException e) {
            // Reflection failures turn into AssertionError, so a missing field fails the test.
            throw new AssertionError(e);
        }
    }

    public static <T extends Actor> Array<T> findAll(Group root, Class<T> type, Predicate<T> match) {
        Array<T> found = new Array<T>();
        for (Actor a : root.getChildren()) {
            if (type.isInstance(a) && match.test(type.cast(a))) found.add(type.cast(a));
            // Depth-first, with a group's own match before its children's. Groups that match are
            // still searched.
            if (a instanceof Group) found.addAll(findAll((Group) a, type, match));
        }
        return found;
    }

    public static <T extends Actor> T find(Group root, Class<T> type, Predicate<T> match) {
        Array<T> all = findAll(root, type, match);
        // The first actor in that depth-first order, or null.
        return all.size == 0 ? null : all.first();
    }

    public static <T extends Actor> T find(Stage stage, Class<T> type) {
        return find(stage.getRoot(), type, a -> true);
    }

    /** The image button, or image, drawn with this region of the shared atlas. */
    public static ImageButton button(Group root, String region) {
        return find(root, ImageButton.class, b -> is(b.getStyle().imageUp, region) || is(b.getStyle().up, region));
    }

    public static Image image(Group root, String region) {
        return find(root, Image.class, i -> is(i.getDrawable(), region));
    }

    private static boolean is(Object drawable, String region) {
        // The region must be the same object that the shared atlas returns, not merely one with
        // equal pixels.
        return drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() == MrToc.atlas.findRegion(region);
    }

    public static Label label(Group root, String text) {
        // Substring match, so "20" finds any label containing 20.
        return find(root, Label.class, l -> l.getText().toString().contains(text));
    }
}
