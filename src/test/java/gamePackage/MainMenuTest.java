package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MainMenuTest {
    static int cursor() throws Exception {
        return ((Integer) GameRun.get("menuRow")).intValue();
    }

    @Test
    public void arrowsMoveTheCursorAndFireOpensItsEntry() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        assertFalse(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        assertEquals(1, cursor());
        // the cursor wraps from the first entry to the seventh and back
        run.press(GameRun.UP);
        assertEquals(7, cursor());
        run.press(GameRun.DOWN);
        assertEquals(1, cursor());
        run.press(GameRun.DOWN);
        assertEquals(2, cursor());
        // entry 2 shows the high score; the right soft key goes back to the menu
        run.press(GameRun.FIRE);
        run.waitFor(58);
        run.press(GameRun.RIGHT_SOFT);
        run.waitFor(5);
        // entry 7 asks whether to quit; the right soft key says no
        run.press(GameRun.UP);
        assertEquals(7, cursor());
        run.press(GameRun.FIRE);
        run.waitFor(205);
        run.press(GameRun.RIGHT_SOFT);
        run.waitFor(5);
        // entry 1 starts a new game: loading, then play
        run.press(GameRun.DOWN);
        run.press(GameRun.FIRE);
        run.waitFor(7);
    }
}
