import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameHarness {

    @Test
    public void splashScreensLeadToTheMainMenuAndAKeySkipsThem() {
        assertEquals(0, state.screen);
        frames(32);
        assertEquals("the second splash screen follows the first", 1, state.screen);
        frames(52);
        assertEquals(16, state.screen);
        frame();
        assertEquals(Arrays.asList(state.texts[7], state.texts[1], state.texts[2]), shown());

        state.screen = 0;
        press(Canvas.KEY_NUM5);
        assertEquals(16, state.screen);
    }
}
