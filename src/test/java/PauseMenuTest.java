/*
 * Starts play from level select and opens the pause menu. Continue resumes play, the left soft key
 * reopens the menu and the right soft key continues. The second row leads to the main menu, and
 * the third destroys the MIDlet once the timer task runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuTest extends GameHarness {

    @Test
    public void continueMainMenuAndExitAndCancelContinues() {
        openFromMainMenu(NORMAL_GAME);
        // The first select starts play from level select; the second opens the pause menu.
        press(SELECT);
        press(SELECT);
        assertEquals("pause menu", 40, state.screen);
        frame();
        assertTrue(shown().containsAll(Arrays.asList(state.texts[23], state.texts[24], state.texts[25])));
        int distance = state.distance;
        press(SELECT);
        assertEquals("continue", 32, state.screen);
        // Distance grows during the frames of the press, which shows play resumed.
        assertTrue(state.distance > distance);

        press(LEFT_SOFT);
        assertEquals(40, state.screen);
        press(RIGHT_SOFT);
        assertEquals("cancel continues", 32, state.screen);

        press(SELECT);
        press(DOWN);
        press(SELECT);
        assertEquals("main menu", 16, state.screen);

        openFromMainMenu(NORMAL_GAME);
        press(SELECT);
        press(SELECT);
        // Down stops at the last row instead of wrapping: three presses from row 0 end on row 2,
        // so one up gives row 1.
        pressTimes(DOWN, 3);
        press(UP);
        assertEquals(1, state.subState);
        press(DOWN);
        press(SELECT);
        // The exit takes effect only when the timer task runs, which the harness has to call
        // because it cancelled the timer.
        canvas.timerTask.run();
        assertNotSame("exit destroys the MIDlet", midlet, MIDletBridge.getCurrentMIDlet());
    }
}
