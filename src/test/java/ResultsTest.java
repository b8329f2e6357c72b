/*
 * Plays one hit on level 2 into the results screen and checks that the score is distance times 15
 * plus hits times 50. The drawn lines show each labelled figure and then the rank.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ResultsTest extends GameHarness {

    @Test
    public void distanceAndHitsAreTalliedWithTheLevelsWeightsAndTheRankShown() {
        openFromMainMenu(NORMAL_GAME);
        startLevel(2);
        meetNextSprite(true);
        stumbleToGameOver();
        press(SELECT);
        assertEquals("results", 44, state.screen);
        tallyResults();

        int distance = state.distance;
        int hits = state.hitTally;
        int score = distance * 15 + hits * 50;
        assertEquals(score, state.score);
        String[] t = state.texts;
        // The rank text is 37 plus the score divided by 2000, capped at 9 steps: 13000 points give
        // text 43.
        assertEquals(Arrays.asList(t[32] + distance, t[33] + distance * 15, t[34] + hits, t[33] + hits * 50,
                t[35] + score, t[36], t[37 + Math.min(score / 2000, 9)]), shown());

        press(SELECT);
        assertEquals("name entry", 42, state.screen);
    }
}
