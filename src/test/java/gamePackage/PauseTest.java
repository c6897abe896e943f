package gamePackage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    /** While frozen: the key that moves to the row (0 for none), then confirm. */
    private static void choose(GameRun run, int keyToRow, int state) throws Exception {
        if (keyToRow != 0) {
            run.tapKey(keyToRow);
        }
        run.tapKey(GameRun.FIRE);
        assertEquals(state, GameRun.state());
    }

    @Test
    public void rowsResumeConfirmQuitSoundAndHelpAndRightSoftComesBack() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toPlay();
        run.freeze();
        run.tapKey(GameRun.LEFT_SOFT);
        assertEquals(9, GameRun.state());
        choose(run, 0, 7);
        run.tapKey(GameRun.LEFT_SOFT);
        assertEquals(9, GameRun.state());

        choose(run, GameRun.DOWN, 131);
        run.tapKey(GameRun.RIGHT_SOFT);
        assertEquals(9, GameRun.state());
        choose(run, GameRun.DOWN, 11);
        assertEquals(1, GameRun.getInt("inputMode"));
        run.tapKey(GameRun.RIGHT_SOFT);
        assertEquals(9, GameRun.state());
        choose(run, GameRun.DOWN, 11);
        assertEquals(2, GameRun.getInt("inputMode"));
        run.tapKey(GameRun.RIGHT_SOFT);
        assertEquals(9, GameRun.state());

        // down from the last row wraps to the first, and up from the first to the last
        choose(run, GameRun.DOWN, 7);
        run.tapKey(GameRun.LEFT_SOFT);
        run.tapKey(GameRun.UP);
        // the pause table's cursor wraps the same way, to the last of its five entries
        assertEquals(5, GameRun.getInt("menuRow"));
        run.tapKey(GameRun.UP);
        choose(run, GameRun.UP, 131);
        run.tapKey(GameRun.LEFT_SOFT);
        assertEquals(5, GameRun.state());
    }
}
