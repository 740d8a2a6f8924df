/*
 * Plays story pieces of particular levels through the real level list: a sign read and closed on
 * 31, a helper's conversation on 12, the swim course entered from 13 and left again, and level 41
 * as a plain Level. Each test starts its own harness, mostly through open, and the @After stops
 * it. meet walks the hero to the first visible actor of a type until the overlay offers the space
 * prompt for it.
 */
package com.fendeto.games.mrtoc.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.GameHarness;
import com.fendeto.games.mrtoc.MrToc;
import org.junit.After;
import org.junit.Test;

/** Signs, helpers, the swim course and the generic level 41, on their maps. */
public class LevelStoryTest {
    private GameHarness h;

    @After
    public void stop() throws InterruptedException {
        h.stop();
    }

    private Level open(int id) throws Throwable {
        h = GameHarness.start(true, false);
        return LevelMapsTest.open(h, id);
    }

    /**
     * Finds the first visible actor of the type, then keeps the hero on it until the overlay's
     * "space_read" button (for signs) or "space_talk" button (for anything else) is visible,
     * within 5. The actor is returned so the caller can use it.
     */
    private <T extends Actor> T meet(final Level level, final Class<T> type) throws Throwable {
        final T thing = GameHarness.find(GameHarness.stage(level).getRoot(), type, t -> t.isVisible());
        h.until(() -> {
            level.hero.setPosition(thing.getX(), thing.getY());
            return GameHarness.button(GameHarness.overlay(level).getRoot(), type == Sign.class ? "space_read" : "space_talk").isVisible();
        }, 5);
        return thing;
    }

    @Test
    public void aSignShowsItsTitleAndTextUntilClosed() throws Throwable {
        Level level = open(31);
        meet(level, Sign.class);
        // The first SPACE opens the SignRead and pauses the level, and the second closes it and
        // resumes play.
        h.key(Input.Keys.SPACE, true);
        SignRead read = GameHarness.find(GameHarness.overlay(level), SignRead.class);
        assertTrue(level.isPaused());
        assertNotNull(GameHarness.label(read, "BEWARE"));
        assertNotNull(GameHarness.label(read, "You'll instantly die when touch lava"));
        h.key(Input.Keys.SPACE, true);
        assertFalse(level.isPaused());
        assertTrue(read.getStage() == null && level.state == Level.PLAY);
    }

    @Test
    public void level12sHelperSpeaksLineByLine() throws Throwable {
        Level level = open(12);
        Helper helper = meet(level, HelperChild.class);
        h.key(Input.Keys.SPACE, true);
        TalkScreen talk = GameHarness.find(GameHarness.overlay(level), TalkScreen.class);
        // Images 100 wide in the talk screen are taken as the two speaker icons: the first shows
        // on the hero's lines, the second on the helper's.
        Array<Image> icons = GameHarness.findAll(talk, Image.class, i -> i.getWidth() == 100);
        for (Helper.Conversation line : helper.getConversation()) {
            assertNotNull(line.content, GameHarness.label(talk, line.content));
            assertEquals(line.heroTalk, icons.get(0).isVisible());
            assertEquals(!line.heroTalk, icons.get(1).isVisible());
            // Each SPACE moves to the next line. After the last one the talk screen has left its
            // stage and the level is no longer paused.
            h.key(Input.Keys.SPACE, true);
        }
        assertTrue(talk.getStage() == null && !level.isPaused());
    }

    @Test
    public void theSwimTeacherRunsTheCourseFromLevel13() throws Throwable {
        h = GameHarness.start(true, false);
        // Abilities are cleared so swimming starts unlearned, and five jewels are added before the
        // level opens.
        h.run(() -> {
            MrToc.data.clearAbilities();
            MrToc.data.incNumJewels(5);
        });
        final Level level = LevelMapsTest.open(h, 13);
        // Taking one coin first gives numCoins a value the course must carry over.
        LevelMapsTest.take(h, level, LevelMapsTest.coins(level).first());
        final int coins = level.numCoins;
        final float health = level.hero.getData().health;
        meet(level, HelperKungfu.class);
        // Three SPACE presses step through the conversation before its "Sure" button is tapped,
        // and 0.1 s later the screen is the course.
        for (int i = 0; i < 3; i++) h.key(Input.Keys.SPACE, true);
        h.tap(GameHarness.find(GameHarness.overlay(level).getRoot(), TextButton.class, b -> b.getText().toString().equals("Sure")));
        h.frames(0.1f);
        final Level course = (Level) h.screen();
        // In the course the hero can swim while the saved data still says it cannot, and coins,
        // fruits and health come over unchanged.
        assertTrue(course instanceof LevelSwimCourse && course.hero.isCanSwim() && !MrToc.data.isHeroCanSwim());
        assertEquals(coins, course.numCoins);
        assertEquals(level.numFruits, course.numFruits);
        assertEquals(health, course.hero.getData().health, 0);
        assertTrue(GameHarness.find(GameHarness.stage(course), Water.class).getRight() < course.finish.getX());

        LevelMapsTest.take(h, course, LevelMapsTest.coins(course).first());
        h.until(() -> {
            // The course hero is moved only while the course is on screen, and the wait ends once
            // the level is shown again.
            if (h.screen() == course) course.hero.setPosition(course.finish.getX(), course.finish.getY());
            return h.screen() == level;
        }, 5);
        assertTrue(MrToc.data.isHeroCanSwim() && level.hero.isCanSwim());
        // The coin taken in the course is added to the level's count on return, and swimming is
        // now saved.
        assertEquals(coins + 1, level.numCoins);
    }

    @Test
    public void level41IsTheGenericLevel() throws Throwable {
        Level level = open(41);
        assertSame(Level.class, level.getClass());
        assertEquals(90, level.numCoinsToFinish);
        // The test compares region identity, so the background must use the exact region atlas2
        // hands out under that name.
        assertSame(MrToc.atlas2.findRegion("episode1_bg"), ((TextureRegionDrawable) level.bg.getDrawable()).getRegion());
    }
}
