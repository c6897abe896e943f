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
        run.freeze();
        run.set("highScore", Integer.valueOf(1234));
        run.call("saveLevel", null);
        run.set("highScore", Integer.valueOf(0));
        assertEquals(Boolean.TRUE, run.call("loadLevel", null));
        assertEquals(1234, ((Integer) GameRun.get("highScore")).intValue());

        // a slot that was never saved is missing and loads nothing
        assertFalse(((Boolean) run.call("hasRecordStore", "creatRole2")).booleanValue());
        assertEquals(Boolean.FALSE, run.call("loadGame", "creatRole2"));
        run.set("lives", Integer.valueOf(3));
        run.set("buyIndex", Integer.valueOf(7));
        run.call("saveGame", "creatRole2");
        run.set("lives", Integer.valueOf(0));
        run.set("buyIndex", Integer.valueOf(0));
        assertTrue(((Boolean) run.call("hasRecordStore", "creatRole2")).booleanValue());
        assertEquals(Boolean.TRUE, run.call("loadGame", "creatRole2"));
        assertEquals(3, ((Integer) GameRun.get("lives")).intValue());
        assertEquals(7, ((Integer) GameRun.get("buyIndex")).intValue());
    }
}
