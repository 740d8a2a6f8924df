/*
 * Drives the Intro, its exit screen and the level list through the GameHarness. The tests check
 * the Intro messages and loaded fonts, the back and escape keys leading to the exit screen, and
 * the yes button ending the app. They page through the list and check unlocks, the achievement
 * panel and sharing, all against saved data. A second start on a kept save shows one more list
 * page and a talk screen that opens the market.
 */
package com.fendeto.games.mrtoc;

import static com.fendeto.games.mrtoc.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.fendeto.games.mrtoc.levels.TalkScreen;
import com.melvevio.games.ActorClip;
import java.util.concurrent.TimeUnit;
import org.junit.*;

/** The Intro, its exit screen and the level list, driven as a player does. */
public class MenuTest {
    private GameHarness h;

    @After
    public void stop() throws InterruptedException {
        if (h != null) h.stop();
    }

    @Test
    public void startShowsIntroAndExitScreenLeavesTheApp() throws Throwable {
        h = GameHarness.start(true, true);
        // Both fonts were generated with these glyphs during startup.
        assertTrue(MrToc.font36.getData().hasGlyph('W') && MrToc.font120.getData().hasGlyph('7'));
        assertTrue(h.screen() instanceof Intro);
        assertEquals(1, h.handler.count(MrToc.ON_INTRO));

        h.run(() -> MrToc.data.setLastLevelId(37)); // worlds 3 to 13 left
        h.key(Keys.BACK, true);
        assertTrue(h.screen() instanceof ExitScreen);
        // With the last level id 37, the exit screen counts 11 worlds left.
        assertNotNull(label(stage(h.screen()).getRoot(), "You have 11 World's left"));
        h.tap(button(stage(h.screen()).getRoot(), "no_btn"));
        assertTrue(h.screen() instanceof Intro);

        h.key(Keys.ESCAPE, true);
        assertTrue(h.screen() instanceof ExitScreen);
        h.tap(button(stage(h.screen()).getRoot(), "yes_btn"));
        assertEquals(1, h.handler.count(MrToc.ON_EXIT));
        // The yes button leads all the way to the game's dispose, which counts the latch down.
        assertTrue("the app ends", h.ended.await(10, TimeUnit.SECONDS));
    }

    private Array<Integer> openLevels() {
        Array<Integer> open = new Array<Integer>();
        // Open levels are the icons that take touches, in tree order.
        for (LevelIcon i : findAll(stage(h.screen()).getRoot(), LevelIcon.class, i -> i.getTouchable() == Touchable.enabled)) open.add(i.getLevelId());
        return open;
    }

    /** Pages with the next arrow until it hides, checking the page shown; returns the last page. */
    private int pageToEnd(Group root) throws Throwable {
        ImageButton next = button(root, "next_eps_btn");
        int page = 1;
        // Each tap slides the list one page of 960 left: after the first tap, level 11's parent
        // sits at -960. The loop is capped at 20 pages.
        for (; next.isVisible() && page < 20; page++) {
            h.tap(next);
            h.frames(0.6f);
            assertEquals(-960 * page, h.icon(11).getParent().getX(), 1);
        }
        return page;
    }

    @Test
    public void levelListPagesUnlocksAchievementShareAndBack() throws Throwable {
        h = GameHarness.start(true, true);
        Group root = stage(h.openList()).getRoot();
        assertEquals(new Array<Integer>(new Integer[] {11}), openLevels());
        // The previous arrow is the image button whose image is flipped horizontally.
        ImageButton prev = find(root, ImageButton.class, b -> ((TextureRegionDrawable) b.getStyle().imageUp).getRegion().isFlipX());
        assertFalse(prev.isVisible());
        int page = pageToEnd(root);
        assertEquals(13, page);
        // Taps back until the arrow hides, which must land on page 1 with an offset of 0.
        for (; prev.isVisible() && page > 0; page--) {
            h.tap(prev);
            h.frames(0.6f);
        }
        assertEquals(1, page);
        assertEquals(0, h.icon(11).getParent().getX(), 1);

        h.tap(button(root, "share_btn"));
        assertEquals(1, h.handler.count(MrToc.ON_SHARE));
        h.tap(button(root, "back_btn"));
        h.frames(0.6f);
        assertTrue(h.screen() instanceof Intro);

        // levels 11 and 12 played: 13 opens; jewels 1, 2 and 3 found; coins 50% and 70%
        h.run(() -> {
            MrToc.data.saveLevelData(11, new Array<Integer>(new Integer[] {1, 2}), 50, 30);
            MrToc.data.saveLevelData(12, new Array<Integer>(new Integer[] {3}), 70, 20);
        });
        root = stage(h.openList()).getRoot();
        assertEquals(new Array<Integer>(new Integer[] {11, 12, 13}), openLevels());

        Achievement panel = find(root, Achievement.class, a -> true);
        // The panel rests 225 below the stage, and a touch near the top of its visible button
        // slides it up to 0.
        assertEquals(-225, panel.getY(), 0.1f);
        h.touch(find(panel, ImageButton.class, ImageButton::isVisible), 0.5f, 0.8f, true, true);
        h.frames(0.6f);
        assertEquals(0, panel.getY(), 0.1f);
        String abilities = find(panel, TextArea.class, t -> true).getText();
        assertTrue(abilities, abilities.matches("(?s).*Swim.*walljump.*Fly.*"));
        // Jewels 1, 2 and 3 give a total of "3".
        assertNotNull(find(panel, Label.class, l -> l.getText().toString().equals("3")));
        // The mean of 50% and 70% is 60%.
        assertNotNull(label(panel, "60%"));
        h.tap(find(panel, ImageButton.class, ImageButton::isVisible));
        h.frames(0.6f);
        assertEquals(-225, panel.getY(), 0.1f);
    }

    @Test
    public void underConstructionPageFromTheSecondStart() throws Throwable {
        // A first start, stopped at once, makes this start the second session, which shows a 14th
        // list page.
        GameHarness.start(true, true).stop();
        h = GameHarness.start(false, true);
        assertEquals(2, MrToc.data.getNumSession());
        LevelList list = h.openList();
        assertEquals(14, pageToEnd(stage(list).getRoot()));

        h.tap(find(stage(list), ActorClip.class));
        TalkScreen talk = find(overlay(list), TalkScreen.class);
        TextButton yes = find(talk, TextButton.class, b -> b.getText().toString().equals("Sure"));
        // The talk screen advances one step per tap, up to 10 taps, until the Sure button shows.
        for (int i = 0; i < 10 && !yes.isVisible(); i++) h.tap(talk);
        assertNotNull(label(talk, "Do you want to do it now??"));
        h.tap(yes);
        assertEquals(1, h.handler.count(MrToc.ON_OPEN_MARKET));
        // Agreeing removes the talk screen from its stage.
        assertNull(talk.getStage());
    }
}
