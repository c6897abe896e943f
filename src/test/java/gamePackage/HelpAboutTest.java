/*
 * Opens two menu entries that both lead to state 11: entry 5 shows help (inputMode 2), whose left
 * soft key turns to page 1 and whose right soft key returns to the menu with the page back at 0;
 * entry 6 shows about (inputMode 3), checked by painting one frame.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpTurnsItsPageRightSoftGoesBackAboutShowsItsText() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        // Four Down presses move the cursor from entry 1 to entry 5.
        for (int i = 0; i < 4; i++) {
            run.press(GameRun.DOWN);
        }
        run.press(GameRun.FIRE);
        run.waitFor(11);
        assertEquals(2, GameRun.getInt("inputMode"));
        run.press(GameRun.LEFT_SOFT);
        assertEquals(1, GameRun.getInt("helpPage"));
        run.press(GameRun.RIGHT_SOFT);
        run.waitFor(5);
        assertEquals(0, GameRun.getInt("helpPage"));

        run.press(GameRun.DOWN);
        run.press(GameRun.FIRE);
        run.waitFor(11);
        assertEquals(3, GameRun.getInt("inputMode"));
        // Freezing stops the frame thread, so the single frame below paints into the test's own
        // image.
        run.freeze();
        run.frame();
        int[] rgb = new int[240 * 320];
        run.image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int white = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off, so only the colour counts; more than 100 white pixels are taken
            // as drawn text.
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) {
                white++;
            }
        }
        assertTrue("white text pixels: " + white, white > 100);
    }
}
