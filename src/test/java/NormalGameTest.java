/*
 * Follows a normal game from level select into play. Eight frames add two to distance and move the
 * ground and the runner's frame. The needed action on a sprite counts a hit. A wrong action starts
 * a stumble, actionState 32, without a hit, and stumbling on without keys ends on the game-over
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NormalGameTest extends GameHarness {

    @Test
    public void theNeededActionCountsAHitAWrongOneStumblesAndStumblesEndTheRun() {
        openFromMainMenu(NORMAL_GAME);
        assertEquals(22, state.screen);
        frame();
        assertEquals(Arrays.asList(state.texts[18], state.texts[19], state.texts[20]), shown());
        startLevel(1);
        assertEquals("play", 32, state.screen);
        assertEquals(0, state.gameMode);

        int distance = state.distance;
        int ground = state.groundScroll;
        int stride = state.runnerFrame;
        // Two more after eight frames means distance rises by one every four frames.
        frames(8);
        assertEquals(distance + 2, state.distance);
        assertNotEquals(ground, state.groundScroll);
        assertNotEquals(stride, state.runnerFrame);

        meetNextSprite(true);
        assertEquals(1, state.hitTally);
        assertNotEquals(32, state.actionState);

        while (state.actionState != 0) {
            frame();
        }
        int hits = state.hitTally;
        // meetNextSprite(false) presses down for a jump sprite and up otherwise, so the key is
        // never the needed one.
        meetNextSprite(false);
        assertEquals("a stumble", 32, state.actionState);
        assertEquals(hits, state.hitTally);

        stumbleToGameOver();
        assertEquals(48, state.screen);
        frame();
        assertTrue(shown().contains(state.texts[22]));
    }
}
