/*
 * Picks the main menu's exit row and runs the timer task once by hand, because the harness
 * cancelled the timer; after that, the emulator no longer holds this MIDlet as current.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {

    @Test
    public void exitFromTheMainMenuDestroysTheMidlet() {
        openFromMainMenu(EXIT);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        canvas.timerTask.run();
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
