package gamePackage;

import org.junit.Test;

public class ExitToPageTest {
    @Test
    public void exitThenLeftSoftOpensTheGamesPageAndEndsTheMidlet() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.press(GameRun.UP);
        run.press(GameRun.FIRE);
        run.waitFor(205);
        run.press(GameRun.LEFT_SOFT);
        run.waitFor(206);
        run.press(GameRun.LEFT_SOFT);
        GameRun.assertEnded(true);
    }
}
