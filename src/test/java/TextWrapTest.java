/*
 * Checks that wrapPages and wrapText break text entries into lines no wider than the screen,
 * without losing or adding a word or a blank entry. The second test builds an entry that fits
 * except for its last character, so it can only be split at its last space. It runs both wrappers
 * on that entry under a ten-second timeout, so the test ends if wrapping does not finish. The
 * game's texts are put back afterwards because the state is shared across the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TextWrapTest extends GameHarness {

    @Test
    public void helpCreditsAndInstructionsWrapWithinTheScreenKeepingEveryWordAndBlankLine() {
        state.wrapPages(state.helpStart, state.helpEnd);
        checkWrapped(state.helpStart, state.helpEnd, Arrays.copyOf(state.pageLines, state.pageLineCount));
        state.wrapPages(state.creditsStart, state.creditsEnd);
        checkWrapped(state.creditsStart, state.creditsEnd, Arrays.copyOf(state.pageLines, state.pageLineCount));
        state.wrapText(47);
        checkWrapped(47, 48, Arrays.copyOf(state.wrappedLines, state.lineCount));
    }

    @Test(timeout = 10000)
    public void anEntryTooWideOnlyByItsLastCharacterIsSplitAtItsLastSpace() {
        // Adds words while the next one fits, then x's while the next one fits, so one more x
        // makes the entry exactly one character too wide.
        String fits = "wrap";
        while (state.font.stringWidth(fits + " wrap") <= state.screenWidth) {
            fits += " wrap";
        }
        while (state.font.stringWidth(fits + "x") <= state.screenWidth) {
            fits += "x";
        }
        String[] texts = state.texts;
        // A single entry replaces all the texts, so index 0 is the wide entry.
        state.texts = new String[] { fits + "x" };
        try {
            state.wrapText(0);
            checkWrapped(0, 1, Arrays.copyOf(state.wrappedLines, state.lineCount));
            state.wrapPages(0, 1);
            checkWrapped(0, 1, Arrays.copyOf(state.pageLines, state.pageLineCount));
        } finally {
            state.texts = texts;
        }
    }

    /**
     * Compares words split on runs of spaces, so spaces dropped at line breaks do not count, and
     * expects as many blank lines as there are blank entries.
     */
    private static void checkWrapped(int start, int end, String[] lines) {
        String[] entries = Arrays.copyOfRange(state.texts, start, end);
        // Each checked text must really wrap, so it gives more lines than entries.
        assertTrue("wrapped", lines.length > entries.length);
        for (String line : lines) {
            assertTrue(line, state.font.stringWidth(line) <= state.screenWidth);
        }
        assertEquals(Arrays.asList(String.join(" ", entries).split(" +")),
                Arrays.asList(String.join(" ", lines).split(" +")));
        assertEquals(Arrays.stream(entries).filter(String::isEmpty).count(),
                Arrays.stream(lines).filter(String::isEmpty).count());
    }
}
