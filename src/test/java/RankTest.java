/*
 * Sets up the final tally of the results screen for a chosen level, distance and hits. Level 0
 * weighs distance by 5 and hits by 30, and level 1 by 10 and 40. Each 2000 points move the rank
 * one text on from text 37: 17995 gives 45 and 18000 gives 46.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RankTest extends GameHarness {

    @Test
    public void eachLevelWeighsDistanceAndHitsAndRanksStepEvery2000Points() {
        assertResult(0, 200, 10, 1300, 37);
        assertResult(1, 200, 10, 2400, 38);
        assertResult(0, 399, 0, 1995, 37);
        assertResult(0, 400, 0, 2000, 38);
        assertResult(0, 3599, 0, 17995, 45);
        assertResult(0, 3600, 0, 18000, 46);
    }

    /**
     * Screen 44 with subState 2 is the finished tally, so one frame sets the score and draws the
     * rank as the seventh string.
     */
    private static void assertResult(int level, int distance, int hits, int score, int rankText) {
        state.screen = 44;
        state.subState = 2;
        state.selectedLevel = level;
        state.distance = distance;
        state.hitTally = hits;
        frame();
        assertEquals(score, state.score);
        assertEquals(state.texts[rankText], shown().get(6));
    }
}
