/*
 * Checks how saved scores enter the record store's tables. Each test deletes the store first, so
 * it starts from the default entries. Each table keeps five scores in ascending order. A new score
 * equal to an old one ranks below it, and a score under the lowest is dropped. Loading twice gives
 * the same table, and saving to one game's table leaves the other unchanged.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

public class ScoreTableTest extends GameHarness {

    @Before
    public void emptyTheRecordStore() throws Exception {
        try {
            // A missing store throws RecordStoreNotFoundException, which is ignored, so the first
            // test also starts from the defaults.
            RecordStore.deleteRecordStore(GameScreen.layout.saveName);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    @Test
    public void theTableKeepsTheFiveHighestRankedWithANewEqualScoreBelowTheOld() {
        saveScore(0, "MID", 7000);
        saveScore(0, "EVEN", 8000);
        saveScore(0, "LOW", 2000);
        saveScore(0, "TOP", 12000);
        state.loadNormalScores();
        // The defaults 2000 to 10000 first lose 2000 to MID and 4000 to EVEN. EVEN's 8000 sits
        // below AndyJones's. LOW's 2000 is too low to enter, and TOP pushes out 6000.
        assertArrayEquals(new int[] { 7000, 8000, 8000, 10000, 12000 }, state.normalScores);
        assertArrayEquals(new String[] { "MID", "EVEN", "AndyJones", "Mr.Outsider", "TOP" }, state.normalNames);
    }

    @Test
    public void eachGameHasItsOwnTableRebuiltOnEveryLoad() {
        saveScore(1, "HARD", 9000);
        state.loadNormalScores();
        state.loadNormalScores();
        // Saving to the hard table leaves the normal table at its defaults.
        assertArrayEquals(new int[] { 2000, 4000, 6000, 8000, 10000 }, state.normalScores);
        state.loadHardScores();
        state.loadHardScores();
        assertArrayEquals(new int[] { 4000, 6000, 8000, 9000, 10000 }, state.hardScores);
        assertArrayEquals(new String[] { "FearlessFred", "LauraKraft", "AndyJones", "HARD", "Mr.Outsider" },
                state.hardNames);
    }
}
