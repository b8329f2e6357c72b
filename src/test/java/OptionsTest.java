/*
 * Checks the options screen. Select on the first row flips the platform's soundEnabled, and the
 * second drawn line shows text 12 with text 10 when sound is off and text 9 when it is on. The
 * second row returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OptionsTest extends GameHarness {

    @Test
    public void theSoundToggleFlipsAndShowsOnOrOffAndBackReturns() {
        openFromMainMenu(OPTIONS);
        assertEquals(21, state.screen);
        frame();
        assertEquals(Arrays.asList(state.texts[14], state.texts[15], state.texts[16]), shown());

        // Sound begins enabled, so the first select turns it off and the second turns it back on.
        press(SELECT);
        assertFalse(GameScreen.platform.soundEnabled);
        frame();
        assertEquals(state.texts[12] + " " + state.texts[10], shown().get(1));
        press(SELECT);
        assertTrue(GameScreen.platform.soundEnabled);
        frame();
        assertEquals(state.texts[12] + " " + state.texts[9], shown().get(1));

        press(DOWN);
        press(SELECT);
        assertEquals("back to the main menu", 16, state.screen);
    }
}
