/*
 * Puts another Form in front of the game screen during play, then shows the screen again; after
 * that, soft and arrow keys leave the hidden flag set and play in state 7, while key 5 clears the
 * flag.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideTest {
    @Test
    public void shownAgainDuringPlayTheGameWaitsForFive() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toPlay();
        Display display = Display.getDisplay(GameMidlet.instance);
        // The sleeps give the display time to switch away and back before keys are sent.
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        display.setCurrent(run.screen);
        Thread.sleep(300);
        run.press(GameRun.LEFT_SOFT);
        run.press(GameRun.DOWN);
        assertTrue(((Boolean) GameRun.get("hidden")).booleanValue());
        assertEquals(7, GameRun.state());
        run.press(GameRun.KEY_0 + 5);
        assertFalse(((Boolean) GameRun.get("hidden")).booleanValue());
        assertEquals(7, GameRun.state());
    }
}
