/*
 * Reaches the quit page (206) from the menu and checks that its right soft key ends the MIDlet
 * with no page request.
 */
package gamePackage;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitThenRightSoftEndsTheMidletWithoutOpeningThePage() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toQuitPage();
        run.press(GameRun.RIGHT_SOFT);
        GameRun.assertEnded(false);
    }
}
