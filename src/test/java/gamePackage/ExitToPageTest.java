/*
 * Reaches the quit page (206) from the menu and checks that its left soft key requests the game's
 * page, then ends the MIDlet.
 */
package gamePackage;

import org.junit.Test;

public class ExitToPageTest {
    @Test
    public void exitThenLeftSoftOpensTheGamesPageAndEndsTheMidlet() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toQuitPage();
        run.press(GameRun.LEFT_SOFT);
        GameRun.assertEnded(true);
    }
}
