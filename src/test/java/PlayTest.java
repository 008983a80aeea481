import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of Classic, Zen and Blitz, through Game2 and PuzzleBoard as the game loop drives them. */
public class PlayTest {
    @BeforeAll
    static void start() {
        GameDriver.start();
    }

    @Test
    void aMoveThatMatchesClearsAndScores() {
        GamePlay.start(0, 7);
        int cell = GamePlay.matchingBlock();
        assertTrue(cell >= 0);
        GamePlay.twist(cell);
        assertEquals(4, Game2.state);
        GamePlay.runUntilIdle(600);
        assertTrue(Score.totalScore > 0);
        assertTrue(PuzzleBoard.scoreGain >= 3);
        assertEquals(0L, PuzzleBoard.cellLayers[21]);
    }

    @Test
    void aFullGoalBarCompletesTheLevel() {
        GamePlay.start(0, 11);
        assertEquals(57, PuzzleBoard.timeLimit);
        PuzzleBoard.scoreGain = PuzzleBoard.timeLimit - 1;
        GamePlay.twist(GamePlay.matchingBlock());
        GamePlay.runUntil(2, 600);
        assertEquals(7, Game2.subState);
        GamePlay.runUntilIdle(3000);
        assertEquals(1, Game2.levelIndex);
        assertEquals(64, PuzzleBoard.timeLimit);
        assertEquals(0, PuzzleBoard.scoreGain);
    }

    @Test
    void aBombAtZeroWithNoChanceLeftEndsTheGame() {
        GamePlay.start(0, 3);
        GamePlay.setBoard(GamePlay.plainBoard());
        PuzzleBoard.cellLayers[13] |= 1L << 40;
        PuzzleBoard.cellTimers[40] = 1;
        PuzzleBoard.levelIndex = 0;
        GamePlay.twist(0);                       // a turn that makes no run
        GamePlay.runUntil(9, 300);
        assertEquals(40, CellFocus.focusCell);
        GamePlay.runUntil(8, 100);
        GamePlay.runUntil(2, 600);
        assertTrue(Game2.levelCleared);
        for (int n = 0; n < 600 && Game2.levelCleared; n++) {
            GamePlay.frame(0);
        }
        assertFalse(Game2.levelCleared);         // Progress.finishLevel was called: the results
        assertTrue(Game2.gameStarted);
    }

    @Test
    void classicRollsHazardsAfterMoves() {
        GamePlay.start(0, 5);
        Game2.levelIndex = 5;
        Game2.endedRound = true;
        long hazards = 0L;
        for (int move = 0; move < 40 && hazards == 0L; move++) {
            GamePlay.twist(GamePlay.matchingBlock());
            GamePlay.runUntilIdle(1000);
            hazards = PuzzleBoard.cellLayers[7] | PuzzleBoard.cellLayers[11] | PuzzleBoard.cellLayers[13] | PuzzleBoard.cellLayers[15];
        }
        assertTrue(hazards != 0L, "a bomb, coal, a lock warning or a doom gem appeared");
    }

    @Test
    void zenHasNoBombsNorOtherHazards() {
        GamePlay.start(1, 5);
        Game2.levelIndex = 5;
        for (int move = 0; move < 12; move++) {
            GamePlay.twist(GamePlay.matchingBlock());
            GamePlay.runUntilIdle(1000);
            for (int layer = 10; layer <= 15; layer++) {
                if (layer != 12) {
                    assertEquals(0L, PuzzleBoard.cellLayers[layer], "layer " + layer);
                }
            }
            assertEquals(0L, PuzzleBoard.cellLayers[7]);
        }
    }

    @Test
    void blitzEndsWhenTheClockRunsOut() {
        GamePlay.start(3, 9);
        assertEquals(4500 - 1, PuzzleBoard.startTime, 60);
        PuzzleBoard.startTime = 3;
        GamePlay.runUntil(2, 10);
        assertTrue(Game2.levelCleared);
        assertEquals(7, Game2.subState);
        assertTrue(TextLayout.scrollText.toString().startsWith(TextLayout.texts[152]));
    }

    @Test
    void blitzFirstLevelLoadsItsTileTheme() {
        GamePlay.start(3, 9);
        for (int i = 0; i < 200 && WaveGrid.keyIndex < 10; i++) {
            GamePlay.start(3, 9);   // Blitz picks its theme at random: until a tile theme (keys 10..17)
        }
        assertNotNull(Config.image(230 + WaveGrid.keyIndex - 10));
    }
}
