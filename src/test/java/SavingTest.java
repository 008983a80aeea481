import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each test starts the program (GameDriver.restart, the game's own start-up) and starts it again to read back. */
public class SavingTest {
    /** The in-memory record stores are shared by the test JVM: the next test starts without a saved store. */
    @AfterEach
    void forgetTheStore() {
        // Deleting a store that does not exist throws, and that is ignored.
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
    }

    /** Turns the first block the rules accept, as fire on the cursor does. */
    private static void twist() {
        // Cell is y * 8 + x, so cell 13 is (5, 1). Column 7 is never tried, and cell 54 is (6, 6).
        for (int cell = 0; cell < 55 && !Game2.moveInProgress; cell++) {
            if ((cell & 7) != 7) {
                Game2.cursorX = cell & 7;
                Game2.cursorY = cell >> 3;
                // The same input bit Fire sets, so the move starts through the game's own key
                // handling.
                GameState.inputMask = 0x10000;
                Game2.dispatchKey();
            }
        }
        assertTrue(Game2.moveInProgress);
    }

    @Test
    void aGameQuitInPlayIsContinuedAfterARestartWithTheSameBoardAndScore() {
        GameDriver.startToPlay(0);
        Game2.levelIndex = 4;
        Score.totalScore = 4321;
        PuzzleBoard.chancesLeft = 2;
        GameDriver.key(Canvas.FIRE);   // the move is saved as it starts
        assertEquals(4, Game2.state);
        // These are copies, because the live arrays change as the move plays on.
        long[] board = PuzzleBoard.cellLayers.clone();
        int[] timers = PuzzleBoard.cellTimers.clone();
        // The cursor is packed as y * 8 + x.
        int cursor = (Game2.cursorY << 3) + Game2.cursorX;
        long seed = Game2.seed;
        int theme = WaveGrid.themeIndex;
        GameDriver.key(GameDriver.SOFT_RIGHT);   // the pause menu: quit, yes
        GameDriver.tapValue(15);
        GameDriver.tapValue(104);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);

        // A restart reloads the save. Waits up to 200 frames for the wheel.
        GameDriver.restart();
        assertTrue(GameDriver.until(GameState.MAIN_MENU, 200));
        GameDriver.playMode(0);
        assertEquals(6, GameState.screenId);     // continue or new game
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        assertArrayEquals(board, PuzzleBoard.cellLayers);
        assertArrayEquals(timers, PuzzleBoard.cellTimers);
        assertEquals(4321, Score.totalScore);
        assertEquals(4, Game2.levelIndex);
        assertEquals(2, PuzzleBoard.chancesLeft);
        assertEquals(cursor, (Game2.cursorY << 3) + Game2.cursorX);
        assertEquals(seed, Game2.seed);
        assertEquals(theme, WaveGrid.themeIndex);
        assertEquals(4, Game2.state);            // the interrupted move plays on from the saved turn
        assertTrue(GameDriver.untilIdle(2000));

        GameDriver.key(GameDriver.SOFT_RIGHT);   // quit again: a new game replaces the saved one
        GameDriver.tapValue(15);
        GameDriver.tapValue(104);
        GameDriver.playMode(0);
        // 94 picks a new game on the continue screen, which starts from score 0 and level 0.
        GameDriver.tapValue(94);
        assertEquals(0, Score.totalScore);
        assertEquals(0, Game2.levelIndex);
    }

    @Test
    void progressReadsBackAfterANewStart() {
        GameDriver.restart();
        Game2.slotEnabled[3] = true;
        Sequencer.stepCounts[0] = 7;
        Sequencer.stepCounts[1] = 3;
        // Bits 0, 32 and 34 are set, so the read-back must keep the long's upper half.
        ActionQueue.shownTips = 0x500000001L;
        Score.bestCleared = 17;
        Score.bestCascades = 5;
        // Ending the game writes the progress read back below.
        Navigator.endGame(-1, true, false);

        GameDriver.restart();
        assertTrue(Game2.slotEnabled[3]);
        assertFalse(Game2.slotEnabled[2]);
        assertEquals(7, Sequencer.stepCounts[0]);
        assertEquals(3, Sequencer.stepCounts[1]);
        // A count never set reads back as -1.
        assertEquals(-1, Sequencer.stepCounts[2]);
        assertEquals(0x500000001L, ActionQueue.shownTips);
        assertEquals(17, Score.bestCleared);
        assertEquals(5, Score.bestCascades);
    }

    @Test
    void aGreatMoveIsReplayedFromItsSlotAtHalfSpeed() {
        GameDriver.restart();
        // With every tip marked shown, no popup opens and takes the input.
        ActionQueue.shownTips = -1L;
        PuzzleBoard.startGame(1, 0, false);
        GamePlay.runUntilIdle(2000);
        twist();
        long[] before = PuzzleBoard.cellLayers.clone();
        int score = Score.totalScore;
        PuzzleBoard.points = 30; // the move is worth 30
        GamePlay.runUntilIdle(2000);
        long[] after = PuzzleBoard.cellLayers.clone();
        assertEquals(3, KeyState.softKeyIndex[0]);

        // The Replay key's input bit. It restores the board and score from before the move.
        GameState.inputMask = 0x400000;
        Game2.dispatchKey();
        assertEquals(11, Game2.state);
        assertTrue(Game2.replaying);
        assertArrayEquals(before, PuzzleBoard.cellLayers);
        assertEquals(score, Score.totalScore);
        // Up to 40 updates for the replay to reach the move.
        for (int i = 0; i < 40 && Game2.state == 11; i++) {
            Game2.update();
        }
        assertEquals(4, Game2.state);
        Game2.update();
        // During a replay one update scrolls half a step.
        assertEquals(GridRenderer.stepSize / 2, PuzzleBoard.scrollOffset);
        GamePlay.runUntilIdle(2000);
        assertFalse(Game2.replaying);
        // the same seed gives the same refill: the move ends on the same board
        assertArrayEquals(after, PuzzleBoard.cellLayers);
    }
}
