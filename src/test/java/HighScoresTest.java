/*
 * Saves one score into each game's table and opens the high-score screen. The first table is drawn
 * as a title and then name and score pairs, from the lowest entry up. The hard table is expected
 * to hold HARDY in rank order. Down, up and select switch between the tables, and select on the
 * second table returns to the main menu with the high-score row selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HighScoresTest extends GameHarness {

    @Test
    public void bothTablesComeFromTheRecordStoreRankedAndTheKeysSwitchAndReturn() {
        saveScore(0, "NORMA", 7000);
        saveScore(1, "HARDY", 9000);
        openFromMainMenu(HIGH_SCORES);
        assertEquals(23, state.screen);
        frame();
        // Drawn from the lowest score at the bottom up to the highest at the top.
        assertEquals(Arrays.asList(state.texts[1], "FearlessFred", "4000", "LauraKraft", "6000", "NORMA", "7000",
                "AndyJones", "8000", "Mr.Outsider", "10000"), shown());
        // The scores are kept ascending, so 9000 lands fourth, between 8000 and 10000.
        assertArrayEquals(new int[] { 4000, 6000, 8000, 9000, 10000 }, state.hardScores);
        assertEquals("HARDY", state.hardNames[3]);

        press(DOWN);
        assertEquals("the second table", 1, state.subState);
        frame();
        assertEquals(state.texts[2], shown().get(0));
        press(UP);
        assertEquals(0, state.subState);
        press(SELECT);
        assertEquals(1, state.subState);
        press(SELECT);
        // Leaving puts the main menu's selection back on the high-score row.
        assertEquals(16, state.screen);
        assertEquals(HIGH_SCORES, state.subState);
    }
}
