/*
 * Opens help from the main menu and checks its paged text. The first page shows only the lines
 * that fit the screen height. Down and up move the page index and stop at both ends. The right
 * soft key returns to the main menu, where the next row opens credits, paged the same way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HelpAndCreditsTest extends GameHarness {

    @Test
    public void theirTextPagesWithUpAndDownAndCancelReturns() {
        openFromMainMenu(HELP);
        assertEquals(18, state.screen);
        // Lines per page is the screen height divided by the layout's line height; for example,
        // 320 pixels at 20 per line gives 16.
        int perPage = state.screenHeight / GameScreen.layout.pageLineHeight;
        assertTrue("more than one page", state.pageLineCount > perPage);
        assertEquals(state.texts[state.helpStart], state.pageLines[0]);
        assertTrue(shown().containsAll(page(0, perPage)));
        assertFalse(shown().contains(state.pageLines[perPage]));

        press(DOWN);
        assertEquals(1, state.pageIndex);
        // The second page may be short, so only the lines left after the first page are compared.
        assertEquals(page(1, perPage), shown().subList(0, Math.min(perPage, state.pageLineCount - perPage)));
        pressTimes(DOWN, 20);
        // Twenty presses overshoot, so the index must stop at the last page: 40 lines at 16 per
        // page stop at index 2.
        assertEquals(state.pageLineCount / perPage, state.pageIndex);
        pressTimes(UP, 20);
        assertEquals(0, state.pageIndex);

        press(RIGHT_SOFT);
        assertEquals(16, state.screen);
        press(DOWN);
        press(SELECT);
        assertEquals(20, state.screen);
        assertEquals(state.texts[state.creditsStart], state.pageLines[0]);
        assertTrue(state.pageLineCount > perPage);
        assertTrue(shown().containsAll(page(0, perPage)));
        press(RIGHT_SOFT);
        assertEquals(16, state.screen);
    }

    /**
     * The lines of the given page, cut off at pageLineCount on the last page.
     */
    private static List<String> page(int index, int perPage) {
        int end = Math.min((index + 1) * perPage, state.pageLineCount);
        return Arrays.asList(state.pageLines).subList(index * perPage, end);
    }
}
