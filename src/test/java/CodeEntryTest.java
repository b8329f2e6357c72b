/*
 * Reaches a sprite in the code game and plants a known three-digit code. It checks that correct
 * digits advance codeIndex, a non-digit key is ignored, and a wrong digit resets progress. It then
 * checks that a finished code performs the sprite's needed action, and that timeBonusCount 2 gives
 * three digits and 9 gives six.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeEntryTest extends GameHarness {

    @Test
    public void aWrongDigitRestartsTheCodeAndCodesGrowWithTimeUpToSixDigits() {
        openFromMainMenu(CODE_GAME);
        press(SELECT);
        press(SELECT);
        int sprite = approachNextSprite();

        // Only the first three of the sixteen slots are used, because codeLength is set to 3, so
        // typing 4 completes the code.
        state.codeDigits = new int[] { 3, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        state.codeLength = 3;
        state.timeBonusCount = 2;
        type(3);
        type(1);
        assertEquals(2, state.codeIndex);
        canvas.keyPressed(UP);
        assertEquals("not a digit", 2, state.codeIndex);
        type(9);
        assertEquals(0, state.codeIndex);
        assertEquals(0, state.actionState);
        type(3);
        type(1);
        type(4);
        assertEquals(neededAction(sprite), state.actionState);
        assertEquals("one digit more per 1000 frames", 3, state.codeLength);
        assertEquals(0, state.codeIndex);

        // beginCode(1) draws a new code, and with nine time bonuses it is expected to be six
        // digits long.
        state.timeBonusCount = 9;
        state.beginCode(1);
        assertEquals(6, state.codeLength);
    }
}
