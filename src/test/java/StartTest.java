/*
 * Checks startup. The first splash gives way to the second after 32 frames, and the main menu
 * follows 52 frames later, drawing the last, first and second rows. A key on a splash skips
 * straight to the menu. Pausing and then restarting the MIDlet leaves the game active.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest extends GameHarness {

    @Test
    public void splashScreensLeadToTheMainMenuAKeySkipsThemAndAPauseLeavesItRunning() throws Exception {
        assertEquals(0, state.screen);
        frames(32);
        assertEquals("the second splash screen follows the first", 1, state.screen);
        frames(52);
        assertEquals(16, state.screen);
        frame();
        // The selected first row is drawn between the last row, which wraps around, and the
        // second.
        assertEquals(Arrays.asList(state.texts[7], state.texts[1], state.texts[2]), shown());

        // Going back to the first splash shows that a number key skips both splashes at once.
        state.screen = 0;
        press(Canvas.KEY_NUM5);
        assertEquals(16, state.screen);

        // The emulator pauses the MIDlet when its window is minimised and starts it on restore.
        Display.getDisplay(midlet).setCurrent(canvas);
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        settle();
        assertTrue("the game runs on after a resume", state.active);
    }
}
