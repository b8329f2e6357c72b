/*
 * On the name-entry screen, up and down step the last letter with A and Z wrapping, and left does
 * not shorten a one-letter name. Right appends letters up to twelve, and left removes the last
 * one.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NameEditingTest extends GameHarness {

    @Test
    public void lettersWrapAndNamesRunFromOneToTwelveLettersEditedAtTheEnd() {
        press(Canvas.KEY_NUM0);
        // The screen is set directly, so name entry is tested without playing a game.
        state.screen = 42;
        assertEquals("A", state.playerName);
        press(UP);
        assertEquals("Z", state.playerName);
        press(DOWN);
        assertEquals("A", state.playerName);
        press(LEFT);
        assertEquals("A", state.playerName);

        // From one letter, eleven presses reach twelve, and the twelfth press adds nothing.
        pressTimes(RIGHT, 12);
        assertEquals("AZZZZZZZZZZZ", state.playerName);
        press(UP);
        assertEquals("AZZZZZZZZZZY", state.playerName);
        press(LEFT);
        press(DOWN);
        assertEquals("AZZZZZZZZZA", state.playerName);
    }
}
