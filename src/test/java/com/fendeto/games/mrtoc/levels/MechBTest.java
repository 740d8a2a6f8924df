/*
 * Checks water, lava, fire, elevators, tunnels, the switch and gate, and the batflap on levels 13,
 * 31, 121, 124, 54, 62, 81 and 65. open stops any harness already running and starts a new one, so
 * one test may open several levels, as ride does, and level and hero then point at the new level.
 * noAbility clears saved abilities and brings the hero in line inside h.run. A test can then grant
 * swimming or flying for a while with setCanSwimTmp or setCanFlyTmp.
 */
package com.fendeto.games.mrtoc.levels;

import static com.fendeto.games.mrtoc.GameHarness.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fendeto.games.mrtoc.GameHarness;
import com.fendeto.games.mrtoc.Media;
import com.fendeto.games.mrtoc.MrToc;
import com.fendeto.games.mrtoc.levels.enemies.Enemy;
import com.melvevio.MessageListener;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Test;

/** Water, lava, fire, elevators, tunnels, the switch and its gate, and the batflap, on their maps. */
public class MechBTest {
    private GameHarness h;
    private Level level;
    private Hero hero;

    @After
    public void stop() throws InterruptedException {
        h.stop();
    }

    private void open(int id) throws Throwable {
        // A running harness is stopped first because ride opens three levels in one test, and the
        // @After stops only the last.
        if (h != null) h.stop();
        h = GameHarness.start(true, false);
        level = LevelMapsTest.open(h, id);
        hero = level.hero;
    }

    /** Takes away the abilities MrToc.create gives. */
    private void noAbility() throws Throwable {
        h.run(() -> {
            MrToc.data.clearAbilities();
            // updateAbility is called after clearing so the hero is brought in line with the
            // cleared data.
            hero.updateAbility();
        });
    }

    private <T extends Actor> T find(Class<T> type, Predicate<T> match) {
        return GameHarness.find(stage(level).getRoot(), type, match);
    }

    private <T extends Actor> T find(Class<T> type) {
        return find(type, t -> true);
    }

    /**
     * Presses the key, lets the seconds pass, then releases it.
     */
    private void hold(int key, float seconds) throws Throwable {
        h.key(key, true);
        h.frames(seconds);
        h.key(key, false);
    }

    @Test
    public void inLevel13sPoolASwimmerSwimsOutAndOneWhoCannotDrowns() throws Throwable {
        open(13);
        noAbility();
        Water pool = find(Water.class);
        BreathMeter meter = GameHarness.find(overlay(level), BreathMeter.class);
        // Swimming is granted for now without being saved to the data.
        hero.setCanSwimTmp();
        h.place(hero, pool.getX(), pool.getBottom() + 40);
        // L and D are both held. D is let go once the hero is on ground past the pool, but L stays
        // down for the rest of the test.
        h.key(Keys.L, true);
        h.key(Keys.D, true);
        h.frames(0.3f);
        assertTrue(hero.isInWater() && meter.isVisible() && hero.getInWaterBreath() < 1);
        h.until(() -> !hero.isInAir() && hero.getLeft() > pool.getRight(), 3);
        h.key(Keys.D, false);
        h.frames(0.2f);
        // out of the water the breath is whole again
        assertTrue(!hero.isInWater() && hero.getInWaterBreath() == 1 && !meter.isVisible());

        // Calling noAbility again takes away the temporary swim, so this time the hero cannot
        // swim.
        noAbility();
        int[] deaths = {0};
        // Counts HERO_DIE messages so that a single death can be checked.
        h.run(() -> hero.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor actor) {
                if (message == Hero.HERO_DIE) deaths[0]++;
            }
        }));
        h.place(hero, pool.getX(), pool.getBottom() + 40);
        // With L still held from before, the hero stays more than 32 below the water's top.
        h.frames(3);
        // jumping from the bottom does not get it out; the meter empties
        assertTrue(hero.isInWater() && meter.isVisible() && hero.getBottom() < pool.getTop() - 32);
        // Breath falls from 1 to about 0.7 in 3 s, roughly 0.1 a second, so it runs out some 7 s
        // later, within the 7.5 s allowed.
        assertEquals(0.7f, hero.getInWaterBreath(), 0.02f);
        h.until(() -> hero.hasDie, 7.5f);
        assertTrue(hero.getInWaterBreath() <= 0 && level.state == Level.HERO_DIE);
        h.frames(0.5f);
        // Half a second after dying, only one HERO_DIE has been sent.
        assertEquals(1, deaths[0]);
    }

    @Test
    public void level31sLavaKillsHeroAndEnemyAndItsWaterDrownsAnEnemy() throws Throwable {
        open(31);
        Lava lava = find(Lava.class);
        // The second lookup excludes Lava, which the Water.class search could otherwise match.
        Water water = find(Water.class, w -> !(w instanceof Lava));
        Enemy drowned = entity(level, Enemy.class);
        h.place(drowned, water.getX(), water.getTop());
        h.until(() -> drowned.hasDie, 1);
        // The clip frame on death differs by cause: 10 after drowning and 23 after lava.
        assertEquals(10, drowned.getClip().getCurFrameId());
        h.until(() -> drowned.getStage() == null, 2);
        // Looked up only after the first enemy has left the stage.
        Enemy burnt = entity(level, Enemy.class);
        h.place(burnt, lava.getX(), lava.getTop() + 60);
        h.until(() -> burnt.hasDie, 1);
        assertEquals(23, burnt.getClip().getCurFrameId());
        h.until(() -> burnt.getStage() == null, 2);

        h.place(hero, lava.getX(), lava.getTop() + 60);
        h.until(() -> hero.hasDie, 1);
        assertTrue(hero.getHealthRatio() == 0 && level.state == Level.HERO_DIE);
        // The LevelFailed overlay follows within 3 s.
        h.until(() -> GameHarness.find(overlay(level), LevelFailed.class) != null, 3);
    }

    @Test
    public void level121sFireHurtsAndPushesOutAndItsSecondFireGoesOnAndOff() throws Throwable {
        open(121);
        Fire2 fire2 = find(Fire2.class);
        // Picks a Fire other than fire2.
        Fire fire = find(Fire.class, f -> f != fire2);
        // Waits for fire2 to go off before putting the hero in it.
        h.until(() -> !fire2.isOn(), 4);
        // harmless while off, burning again two seconds later
        h.place(hero, fire2.getX(), fire2.getBottom() + hero.getHeight() / 2);
        h.frames(1);
        assertEquals(1, hero.getHealthRatio(), 0);
        h.until(fire2::isOn, 1.5f);
        h.frames(0.1f);
        // Once on again, it takes 0.4 of the health ratio and throws the hero upward.
        assertTrue(hero.getHealthRatio() == 0.6f && hero.v.y > 0);

        h.place(hero, fire.getRight() + 60, fire.getBottom() + hero.getHeight() / 2);
        // The hero waits out its immunity before walking left into the other fire.
        h.until(() -> !hero.immune, 4);
        h.key(Keys.A, true);
        h.until(() -> hero.getHealthRatio() < 0.6f, 1);
        h.key(Keys.A, false);
        // This hit takes another 0.4, leaving 0.2, and pushes the hero right and up, away from the
        // fire.
        assertTrue(hero.getHealthRatio() == 0.2f && hero.v.x > 0 && hero.v.y > 0);
        h.frames(1);
        assertTrue(!hero.isInAir() && hero.getLeft() > fire.getRight());
    }

    @Test
    public void elevatorsCarryTheHeroToEachOfTheirStops() throws Throwable {
        ride(124, Elevator.class, 0, 6, 0, 0);
        ride(54, Elevator2.class, 0, -2, 0, 0);
        // Stops are pairs of tile offsets (32 units) from the lift's start. Level 62's lift goes
        // up 5 tiles, right 4, back left, and down to the start.
        ride(62, Elevator3.class, 0, 5, 4, 5, 0, 5, 0, 0);
    }

    private void ride(int id, Class<?> type, int... stops) throws Throwable {
        open(id);
        Elevator lift = find(Elevator.class);
        // find also returns subclasses, so the exact class is checked.
        assertSame(type, lift.getClass());
        float x0 = lift.getX(), y0 = lift.getY();
        h.place(hero, x0, lift.getTop() + hero.getHeight() / 2);
        for (int i = 0; i < stops.length; i += 2) {
            float x = x0 + stops[i] * 32, y = y0 + stops[i + 1] * 32;
            // Waits until the lift is within 1 unit of the stop, with the x and y distances added.
            // The hero must then stand on it with its feet at the lift's top.
            h.until(() -> Math.abs(lift.getX() - x) + Math.abs(lift.getY() - y) < 1, 5);
            assertSame(lift, hero.standOn);
            assertEquals(lift.getTop(), hero.getBottom(), 1);
        }
    }

    @Test
    public void level81sTunnelsMoveAnEnemyAndTheHeroThatReturnsOnlyOnceOut() throws Throwable {
        open(81);
        // in and out are a tunnel and its pair.
        Tunnel in = level.getTunnels().first(), out = in.getPair();
        Enemy enemy = entity(level, Enemy.class);
        // the enemy walks into the far mouth and comes out of the near one
        h.until(() -> Math.abs(enemy.getX() - in.getX()) < 10, 4);
        // and the hero goes the other way, once the mouth it left is free
        h.frames(1.2f);
        h.place(hero, out.getX(), out.getY());
        // Put in the out mouth, the hero tunnels within 0.1 s and is playing again within 0.6 s at
        // the in mouth, at full vertical scale.
        h.until(() -> level.state == Level.HERO_TUNNELLING, 0.1f);
        h.until(() -> level.state == Level.PLAY, 0.6f);
        assertTrue(hero.getX() == in.getX() && hero.getScaleY() == 1);
        // it does not go back while it stays in the mouth, only once it has left it
        h.frames(2);
        // Staying in the mouth for 2 s does not send it back.
        assertEquals(in.getX(), hero.getX(), 1);
        // Walking right out of the mouth, then left into it with A held, brings the hero out near
        // the other mouth within 1.5 s.
        hold(Keys.D, 0.6f);
        h.frames(1);
        h.key(Keys.A, true);
        h.until(() -> Math.abs(hero.getX() - out.getX()) < 20, 1.5f);
    }

    @Test
    public void level65sSwitchOpensTheGateForItsTimeTickingAndTheEnemyGetsOut() throws Throwable {
        open(65);
        // The spy replaces MrToc.media so playSound calls are recorded while still being carried
        // out.
        Media media = MrToc.media = spy(MrToc.media);
        Switch sw = entity(level, Switch.class);
        Gate gate = find(Gate.class);
        Enemy enemy = entity(level, Enemy.class);
        // The gate opens by rising by its own height.
        float closed = gate.getY(), open = closed + gate.getHeight();
        float on = touch(sw);
        h.until(() -> gate.getY() == open, 1);
        h.until(() -> enemy.getLeft() > gate.getRight() + 150, 5);
        // the hero in the doorway holds it open after its 6 seconds
        h.place(hero, gate.getX(), closed);
        // Runs until 7 s after the touch. With the hero in the doorway the gate is still open, and
        // six ticks have played.
        h.frames(on + 7 - h.time);
        assertEquals(open, gate.getY(), 0);
        verify(media, times(6)).playSound("tick");
        // Moved 70 left, out of the doorway, the gate closes within 1 s.
        h.place(hero, gate.getX() - 70, closed);
        h.until(() -> gate.getY() == closed, 1);
        // touched again, it stays open for its time, then closes
        on = touch(sw);
        // The gate is open 5.9 s after the touch and closed by 6.7 s.
        h.frames(on + 5.9f - h.time);
        assertEquals(open, gate.getY(), 0);
        h.until(() -> gate.getY() == closed, 0.8f);
    }

    /** The hero onto the switch and off again; the time it was touched. */
    private float touch(Switch sw) throws Throwable {
        // The hero is on the switch for 0.1 s, then 200 left of it. The return value subtracts
        // that 0.1 s to give the time it was stepped on.
        h.place(hero, sw.getX(), sw.getY() + hero.getHeight() / 2);
        h.frames(0.1f);
        h.place(hero, sw.getX() - 200, sw.getY());
        return h.time - 0.1f;
    }

    @Test
    public void level65sBatflapLetsTheHeroFlyFlappingOnJumpUntilItsBarEmpties() throws Throwable {
        open(65);
        noAbility();
        BatflapHolder bat = entity(level, BatflapHolder.class);
        h.place(hero, bat.getX(), bat.getY());
        h.frames(0.2f);
        // Without the fly ability, meeting the bat does nothing: the hero does not fly and the bat
        // stays available.
        assertFalse(hero.isFlying || !bat.isAvailable);

        // Flying is granted for now while the hero is still on the bat, which it takes within 0.2
        // s.
        hero.setCanFlyTmp();
        h.until(() -> hero.isFlying, 0.2f);
        FlyBar bar = find(FlyBar.class);
        assertTrue(bar.isVisible() && !bat.isAvailable);
        // over the pit with no bottom
        float y = hero.getY() + 150;
        // x 704 is 22 tiles, and the hero is set 150 above where it was.
        h.place(hero, 22 * 32, y);
        // Eight flaps, each a 0.1 s press then 0.45 s, make 4.4 s in all, with the hero in the air
        // after each one.
        for (int i = 0; i < 8; i++) {
            hold(Keys.L, 0.1f);
            h.frames(0.45f);
            assertTrue(hero.isInAir());
        }
        // it would have fallen 14000 in that time
        assertTrue(hero.getY() > y - 250);
        h.place(hero, bat.getX() + 150, bat.getY());
        // The flight ends within 36 s, and the bar then hides.
        h.until(() -> !hero.isFlying, 36);
        assertFalse(bar.isVisible());
        // a jump again, higher than a flap
        hold(Keys.L, 0.1f);
        // After 0.1 s of L the hero is already more than 50 above the bat's y.
        assertTrue(hero.getY() > bat.getY() + 50);
    }
}
