/*
 * Checks that Data stores jewels, coin percentage and time per level in libGDX preferences, and
 * counts a running jewel total. One headless app is started for the whole class so that Gdx.app
 * and its preferences exist, and each test starts from a cleared Data. The last test edits the
 * stored values directly through the "prefMrToc2" preferences and expects Data to reject the
 * hand-changed coin value.
 */
package com.fendeto.games.mrtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Array;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Saved progress through Data, on headless libGDX preferences. */
public class DataTest {
    private static HeadlessApplication app;
    private Data data;

    @BeforeClass
    public static void startApp() {
        // The adapter does nothing: the app is only needed for Gdx.app, and GameHarness.config
        // puts its preferences files under target/prefs.
        app = new HeadlessApplication(new ApplicationAdapter() {}, GameHarness.config());
    }

    @AfterClass
    public static void stopApp() {
        app.exit();
    }

    @Before
    public void clearData() {
        // Preferences are kept on disk between tests and runs, so every test clears them first and
        // starts with no saved level.
        data = new Data();
        data.clear();
    }

    private static Array<Integer> jewels(Integer... ids) {
        return new Array<Integer>(ids);
    }

    @Test
    public void levelsAreKeptApart() {
        data.saveLevelData(1, jewels(1, 3), 80, 45);
        data.saveLevelData(2, jewels(2), 35, 120);

        assertEquals(jewels(1, 3), data.getJewels(1));
        assertEquals(80, data.getCoinPerc(1));
        assertEquals(45, data.getTime(1));
        assertEquals(jewels(2), data.getJewels(2));
        assertEquals(35, data.getCoinPerc(2));
        assertEquals(120, data.getTime(2));
        // Level 3 was never saved, so it reads back as an empty jewel array and zeros.
        assertEquals(0, data.getJewels(3).size);
        assertEquals(0, data.getCoinPerc(3));
        assertEquals(0, data.getTime(3));
    }

    @Test
    public void jewelTotalGrowsOnlyByNewJewels() {
        // Trace of the total: {1} gives 1, {1,2,3} adds 2 and 3 to make 3, a repeat with other
        // coins stays 3, jewel 2 of level 2 makes 4, and a later {1} on level 1 does not lower it.
        data.saveLevelData(1, jewels(1), 10, 10);
        assertEquals(1, data.getNumJewels());
        data.saveLevelData(1, jewels(1, 2, 3), 10, 10);
        assertEquals(3, data.getNumJewels());
        data.saveLevelData(1, jewels(1, 2, 3), 20, 10);
        assertEquals(3, data.getNumJewels());
        data.saveLevelData(2, jewels(2), 10, 10);
        assertEquals(4, data.getNumJewels());
        data.saveLevelData(1, jewels(1), 10, 10);
        assertEquals(4, data.getNumJewels());
    }

    @Test
    public void valueEditedByHandReadsAsUnset() {
        Preferences prefs = Gdx.app.getPreferences("prefMrToc2");
        data.saveLevelData(4, jewels(2), 50, 10);
        // Snapshot of every stored value after the first save, so that the loop can spot the keys
        // that the second save changed.
        Map<String, Object> before = new HashMap<String, Object>(prefs.get());
        data.saveLevelData(4, jewels(2), 60, 10);
        assertEquals(60, data.getCoinPerc(4));

        // Only the coin value (and its check) changed; overwrite the plain integer among them.
        int edited = 0;
        for (Map.Entry<String, ?> e : prefs.get().entrySet()) {
            String value = String.valueOf(e.getValue());
            // A value of one to nine digits with an optional sign always fits an int, so the
            // parseInt below cannot throw.
            if (value.equals(String.valueOf(before.get(e.getKey()))) || !value.matches("-?\\d{1,9}")) continue;
            // Adding 4 makes the stored coin value disagree with whatever Data saved beside it.
            prefs.putInteger(e.getKey(), Integer.parseInt(value) + 4);
            edited++;
        }
        // Flushed before Data reads the values back.
        prefs.flush();

        assertEquals(1, edited);
        // Only the coin value reads as unset (0); the time and jewels of the same level are
        // unaffected.
        assertEquals(0, data.getCoinPerc(4));
        assertEquals(10, data.getTime(4));
        assertTrue(data.getJewels(4).contains(2, false));
    }
}
