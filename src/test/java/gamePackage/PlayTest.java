package gamePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    private static int lives() throws Exception {
        int[] lives = (int[]) GameRun.get("lifePoints");
        return lives[0] + lives[1] + lives[2] + lives[3];
    }

    @Test
    public void notesHitInTheirWindowScoreMissesCostALifeHeadsEndOnTheirDigit() throws Exception {
        GameRun run = new GameRun();
        run.toMainMenu(GameRun.RIGHT_SOFT);
        run.toPlay();
        run.freeze();
        // no new notes while the test places its own
        run.set("notesRemaining", Integer.valueOf(0));
        int[][] grid = (int[][]) GameRun.get("grid");
        for (int i = 0; i < grid.length; i++) {
            grid[i][0] = 0;
        }
        // Lanes 0 to 3 take Left, Up, Down and Right. Each note starts one step before its window
        // (lanes 0 and 3 step 2 a frame, lanes 1 and 2 step 3) and is still inside it three steps on.
        int[] arrows = {GameRun.LEFT, GameRun.UP, GameRun.DOWN, GameRun.RIGHT};
        int[] before = {53, 111, 223, 90};
        for (int lane = 0; lane < 4; lane++) {
            grid[lane][0] = 1;
            grid[lane][1] = before[lane];
            grid[lane][2] = lane;
            grid[lane][3] = 0;
            int score = GameRun.getInt("score");
            run.tapKey(arrows[(lane + 1) % 4]);
            assertEquals("another lane's arrow, lane " + lane, 1, grid[lane][0]);
            run.tapKey(arrows[lane]);
            assertEquals("hit, lane " + lane, 2, grid[lane][0]);
            assertTrue("score, lane " + lane, GameRun.getInt("score") > score);
            assertEquals("streak, lane " + lane, lane + 1, GameRun.getInt("hitStreak"));
        }

        // a note that runs past its lane's end costs a life and the streak
        int lives = lives();
        grid[0][0] = 1;
        grid[0][1] = 151;
        grid[0][2] = 1;
        run.frame();
        assertEquals(0, grid[0][0]);
        assertEquals(0, GameRun.getInt("hitStreak"));
        assertTrue(lives() < lives);

        // every 20th note brings a head; only its own digit wears it down, and it ends at the last press
        run.set("notesSinceBoss", Integer.valueOf(19));
        run.set("notesRemaining", Integer.valueOf(1));
        for (int i = 0; i < 400 && !((Boolean) GameRun.get("bossActive")).booleanValue(); i++) {
            run.frame();
        }
        assertTrue(((Boolean) GameRun.get("bossActive")).booleanValue());
        int target = GameRun.getInt("bossTarget");
        run.tapKey(GameRun.KEY_0 + (target == 1 ? 9 : 1));
        assertEquals(10, GameRun.getInt("bossHealth"));
        int score = GameRun.getInt("score");
        for (int i = 0; i < 10 && ((Boolean) GameRun.get("bossActive")).booleanValue(); i++) {
            run.tapKey(GameRun.KEY_0 + target);
        }
        assertFalse(((Boolean) GameRun.get("bossActive")).booleanValue());
        assertEquals(score + 300, GameRun.getInt("score"));

        // a life at 0 ends play in the result screen
        int[] all = (int[]) GameRun.get("lifePoints");
        for (int i = 0; i < all.length; i++) {
            all[i] = 50;
        }
        grid[0][0] = 1;
        grid[0][1] = 151;
        grid[0][2] = 1;
        run.framesUntil(18, 3);
    }
}
