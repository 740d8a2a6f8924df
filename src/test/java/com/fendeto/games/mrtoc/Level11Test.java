/*
 * Plays level 11 through the real game on the GameHarness, as keyboard or touch input would. The
 * tests walk, jump, collect coins, stomp the enemy, open the finish and check the saved result.
 * They also fail in the pit or against the enemy, then use continue, restart and done. Further
 * tests cover pausing by button, key and help dialog, and the touch joystick and jump button. Each
 * test starts a fresh game with a cleared save, and @After stops it.
 */
package com.fendeto.games.mrtoc;

import static com.fendeto.games.mrtoc.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.levels.*;
import com.fendeto.games.mrtoc.levels.control.*;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.fendeto.games.mrtoc.levels.panel.CoinBox;
import com.melvevio.games.platformerLib.Entity;
import org.junit.*;

/** Level 11 (tiled/level11.tmx: 21 coins, a pit at x 960..1088, ground top at y 96) through MrToc. */
public class Level11Test {
    private GameHarness h;
    private Level level;

    @After
    public void stop() throws InterruptedException {
        if (h != null) h.stop();
    }

    private Hero hero() {
        return entity(level, Hero.class);
    }

    private <T extends Actor> T onOverlay(Class<T> type) {
        return find(overlay(level), type);
    }

    /** The map's coins still there (the reference coin that animates them sits at x -20000). */
    private Array<Coin> mapCoins() {
        Array<Coin> coins = new Array<Coin>();
        // Only coins with noGravity and a positive x count, which leaves out the dropped enemy
        // coins and the reference coin.
        for (Entity e : level.getEntityList()) if (e instanceof Coin && e.noGravity && e.getX() > 0) coins.add((Coin) e);
        return coins;
    }

    private int coinBox() {
        // Reads the first label inside the overlay's CoinBox as an integer.
        return Integer.parseInt(find(onOverlay(CoinBox.class), Label.class, l -> true).getText().toString());
    }

    private int jewelIcons() {
        int n = 0;
        // Counts the jewel icons the pre-level panel shows, out of three colours.
        for (String j : new String[] {"blue", "green", "purple"}) if (image(onOverlay(PreLevel.class), "jewel_" + j + "_icon") != null) n++;
        return n;
    }

    private void holdKey(int key, float seconds) throws Throwable {
        h.key(key, true);
        h.frames(seconds);
        h.key(key, false);
    }

    private void hold(Actor control, float fx, float seconds) throws Throwable {
        h.touch(control, fx, 0.5f, true, false);
        h.frames(seconds);
        h.touch(control, fx, 0.5f, false, true);
    }

    /** The hero onto the thing, standing (not sunk into the land under it). */
    private void reach(Entity thing) throws Throwable {
        // The y is lifted to at least half the hero's height plus 1 above the thing's bottom, so
        // the hero does not start inside the land.
        h.place(hero(), thing.getX(), Math.max(thing.getY(), thing.getBottom() + hero().getHeight() / 2 + 1));
        h.frames(0.1f);
    }

    private boolean said(String text) {
        return label(stage(level).getRoot(), text) != null;
    }

    @Test
    public void level11WalkCollectStompFinishAndSave() throws Throwable {
        h = GameHarness.start(true, true);
        level = h.enterLevel11();
        assertEquals(3, jewelIcons());
        // The pre-level panel shows the needed coin count of 20 while the level waits, paused.
        assertTrue(label(onOverlay(PreLevel.class), "20") != null && level.isPaused());
        float start = h.time;
        Hero hero = h.play(level);
        assertFalse(onOverlay(PreLevel.class) != null || level.isPaused());

        float x = hero.getX();
        holdKey(Keys.D, 1.2f);
        assertTrue(hero.getX() > x + 100);
        // The box must equal the number of map coins already taken out of 21.
        assertTrue(coinBox() > 0 && coinBox() == 21 - mapCoins().size);
        h.frames(0.5f);
        x = hero.getX();
        holdKey(Keys.A, 0.5f);
        assertTrue(hero.getX() < x - 20);
        h.frames(0.5f);
        float y = hero.getY();
        // L is the jump key; 0.2 s of holding must lift the hero more than 50 units.
        holdKey(Keys.L, 0.2f);
        assertTrue(hero.isInAir() && hero.getY() > y + 50);
        h.until(() -> !hero.isInAir(), 2);

        // stomps until it dies; from afar, its coins drop once it is gone
        Enemy enemy = entity(level, Enemy.class);
        int enemyCoins = enemy.getCoins().size;
        // An enemy without coins is given one, so the drop check below has something to find.
        if (enemyCoins == 0) h.run(() -> enemy.setNumCoins(1));
        for (int i = 0; i < 3 && !enemy.hasDie; i++) {
            // Up to three drops from 4 units above the enemy's top. Each one waits for the upward
            // bounce (v.y > 0) that a stomp gives.
            h.place(hero, enemy.getX(), enemy.getTop() + hero.getHeight() / 2 + 4);
            h.until(() -> hero.v.y > 0, 1);
        }
        assertTrue(enemy.hasDie);
        // Moved away to the left ground, so the dropped coins are not picked up before the check.
        h.place(hero, 600, 140);
        h.until(() -> !level.getEntityList().contains(enemy, true), 3);
        for (Coin c : enemy.getCoins()) assertTrue(level.getEntityList().contains(c, true));

        Finish finish = entity(level, Finish.class);
        reach(finish);
        assertTrue(said("Need 20 coins") && !finish.isOpen());
        Jewel jewel = entity(level, Jewel.class);
        // Coins within 80 units of the jewel are skipped, so the jewel is not taken before the
        // finish refuses for lack of one.
        for (Coin c : mapCoins()) if (coinBox() < 20 && Math.abs(c.getX() - jewel.getX()) > 80) reach(c);
        assertTrue(coinBox() >= 20);
        h.frames(2);
        reach(finish);
        assertTrue(said("Find a jewel") && !finish.isOpen());
        reach(jewel);
        assertTrue(!level.getEntityList().contains(jewel, true) && finish.isOpen());

        int coins = coinBox();
        reach(finish);
        // Exactly one completion message, so the finish does not report twice.
        assertEquals(1, h.handler.count(MrToc.ON_LEVEL_COMPLETED));
        float played = h.time - start;
        h.until(() -> onOverlay(LevelCompleted.class) != null && button(onOverlay(LevelCompleted.class), "done").isVisible(), 8);
        assertEquals(new Array<Integer>(new Integer[] {1}), MrToc.data.getJewels(11));
        // For example, 21 coins of 22 gives 95.45 and so 95; the result is capped at 100.
        assertEquals(Math.min(100, (int) ((float) coins / (21 + enemyCoins) * 100)), MrToc.data.getCoinPerc(11));
        // The time is counted from the Play tap up to reaching the finish, with 1.1 s of
        // tolerance.
        assertEquals(played, MrToc.data.getTime(11), 1.1f);
        h.tap(button(onOverlay(LevelCompleted.class), "done"));
        h.openList();
        // Completing level 11 unlocks level 12 only.
        assertTrue(h.icon(12).isTouchable() && !h.icon(13).isTouchable());

        // the blue jewel is found: the panel lists the two others, the map has none
        level = h.enterLevel11();
        assertTrue(jewelIcons() == 2 && image(onOverlay(PreLevel.class), "jewel_blue_icon") == null);
        assertNull(entity(level, Jewel.class));
    }

    private LevelFailed fallIntoPit() throws Throwable {
        // x 1024 lies inside the pit at 960..1088, above the ground top at y 96.
        h.place(hero(), 1024, 200);
        h.until(() -> hero().hasDie, 3);
        // The failed panel must not appear within 1.5 s of the death, but must appear within the
        // next second.
        h.frames(1.5f);
        assertNull(onOverlay(LevelFailed.class));
        h.until(() -> onOverlay(LevelFailed.class) != null, 1);
        return onOverlay(LevelFailed.class);
    }

    @Test
    public void failingThenContinueRestartAndDone() throws Throwable {
        h = GameHarness.start(true, true);
        h.openList();
        int[] textures = new int[2];
        // The managed texture count is read on the app thread before any level loads, to be
        // compared after both levels are gone.
        h.run(() -> textures[0] = Texture.getNumManagedTextures());
        level = h.enterLevel11();
        Hero first = h.play(level);
        h.frames(1);
        // After a second of standing, the hero's x is where the revive is expected to put the new
        // hero back, within 30 units.
        float safeX = first.getX();
        LevelFailed failed = fallIntoPit();
        assertEquals(1, h.handler.count(MrToc.ON_LEVEL_FAILED));
        assertTrue(level.isPaused());

        h.tap(button(failed, "continue_btn"));
        h.frames(0.1f);
        assertEquals(1, h.handler.count(MrToc.ON_REVIVE));
        // A revive makes a new Hero object and removes the failed panel.
        assertTrue(first != hero() && !failed.hasParent());
        assertFalse(hero().hasDie || level.isPaused());
        assertEquals(safeX, hero().getX(), 30);

        // the enemy's hits: meet it whenever not immune, wait on the left ground otherwise
        Enemy enemy = entity(level, Enemy.class);
        // Up to 400 steps of 0.1 s. While not immune the hero stands at the enemy's feet to be
        // hit; while immune it waits on the left ground.
        for (int i = 0; i < 400 && !hero().hasDie; i++) {
            if (hero().immune) h.place(hero(), 600, 140);
            else h.place(hero(), enemy.getX(), enemy.getBottom() + hero().getHeight() / 2 + 1);
            h.frames(0.1f);
        }
        assertTrue(hero().hasDie && !enemy.hasDie);
        h.until(() -> onOverlay(LevelFailed.class) != null, 2.5f);
        failed = onOverlay(LevelFailed.class);
        assertEquals(2, h.handler.count(MrToc.ON_LEVEL_FAILED));

        // After canNotRevive, continue is disabled: a tap must send no second revive and leave the
        // panel up.
        h.run(() -> h.game.canNotRevive());
        assertTrue(button(failed, "continue_btn").isDisabled());
        h.tap(button(failed, "continue_btn"));
        h.frames(0.2f);
        assertTrue(h.handler.count(MrToc.ON_REVIVE) == 1 && failed.hasParent());

        Level old = level;
        h.tap(button(failed, "restart_btn"));
        // A new Level11 object with its pre-level panel, not the old screen.
        h.until(() -> h.screen() != old && h.screen() instanceof Level11 && find(overlay(h.screen()), PreLevel.class) != null, 0);
        level = (Level) h.screen();
        h.play(level);
        // Restart puts the hero back at the map start, near x 96.
        assertEquals(96, hero().getX(), 10);
        h.tap(button(fallIntoPit(), "done"));
        h.openList();
        // both levels went with their maps
        h.run(() -> textures[1] = Texture.getNumManagedTextures());
        assertEquals(textures[0], textures[1]);
    }

    /** Paused or not, checked by a walk that does or does not move the hero. */
    private void assertWorldStill(boolean still) throws Throwable {
        // Holds D for 0.3 s. Paused means no movement at all (under 0.01); unpaused means the hero
        // walked.
        float x = hero().getX();
        holdKey(Keys.D, 0.3f);
        assertEquals(still, level.isPaused());
        assertEquals(still, Math.abs(hero().getX() - x) < 0.01f);
        // Lets the hero stop before the next check.
        h.frames(0.3f);
    }

    private TextButton text(Group dialog, String text) {
        return find(dialog, TextButton.class, b -> b.getText().toString().equals(text));
    }

    @Test
    public void pauseByExitButtonEscapePAndDesktopHelp() throws Throwable {
        h = GameHarness.start(true, false);
        level = h.enterLevel11();
        h.play(level);

        h.tap(button(overlay(level).getRoot(), "level_exit_btn"));
        assertEquals(1, h.handler.count(MrToc.ON_PAUSED));
        PauseDialog dialog = onOverlay(PauseDialog.class);
        assertWorldStill(true);
        h.tap(text(dialog, "Resume"));
        assertFalse(dialog.hasParent());
        assertEquals(1, h.handler.count(MrToc.ON_RESUMED));
        assertWorldStill(false);

        // Only key-downs are sent: P pauses without the dialog, and the second P resumes.
        h.key(Keys.P, true);
        assertNull(onOverlay(PauseDialog.class));
        assertWorldStill(true);
        h.key(Keys.P, true);
        assertWorldStill(false);

        h.tap(button(overlay(level).getRoot(), "help_btn"));
        HelpDesktopDialog help = onOverlay(HelpDesktopDialog.class);
        // The desktop help lists the keyboard keys.
        assertNotNull(label(help, "L : jump"));
        assertWorldStill(true);
        h.tap(help);
        assertFalse(help.hasParent());
        assertWorldStill(false);

        h.key(Keys.ESCAPE, true);
        assertTrue(level.isPaused());
        h.tap(text(onOverlay(PauseDialog.class), "Exit"));
        h.openList();
    }

    @Test
    public void touchJoystickWalksAndJumpButtonJumps() throws Throwable {
        h = GameHarness.start(true, true);
        level = h.enterLevel11();
        Hero hero = h.play(level);
        // With a touch device there is no help button.
        assertNull(button(overlay(level).getRoot(), "help_btn"));
        Actor stick = onOverlay(JoyStick.class);
        float x = hero.getX();
        // Holding at 0.8 of the stick's width walks right; 0.2 walks left.
        hold(stick, 0.8f, 1);
        assertTrue(hero.getX() > x + 100);
        h.frames(0.5f);
        x = hero.getX();
        hold(stick, 0.2f, 0.5f);
        assertTrue(hero.getX() < x - 20);
        h.frames(0.5f);
        float y = hero.getY();
        // The first visible CButton is the jump button.
        hold(find(overlay(level).getRoot(), CButton.class, CButton::isVisible), 0.5f, 0.2f);
        assertTrue(hero.isInAir() && hero.getY() > y + 50);
    }
}
