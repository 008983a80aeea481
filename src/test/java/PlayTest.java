/*
 * Checks the rules of modes 0, 1 and 3 through GamePlay, which runs Game2 frames as the game loop
 * does: matching moves clear and score, a full goal bar ends the level, bombs count down and cost
 * chances, hazards appear only where the mode allows them, and Blitz runs on a clock and loads
 * only its own tile theme. GameDriver.start runs once for the class, and each test starts a fresh
 * game.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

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
        GamePlay.start(0);
        // The hint's cell, or a negative one when no 2x2 block makes a run.
        int cell = GamePlay.matchingBlock();
        assertTrue(cell >= 0);
        GamePlay.twist(cell);
        // State 4 is a move under way.
        assertEquals(4, Game2.state);
        GamePlay.runUntilIdle(600);
        assertTrue(Score.totalScore > 0);
        assertTrue(PuzzleBoard.scoreGain >= 3);
        assertEquals(0L, PuzzleBoard.cellLayers[21]);
    }

    @Test
    void aFullGoalBarCompletesTheLevelAndOpensChallenge() {
        GamePlay.start(0);
        assertFalse(Game2.slotEnabled[2]);
        assertEquals(57, PuzzleBoard.timeLimit);
        // The limit is 57, so the gain starts at 56, and a scoring run of at least 3 points, as
        // the first test shows, passes it: 56 + 3 = 59.
        PuzzleBoard.scoreGain = PuzzleBoard.timeLimit - 1;
        GamePlay.twist(GamePlay.matchingBlock());
        // The full bar takes play to state 2, in subState 7, before the next level starts.
        GamePlay.runUntil(2, 600);
        assertEquals(7, Game2.subState);
        GamePlay.runUntilIdle(3000);
        assertEquals(1, Game2.levelIndex);
        // The next level has a higher limit of 64, the gain starts again from 0, and the third
        // mode's slot is now open.
        assertEquals(64, PuzzleBoard.timeLimit);
        assertEquals(0, PuzzleBoard.scoreGain);
        assertTrue(Game2.slotEnabled[2]);
    }

    @Test
    void bombsCountDownEachTurnAndOneAtZeroCostsAChance() {
        GamePlay.start(0);
        GamePlay.plainBoardWithABomb();
        PuzzleBoard.chancesLeft = 3;              // chances left
        // A second bomb at cell 50 with 9 turns shows the countdown on a bomb that does not go
        // off.
        PuzzleBoard.cellLayers[13] |= 1L << 50;
        PuzzleBoard.cellTimers[50] = 9;
        GamePlay.twist(0);                       // a turn that makes no run
        GamePlay.runUntil(9, 300);
        // State 9 puts focus on cell 40, the bomb whose timer ran from 1 to 0, while cell 50 went
        // from 9 to 8.
        assertEquals(40, CellFocus.focusCell);
        assertEquals(8, PuzzleBoard.cellTimers[50]);
        GamePlay.runUntilIdle(600);
        assertEquals(2, PuzzleBoard.chancesLeft);
        // Only cell 50 is left in the bomb layer, so the bomb at 40 is gone after costing one
        // chance, 3 to 2.
        assertEquals(1L << 50, PuzzleBoard.cellLayers[13]);
        assertTrue(PuzzleBoard.cellTimers[50] > 8);             // the others gained time
    }

    @Test
    void aBombAtZeroWithNoChanceLeftEndsTheGameWithItsResultsAndLeavesNoSave() {
        GameDriver.startToPlay(0);
        assertTrue(Navigator.hasGame(0));
        GamePlay.plainBoardWithABomb();
        PuzzleBoard.chancesLeft = 0;              // no chance left
        GameDriver.key(Canvas.FIRE);             // the block at (3, 3) makes no run on the plain board
        // Screen 20 must appear within 3000 frames.
        assertTrue(GameDriver.until(20, 3000));
        assertTrue(GameState.gridMode);
        GameDriver.key(Canvas.FIRE);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        GameDriver.playMode(0);                  // nothing to continue: a new game, not the continue screen (6)
        assertEquals(-1, GameState.screenId);
        assertEquals(0, Game2.mode);
    }

    @Test
    void classicRollsHazardsAfterMoves() {
        GamePlay.start(0);
        // Level 5 with endedRound set, then up to 40 matching moves until any of layers 7, 11, 13
        // or 15 holds a cell.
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
        GamePlay.start(1);
        Game2.levelIndex = 5;
        for (int move = 0; move < 12; move++) {
            GamePlay.twist(GamePlay.matchingBlock());
            GamePlay.runUntilIdle(1000);
            // Layers 10 to 15, all except 12, and layer 7 must stay empty after each of 12 moves.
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
        GamePlay.start(3);
        // The clock starts within 60 of 4499.
        assertEquals(4500 - 1, PuzzleBoard.timeLeft, 60);
        // With 3 left, the game must be over within 10 frames.
        PuzzleBoard.timeLeft = 3;
        GamePlay.runUntil(2, 10);
        assertTrue(Game2.gameOver);
        assertEquals(7, Game2.subState);
        assertTrue(TextLayout.scrollText.toString().startsWith(TextLayout.texts[152]));
    }

    @Test
    void blitzFirstLevelLoadsItsTileTheme() {
        GamePlay.start(3);
        // At most 200 fresh starts.
        for (int i = 0; i < 200 && WaveGrid.themeIndex < 10; i++) {
            GamePlay.start(3);      // Blitz picks its theme at random: until a tile theme (themes 10..17)
        }
        assertTrue(WaveGrid.themeIndex >= 10);
        for (int tile = 0; tile < 8; tile++) {   // its tiles are loaded, the other themes' are not
            // Image 230 + tile is loaded only for the current theme: theme 12 loads image 232, and
            // the other seven stay null.
            assertEquals(tile == WaveGrid.themeIndex - 10, Config.image(230 + tile) != null, "tiles " + tile);
        }
    }
}
