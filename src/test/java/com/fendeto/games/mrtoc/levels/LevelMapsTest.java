/*
 * Drives each listed level from the game's start through its level list into play and on to the
 * completed screen, and gives the other level tests shared helpers. open seeds saved progress,
 * picks the list's page from the id's tens, then taps through the play button, the level icon and
 * the pre-level screen. set and coins reach private fields by reflection, and take holds the hero
 * on an actor until it leaves its stage. Each parameterised run gets its own harness from start,
 * and stop ends it.
 */
package com.fendeto.games.mrtoc.levels;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.GameHarness;
import com.fendeto.games.mrtoc.LevelIcon;
import com.fendeto.games.mrtoc.LevelList;
import com.fendeto.games.mrtoc.MrToc;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** Each map opens from the level list and its level can be finished. */
@RunWith(Parameterized.class)
public class LevelMapsTest {
    private GameHarness h;

    /**
     * Each id runs opensAndFinishes once in its own harness, and the run's name shows it as "level
     * 13" and so on.
     */
    @Parameters(name = "level {0}")
    public static List<Integer> ids() {
        return Arrays.asList(12, 13, 14, 15, 16, 21, 22, 23, 24, 25, 26, 31, 32, 33, 34, 35, 36, 41, 54, 62, 65, 81,
                121, 124, 125, 133, 134);
    }

    private final int id;

    public LevelMapsTest(int id) {
        this.id = id;
    }

    @Before
    public void start() throws Throwable {
        h = GameHarness.start(true, false);
    }

    @After
    public void stop() throws InterruptedException {
        h.stop();
    }

    /**
     * From the Intro: saves progress on the levels before it, opens the list on the level's
     * episode, taps its icon and closes the pre-level screen.
     */
    static Level open(final GameHarness h, final int id) throws Throwable {
        // Inside h.run it seeds progress, then sets LevelList's static curShowedEps (hence the
        // null instance) to id / 10, so 13 gives 1 and 121 gives 12.
        h.run(() -> {
            // Walks ids 11..16, 21..26 and so on, stopping before id, because the step after a
            // units digit of 6 is 5, taking 16 to 21. For id 13 it seeds 11 and 12. An id whose
            // units digit is not 1 to 6 is never met, so the loop never ends. Only levels with a
            // zero coin percentage are saved, so earlier progress stays as it is.
            for (int l = 11; l != id; l += l % 10 == 6 ? 5 : 1) {
                if (MrToc.data.getCoinPerc(l) == 0) MrToc.data.saveLevelData(l, new Array<Integer>(), 1, 0);
            }
            set(LevelList.class, null, "curShowedEps", id / 10);
        });
        h.tap(GameHarness.button(GameHarness.stage(h.screen()).getRoot(), "play_btn"));
        // The icon must exist before it can be tapped, so the wait covers both the screen switch
        // and the icon being built.
        h.load(() -> h.screen() instanceof LevelList && icon(h, id) != null);
        h.tap(icon(h, id));
        h.load(() -> h.screen() instanceof Level && GameHarness.find(GameHarness.overlay(h.screen()), PreLevel.class) != null);
        h.tap(GameHarness.find(GameHarness.overlay(h.screen()), PreLevel.class));
        return (Level) h.screen();
    }

    private static LevelIcon icon(GameHarness h, int id) {
        return GameHarness.find(GameHarness.stage(h.screen()).getRoot(), LevelIcon.class, i -> i.getLevelId() == id);
    }

    /**
     * Reflection failures become AssertionError, so a missing field fails the test without checked
     * handling.
     */
    static void set(Class<?> type, Object o, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Array<Coin> coins(Level level) {
        try {
            Field f = Level.class.getDeclaredField("coins");
            f.setAccessible(true);
            return (Array<Coin>) f.get(level);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps the hero standing on a thing (its feet just under its centre) until it is taken. */
    static void take(GameHarness h, final Level level, final Actor thing) throws Throwable {
        h.until(() -> {
            if (thing.getStage() == null) return true;
            // The hero is placed again on every check until the thing has left its stage, and 10
            // is the limit handed to h.until.
            level.hero.setPosition(thing.getX(), thing.getY() + 30);
            return false;
        }, 10);
    }

    @Test
    public void opensAndFinishes() throws Throwable {
        final Level level = open(h, id);
        Array<Coin> coins = coins(level);
        assertTrue(level.state == Level.PLAY && level.levelId == id && level.finish != null);
        // At least 30 coins are needed and every needed coin must be on the map, and the message
        // prints the actual count.
        assertTrue(coins.size + " coins", coins.size >= level.numCoinsToFinish && level.numCoinsToFinish >= 30);
        Jewel jewel = GameHarness.find(GameHarness.stage(level), Jewel.class);
        // The coin loop below always takes the first coin, so it ends only if each taken coin is
        // also removed from the level's coins array.
        assertNotNull(jewel);

        while (coins.size > 0) take(h, level, coins.first());
        take(h, level, jewel);
        // still standing inside the level after those frames
        assertTrue(level.finish.isOpen() && level.finish.getY() > 0 && level.finish.getRight() <= level.getLevelWidth());
        // Keeps moving the hero onto the finish until the level's state becomes FINISH.
        h.until(() -> {
            level.hero.setPosition(level.finish.getX(), level.finish.getY());
            return level.state == Level.FINISH;
        }, 5);
        h.until(() -> GameHarness.find(GameHarness.overlay(level), LevelCompleted.class) != null, 5);
    }
}
