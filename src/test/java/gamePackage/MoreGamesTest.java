/*
 * From the main menu, two Down presses reach entry 3 (state 204), whose left soft key requests the
 * game's page and ends the MIDlet.
 */
package gamePackage;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void leftSoftOpensTheGamesPageAndEndsTheMidlet() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.press(GameRun.DOWN);
        run.press(GameRun.DOWN);
        run.press(GameRun.FIRE);
        run.waitFor(204);
        run.press(GameRun.LEFT_SOFT);
        GameRun.assertEnded(true);
    }
}
