/*
 * Round-trips saved data through the in-memory record stores by calling the screen's private save
 * and load methods: first the high score, then a named slot that holds roleIndex and
 * purchaseCount.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordStoreTest {
    @Test
    public void highScoreAndRoleSlotsSurviveSaveAndLoad() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        // Freezing keeps the frame thread from touching these fields while the test sets and reads
        // them.
        run.freeze();
        run.set("highScore", Integer.valueOf(1234));
        run.call("saveHighScore", null);
        // The field is zeroed between save and load, so the assert shows that 1234 came back from
        // the store and not from memory.
        run.set("highScore", Integer.valueOf(0));
        assertEquals(Boolean.TRUE, run.call("loadHighScore", null));
        assertEquals(1234, ((Integer) GameRun.get("highScore")).intValue());

        // a slot that was never saved is missing and loads nothing
        assertFalse(((Boolean) run.call("hasRecordStore", "creatRole2")).booleanValue());
        // The slot can be missing here because each test class runs in its own JVM with record
        // stores kept only in memory.
        assertEquals(Boolean.FALSE, run.call("loadGame", "creatRole2"));
        run.set("roleIndex", Integer.valueOf(3));
        run.set("purchaseCount", Integer.valueOf(7));
        run.call("saveGame", "creatRole2");
        // Both fields are cleared before loading, so the asserts below pass only if loadGame
        // restores 3 and 7.
        run.set("roleIndex", Integer.valueOf(0));
        run.set("purchaseCount", Integer.valueOf(0));
        assertTrue(((Boolean) run.call("hasRecordStore", "creatRole2")).booleanValue());
        assertEquals(Boolean.TRUE, run.call("loadGame", "creatRole2"));
        assertEquals(3, ((Integer) GameRun.get("roleIndex")).intValue());
        assertEquals(7, ((Integer) GameRun.get("purchaseCount")).intValue());
    }
}
