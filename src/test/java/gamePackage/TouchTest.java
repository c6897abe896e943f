/*
 * At the sound question, taps at the centre and at the bottom middle change nothing, and the
 * bottom-left corner acts as the left soft key; later, the bottom-right corner leaves the high
 * score screen (58) like the right soft key.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {
    @Test
    public void bottomCornersActAsTheSoftKeysAndOtherTapsDoNothing() throws Exception {
        GameRun run = new GameRun();
        run.waitFor(201);
        run.tap(120, 160);
        run.tap(120, 300);
        assertEquals(201, GameRun.state());
        run.tap(20, 300);
        assertTrue(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        run.waitFor(5);
        run.press(GameRun.DOWN);
        run.press(GameRun.FIRE);
        run.waitFor(58);
        run.tap(220, 300);
        run.waitFor(5);
    }
}
