package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {
    @Test
    public void logoSoundQuestionLogoAnimationLoadingThenMenu() throws Exception {
        GameRun run = new GameRun();
        assertEquals(200, GameRun.state());
        run.waitFor(201);
        run.press(GameRun.LEFT_SOFT);
        assertTrue(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        int state = GameRun.state();
        assertTrue("after the sound question: " + state, state == 202 || state == 6);
        run.waitFor(6);
        run.waitFor(5);
    }
}
