/*
 * Checks enemies, fruit, food and jewels in play on levels 36, 134, 133, 16, 25 and 22 by placing
 * the hero with the harness and holding it at spots while frames run. open starts a harness, fixes
 * the frame time at 1/60 s, opens the level through LevelMapsTest.open and lets 0.2 s pass. The
 * level it keeps is what all, hold, press and shownJewels work on. Health is read as a ratio, so
 * each hit shows as a drop in that ratio.
 */
package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.GameHarness;
import com.fendeto.games.mrtoc.levels.control.CButton;
import com.fendeto.games.mrtoc.levels.enemies.*;
import com.fendeto.games.mrtoc.levels.panel.BulletBox;
import com.melvevio.games.platformerLib.Entity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/** Enemies, fruit and food, and the floating jewel, on their maps. */
public class MechATest {
    private GameHarness h;
    private Level level;

    @After
    public void stop() throws InterruptedException {
        h.stop();
    }

    private Hero open(int id) throws Throwable {
        return open(id, false);
    }

    /**
     * touch goes to GameHarness.start, and the fruit test passes true so the on-screen buttons are
     * there.
     */
    private Hero open(int id, boolean touch) throws Throwable {
        h = GameHarness.start(true, touch);
        // clips run at the frame rate, as on a device (headless, they follow the app's loop)
        h.run(() -> Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }
        });
        level = LevelMapsTest.open(h, id);
        h.frames(0.2f);
        return level.hero;
    }

    private <T extends Entity> Array<T> all(Class<T> type) {
        // Only entities still on the stage count, so dead or taken ones drop out.
        return findAll(stage(level).getRoot(), type, e -> e.getStage() != null);
    }

    /** Holds the hero still at a spot until done. */
    private void hold(float x, float y, BooleanSupplier done, float max) throws Throwable {
        // Position and velocity are reset on every check until done is true, so neither gravity
        // nor a push moves the hero, and max is the limit handed to h.until.
        h.until(() -> {
            if (done.getAsBoolean()) return true;
            level.hero.setPosition(x, y);
            level.hero.setV(0, 0);
            return false;
        }, max);
    }

    private void hold(Entity thing, BooleanSupplier done, float max) throws Throwable {
        hold(thing.getX(), thing.getY(), done, max);
    }

    /**
     * Down for 0.1 s and up for 0.1 s makes one full press and release.
     */
    private void press(int key) throws Throwable {
        h.key(key, true);
        h.frames(0.1f);
        h.key(key, false);
        h.frames(0.1f);
    }

    private int shownJewels() {
        // Counts images in jewelsBox that are visible at full alpha, less one, so a result of 1
        // means two such images.
        return findAll(level.jewelsBox, Image.class, i -> i.isVisible() && i.getColor().a == 1).size - 1;
    }

    @Test
    public void level36sEnemiesThrowJumpAndDropTheirJewel() throws Throwable {
        Hero hero = open(36);
        // the flyer, on its level between the two pillars, throws fruit at the hero under it
        EnemyFly fly = entity(level, EnemyFly.class);
        float flyY = fly.getY();
        // The hero is held under the flyer at y 135 until the flyer has thrown a fruit.
        hold(fly.getX(), 135, () -> entity(level, FruitEnemy.class) != null, 10);
        // one fruit a throw, though the throw shows its frame 4 six times
        h.frames(0.45f);
        assertTrue(all(FruitEnemy.class).size <= 1);
        // One hit takes 0.2 of the health ratio, leaving 0.8.
        hold(hero, () -> hero.getHealthRatio() < 1, 2);
        assertEquals(0.8f, hero.getHealthRatio(), 0.01f);
        // The flyer keeps its height and stays between x 1440 and 1632, that is 45 and 51 tiles of
        // 32.
        assertTrue(fly.getY() == flyY && fly.getLeft() > 45 * 32 && fly.getRight() < 51 * 32);

        // far from the flyer, the kungfu jumps at the hero in the air over its ground (x 480..768)
        EnemyKungfu kungfu = entity(level, EnemyKungfu.class);
        h.place(hero, 200, 160);
        // Waits out the immunity from the first hit before the next one is counted.
        h.until(() -> !hero.immune, 4);
        // x 624 lies midway in the kungfu's ground, and its hit drops the ratio from 0.8 to 0.5,
        // 0.3 in all.
        hold(624, kungfu.getY() + 150, () -> hero.getHealthRatio() < 0.8f, 5);
        assertEquals(0.5f, hero.getHealthRatio(), 0.01f);
        assertTrue(kungfu.isInAir() && kungfu.isAttacking());

        // the strongest takes four stomps, then drops its coins and the purple jewel
        Enemy4 strong = entity(level, Enemy4.class);
        h.run(() -> strong.setNumCoins(2 - strong.getCoins().size));
        for (int i = 0; i < 4; i++) {
            assertFalse(strong.hasDie);
            // The hero is dropped just above its top, and bouncing up (v.y > 0) marks each stomp.
            h.place(hero, strong.getX(), strong.getTop() + hero.getHeight() / 2 + 4);
            h.until(() -> hero.v.y > 0, 1);
        }
        assertTrue(strong.hasDie);
        // Moved away while the dying enemy leaves the stage and drops what it carries.
        h.place(hero, 900, 135);
        h.until(() -> strong.getStage() == null, 3);
        // Every coin it carried must join the level's coins so that it can be taken.
        for (Coin c : strong.getCoins()) assertTrue(LevelMapsTest.coins(level).contains(c, true));
        Jewel jewel = find(stage(level).getRoot(), Jewel.class, j -> j.getType() == 3);
        h.until(() -> !jewel.isInAir(), 2);
        LevelMapsTest.take(h, level, jewel);
        assertEquals(1, shownJewels());
    }

    @Test
    public void level134sFruitBowlsTheEnemiesOverTheWallAndFoodHeals() throws Throwable {
        Hero hero = open(134);
        for (FruitSource bush : all(FruitSource.class)) {
            int before = level.numFruits;
            // The hero is held on each bush until the count rises, and the bushes on this map give
            // 6 in all.
            hold(bush, () -> level.numFruits > before, 1);
        }
        assertEquals(6, level.numFruits);
        Array<Enemy> pins = all(Enemy.class);

        // an enemy hurts the hero, the food heals it
        hold(pins.first(), () -> hero.getHealthRatio() < 1, 1);
        assertEquals(0.8f, hero.getHealthRatio(), 0.01f);
        FoodSource food = entity(level, FoodSource.class);
        hold(food, () -> !food.isAvailable, 1);
        assertEquals(1, hero.getHealthRatio(), 0);

        // from the ground before the wall at x 800, the fruits fly through its gap
        while (level.numFruits > 0) {
            // Before each throw from x 740, it waits until a living pin is left of x 940.
            h.until(() -> pins.select(p -> !p.hasDie && p.getLeft() < 940).iterator().hasNext(), 10);
            h.place(hero, 740, 135);
            press(Keys.K);
            // Waits until no fruit is in flight. The loop ends only if each throw uses up a fruit.
            h.until(() -> entity(level, Fruit.class) == null, 2);
        }
        assertTrue(pins.get(0).hasDie && pins.get(1).hasDie);
        h.frames(2);
        // Two seconds after both pins die, one jewel is on the stage.
        assertEquals(1, all(Jewel.class).size);
    }

    @Test
    public void level133sJewelFloatsHighOverTheStep() throws Throwable {
        Hero hero = open(133);
        Jewel jewel = entity(level, Jewel.class);
        float y = jewel.getY();
        h.place(hero, jewel.getX(), 250);
        h.frames(1);
        // The jewel keeps its height exactly while the hero stands under it.
        assertEquals(y, jewel.getY(), 0);
        // Standing, the hero's top is more than 40 below the jewel, so only the jump on L reaches
        // it.
        assertTrue(!hero.isInAir() && jewel.getBottom() > hero.getTop() + 40);
        h.key(Keys.L, true);
        h.until(() -> jewel.getStage() == null, 1);
        assertEquals(1, shownJewels());
    }

    @Test
    public void enemiesTurnAtTheWallTheLedgeAndEachOther() throws Throwable {
        open(16);
        Array<Enemy> two = all(Enemy.class);
        Enemy a = two.get(0), b = two.get(1);
        int[] flips = new int[2];
        boolean[] was = {a.isMoveRight, b.isMoveRight};
        // The positions are asserted on every frame, and the wait watches 6 s against a limit of
        // 7, so the time check is what ends it.
        float end = h.time + 6;
        h.until(() -> {
            // between the high step (x 896) and the pit (x 1088), never passing each other
            assertTrue(a.getLeft() > 895 && b.getX() < 1088 && a.getRight() < b.getLeft() + 6 && !b.isInAir());
            for (int i = 0; i < 2; i++) {
                // A flip is any frame whose direction differs from the last one seen.
                if (two.get(i).isMoveRight != was[i]) flips[i]++;
                was[i] = two.get(i).isMoveRight;
            }
            return h.time > end;
        }, 7);
        // Over 6 s each enemy must turn more than 3 times.
        assertTrue(flips[0] > 3 && flips[1] > 3);
    }

    @Test
    public void fruitCountsOneThrowPerPressAndTheBushGrowsBack() throws Throwable {
        Hero hero = open(25, true);
        FruitSource bush = entity(level, FruitSource.class);
        Label count = find(find(overlay(level), BulletBox.class), Label.class, l -> true);
        assertEquals("0", count.getText().toString());
        hold(bush, () -> level.numFruits > 0, 1);
        h.frames(0.5f);
        // 0.5 s after the first fruit the count has reached 3, as the label also shows.
        assertEquals(3, level.numFruits);
        assertEquals("3", count.getText().toString());
        // The second CButton in the overlay is taken as the fruit button.
        CButton fruitBtn = findAll(overlay(level).getRoot(), CButton.class, b -> true).get(1);
        assertTrue(fruitBtn.isVisible());

        // held, the key or the button throws one fruit
        h.key(Keys.K, true);
        // Held for a full second, the key still throws just one fruit, taking 3 to 2.
        h.frames(1);
        assertEquals(2, level.numFruits);
        h.key(Keys.K, false);
        h.frames(0.1f);
        // Likewise, the button held down for 1 s throws one, taking 2 to 1.
        h.touch(fruitBtn, 0.5f, 0.5f, true, false);
        h.frames(1);
        h.touch(fruitBtn, 0.5f, 0.5f, false, true);
        assertEquals(1, level.numFruits);
        press(Keys.K);
        press(Keys.K);
        assertEquals("0", count.getText().toString());
        // At 0 fruits the label reads 0 and the fruit button hides.
        assertFalse(fruitBtn.isVisible());

        // bare, the bush gives nothing until it grows back
        h.place(hero, bush.getX(), bush.getY());
        h.frames(0.5f);
        // Right after being emptied, the bush gives nothing.
        assertEquals(0, level.numFruits);
        // After 19.5 s in all it gives 3 again.
        h.frames(19);
        hold(bush, () -> level.numFruits > 0, 1);
        assertEquals(3, level.numFruits);
    }

    @Test
    public void foodHealsUpToFullHealthAndGrowsBack() throws Throwable {
        Hero hero = open(22);
        Enemy enemy = entity(level, Enemy.class);
        hold(enemy, () -> hero.getHealthRatio() < 1, 1);
        // On this map the enemy's hit costs 0.3.
        assertEquals(0.7f, hero.getHealthRatio(), 0.01f);
        FoodSource food = entity(level, FoodSource.class);
        hold(food, () -> !food.isAvailable, 1);
        assertEquals(1, hero.getHealthRatio(), 0);
        // The hero is moved 150 left of the food so it does not take it again as it regrows.
        h.place(hero, food.getX() - 150, 135);
        h.frames(29);
        // The food is still gone 29 s after being taken and back by 30.1 s, so it regrows in
        // between.
        assertFalse(food.isAvailable);
        h.frames(1.1f);
        assertTrue(food.isAvailable);
    }
}
