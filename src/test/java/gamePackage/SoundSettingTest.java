/*
 * Starts with music on through the left soft key, opens entry 4, the sound setting (state 11,
 * inputMode 1), and checks that Right toggles the music: off closes the player and sets
 * currentSong to -1, and on again plays song 10.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundSettingTest {
    @Test
    public void rightTurnsTheMusicOffAndOnAgain() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.LEFT_SOFT);
        // Three Down presses move the cursor from entry 1 to entry 4.
        for (int i = 0; i < 3; i++) {
            run.press(GameRun.DOWN);
        }
        run.press(GameRun.FIRE);
        run.waitFor(11);
        assertEquals(1, GameRun.getInt("inputMode"));
        run.press(GameRun.RIGHT);
        assertFalse(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        assertEquals(Player.CLOSED, ((Player) GameRun.get("bgmPlayer")).getState());
        assertEquals(-1, GameRun.getInt("currentSong"));
        run.press(GameRun.RIGHT);
        assertTrue(((Boolean) GameRun.get("musicEnabled")).booleanValue());
        assertEquals(10, GameRun.getInt("currentSong"));
        run.press(GameRun.RIGHT_SOFT);
        run.waitFor(5);
    }
}
