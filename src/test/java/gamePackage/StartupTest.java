/*
 * Follows startup from the logo (200) to the sound question (201), where the left soft key turns
 * music on, then through 202 or 6 to the main menu (5), while console output is captured to check
 * that no resource failed to load.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartupTest {
    @Test
    public void logoSoundQuestionLogoAnimationLoadingThenMenu() throws Exception {
        // every image and tune these screens load is found: the game and the emulator say so otherwise
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        PrintStream err = System.err;
        // Both streams go into one buffer; they are restored before the assert, so a failure
        // prints to the real console.
        System.setOut(new PrintStream(console, true));
        System.setErr(System.out);
        GameRun run = new GameRun();
        assertEquals(200, GameRun.state());
        run.waitFor(201);
        run.press(GameRun.LEFT_SOFT);
        assertTrue(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        int state = GameRun.state();
        // Either state may be current when this is read, because the frame thread keeps running on
        // its own.
        assertTrue("after the sound question: " + state, state == 202 || state == 6);
        run.waitFor(6);
        run.waitFor(5);
        // The pause lets late messages from loading reach the buffer before it is read.
        Thread.sleep(300);
        System.setOut(out);
        System.setErr(err);
        String printed = console.toString();
        assertFalse(printed, printed.contains("createImage") || printed.contains("IOException") || printed.contains("Resource not found"));
    }
}
