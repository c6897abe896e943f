package gamePackage;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class KeyInputTest {
    @Test
    public void eachPressActsOnceAndPressesWaitForTheInputDelay() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.freeze();
        // a held key moves the cursor on the frame after the press only
        run.screen.keyPressed(GameRun.DOWN);
        run.frame();
        run.frame();
        assertEquals(2, MainMenuTest.cursor());
        run.screen.keyReleased(GameRun.DOWN);
        run.frame();
        // a press released before the next frame still counts, once
        run.screen.keyPressed(GameRun.DOWN);
        run.screen.keyReleased(GameRun.DOWN);
        run.frame();
        run.frame();
        assertEquals(3, MainMenuTest.cursor());
        // while the input delay runs, presses are dropped
        run.set("frameCounter", Integer.valueOf(2));
        run.screen.keyPressed(GameRun.DOWN);
        run.frame();
        assertEquals(3, MainMenuTest.cursor());
    }

    @Test
    public void keyCodesMapToTheirMasks() throws Exception {
        new GameRun();
        Method mask = GameScreen.class.getDeclaredMethod("getKeyMask", int.class);
        mask.setAccessible(true);
        int[][] table = {{-6, 32768}, {-7, 65536}, {-5, 16416}, {-1, 1028}, {-2, 2304}, {-3, 4112}, {-4, 8256},
            {48, 1}, {53, 32}, {57, 512}, {42, 262144}, {35, 524288}, {0, 0}};
        for (int i = 0; i < table.length; i++) {
            assertEquals("key " + table[i][0], table[i][1], ((Integer) mask.invoke(null, Integer.valueOf(table[i][0]))).intValue());
        }
    }
}
