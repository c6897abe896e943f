/*
 * Plays through three ends of a stage. A cleared stage with a better score, confirmed with key 5,
 * stores 5000 as the high score in the Level store and goes on through loading to play. A cleared
 * stage left with the right soft key returns to the menu. A life at 0 gives the fail screen, whose
 * left soft key also returns to the menu.
 */
package gamePackage;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ResultTest {
    @Test
    public void confirmKeepsABetterScoreAndLoadsTheNextStageRightSoftAndAFailGoToTheMenu() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toPlay();
        run.freeze();
        run.set("score", Integer.valueOf(5000));
        // the stage has run out of notes
        run.set("notesRemaining", Integer.valueOf(0));
        run.framesUntil(18, 120);
        // the result waits for the player
        for (int i = 0; i < 40; i++) {
            run.frame();
        }
        assertEquals(18, GameRun.state());
        run.tapKey(GameRun.KEY_0 + 5);
        assertEquals(17, GameRun.state());
        assertEquals(1, GameRun.getInt("chainLength"));
        assertEquals(5000, GameRun.getInt("highScore"));
        // Reading record 1 directly shows that the score reached storage, not only the highScore
        // field.
        RecordStore store = RecordStore.openRecordStore("Level", false);
        assertEquals(5000, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        run.thaw();
        // With frames running again, the game passes through state 2 and into play at 7.
        run.waitFor(2);
        run.waitFor(7);

        run.freeze();
        run.set("notesRemaining", Integer.valueOf(0));
        run.framesUntil(18, 120);
        run.tapKey(GameRun.RIGHT_SOFT);
        assertEquals(5, GameRun.state());

        // the fail screen: a life at 0
        run.thaw();
        run.toPlay();
        run.freeze();
        ((int[]) GameRun.get("lifePoints"))[0] = 0;
        // A life at 0 reaches the result state on the very next frame.
        run.framesUntil(18, 1);
        run.tapKey(GameRun.LEFT_SOFT);
        assertEquals(5, GameRun.state());
    }
}
