/*
 * Checks the main menu's selection. Up from the first row wraps to the exit row, down wraps back,
 * and select on the code game row opens level select with gameMode 1.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest extends GameHarness {

    @Test
    public void upAndDownMoveTheSelectionWrappingAtBothEndsAndSelectOpensIt() {
        press(Canvas.KEY_NUM0);
        assertEquals(NORMAL_GAME, state.subState);
        press(UP);
        assertEquals(EXIT, state.subState);
        frame();
        // With exit, row 6, selected, the drawn texts are 6, 7 and 1: the row before it, the
        // selection, and the first row after wrapping.
        assertEquals(Arrays.asList(state.texts[6], state.texts[7], state.texts[1]), shown());
        press(DOWN);
        assertEquals(NORMAL_GAME, state.subState);
        press(DOWN);
        assertEquals(CODE_GAME, state.subState);

        press(SELECT);
        assertEquals("level select", 22, state.screen);
        assertEquals(1, state.gameMode);
    }
}
