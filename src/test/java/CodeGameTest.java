/*
 * Goes through the code game's instruction screen into play and checks that the wrapped
 * instruction lines are exactly what gets drawn. Play is expected even after a digit is typed
 * while select is still held. In play, a wrong first digit performs nothing and leaves codeIndex
 * at 0. Typing every digit of the code performs the needed action, and playing past the sprite
 * counts a hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CodeGameTest extends GameHarness {

    @Test
    public void instructionsThenTheShownDigitsPerformTheNeededAction() {
        openFromMainMenu(CODE_GAME);
        press(SELECT);
        assertEquals("instructions", 41, state.screen);
        frame();
        assertTrue(state.lineCount > 1);
        assertEquals(Arrays.asList(state.wrappedLines).subList(0, state.lineCount), shown());
        canvas.keyPressed(SELECT);
        frame();
        // One more than the first digit, wrapping 9 to 0, so it never matches: a first digit of 9
        // types 0.
        type((state.codeDigits[0] + 1) % 10);
        canvas.keyReleased(SELECT);
        assertEquals("play, with a digit typed before select is let go", 32, state.screen);

        int sprite = approachNextSprite();
        // Copies only the codeLength digits that form the code; the later slots are not part of
        // it.
        int[] code = Arrays.copyOf(state.codeDigits, state.codeLength);
        type((code[0] + 1) % 10);
        assertEquals("a wrong digit performs nothing", 0, state.actionState);
        assertEquals(0, state.codeIndex);
        for (int digit : code) {
            type(digit);
        }
        assertEquals(neededAction(sprite), state.actionState);
        playPast(sprite);
        assertEquals(1, state.hitTally);
    }
}
