/*
 * Plays level 2 with eight right actions and lets stumbles end the run, reaching a score above
 * 2000 before name entry. It steps the last letter, appends one, and presses select. This saves
 * the name and opens the high-score screen, where the name's drawn string is followed by its
 * score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameEntryTest extends GameHarness {

    @Test
    public void theNameIsEditedWithTheKeysAndSavedAndTheScoreAppearsInItsTable() {
        openFromMainMenu(NORMAL_GAME);
        startLevel(2);
        for (int i = 0; i < 8; i++) {
            meetNextSprite(true);
        }
        stumbleToGameOver();
        press(SELECT);
        tallyResults();
        int score = state.score;
        assertTrue("a score for the table", score > 2000);
        press(SELECT);
        assertEquals(42, state.screen);

        String name = state.playerName;
        press(DOWN);
        // Down raises the last letter by one, so a name ending in E is expected to end in F.
        String edited = name.substring(0, name.length() - 1) + (char) (name.charAt(name.length() - 1) + 1);
        assertEquals(edited, state.playerName);
        press(RIGHT);
        press(UP);
        // Right appends Z, which up steps back to Y.
        assertEquals(edited + "Y", state.playerName);
        frame();
        assertEquals("Score: " + score, shown().get(0));

        press(SELECT);
        assertEquals("high scores", 23, state.screen);
        frame();
        // Each name is drawn just before its score, so the entry after the name must be this
        // score.
        int row = shown().indexOf(edited + "Y");
        assertTrue(row > 0);
        assertEquals(Integer.toString(score), shown().get(row + 1));
    }
}
