import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The board rules the jobs rest on, through PuzzleBoard as Game2 drives it. */
public class BoardRulesTest {
    @BeforeAll
    static void start() {
        // Once per class: the state is static and shared, so each test calls GamePlay.start first.
        GameDriver.start();
    }

    // colour 6 is not on the plain board: cells 16, 17 and 25 turn into the run 16, 17, 18 at block 17
    private static int[] runAtRow2() {
        // Colour 6 is set only on these three cells, so the run made by the turn is the only run.
        int[] b = GamePlay.plainBoard();
        b[16] = 6;
        b[17] = 6;
        b[25] = 6;
        return b;
    }

    @Test
    void clearedCellsLetTheCellsAboveFallAndTheBoardRefills() {
        GamePlay.start(0);
        int[] b = runAtRow2();
        GamePlay.setBoard(b);
        GamePlay.twist(17);
        GamePlay.runUntil(6, 300);
        for (int c = 0; c < 3; c++) {
            assertEquals(b[8 + c], GamePlay.colour(16 + c));   // row 1 fell to row 2
            assertEquals(b[c], GamePlay.colour(8 + c));        // row 0 fell to row 1
        }
        // 7 sets bits 0, 1 and 2: exactly the cells 0, 1 and 2.
        assertEquals(7L, PuzzleBoard.cellLayers[22]);           // row 0 refilled
        for (int i = 0; i < 64; i++) {
            // Refills use colours 0..6 only.
            assertTrue(GamePlay.colour(i) >= 0 && GamePlay.colour(i) < 7, "cell " + i);
        }
    }

    @Test
    void aGeneratedBoardHasNoRunAndAtLeastOneTurnThatMakesOne() {
        GamePlay.start(0);
        // The seed in each message lets a failing board be rebuilt.
        for (long seed = 1; seed <= 20; seed++) {
            PuzzleBoard.random.setSeed(seed);
            ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
            PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
            PuzzleBoard.findRegions(PuzzleBoard.cellLayers, true);
            assertEquals(0, PuzzleBoard.regionCount, "seed " + seed);
            assertTrue(GamePlay.matchingBlock() >= 0, "seed " + seed);
        }
    }

    @Test
    void runsOfFourFiveAndSixMakeFlameStarAndSupernova() {
        // Each pair is a run length and the layer that must then hold exactly one gem.
        int[][] runs = { {4, 8}, {5, 9}, {6, 16} };
        for (int[] run : runs) {
            GamePlay.start(0);
            Game2.endedRound = true;             // specials come after the first level
            int[] b = GamePlay.plainBoard();
            for (int c = 0; c < run[0]; c++) {
                b[16 + c] = 6;
            }
            // The 0 at 18 splits the row, so the board holds no run before the turn.
            b[18] = 0;
            b[25] = 6;                           // the turn at block 17 brings 6s to 17 and 18
            GamePlay.setBoard(b);
            GamePlay.twist(17);
            GamePlay.runUntil(6, 300);
            assertEquals(1, ByteUtils.popCount(PuzzleBoard.cellLayers[run[1]]), "run of " + run[0]);
        }
    }

    @Test
    void aMatchedFlameGemBlastsItsThreeByThreeBox() {
        GamePlay.start(0);
        GamePlay.setBoard(runAtRow2());
        // Bit 16 in layer 8, the layer the run of 4 fills above.
        PuzzleBoard.cellLayers[8] |= 1L << 16;   // the gem at 16 is a flame
        GamePlay.twist(17);
        GamePlay.runUntil(6, 300);
        // the run 16..18 and the box 8, 9, 24, 25 around 16 (17 is in both)
        assertEquals(7, PuzzleBoard.scoreGain);
    }

    @Test
    void aCascadeScoresItsRunAtTheRaisedMultiplier() {
        GamePlay.start(0);
        int[] b = runAtRow2();
        b[8] = 5;
        b[24] = 5;
        b[32] = 5;                               // cell 8 falls onto 24 and 32: a second run in column 0
        GamePlay.setBoard(b);
        GamePlay.twist(17);
        GamePlay.runUntil(7, 300);
        // The first run only, before the cascade.
        assertEquals(30, Score.totalScore);      // 3 gems x 10
        GamePlay.runUntil(6, 300);
        GamePlay.runUntil(7, 300);
        assertEquals(20, Score.cellPoints[24]);    // 10 x the multiplier 2
        // At least the 30 from the first run plus 3 gems at 20.
        assertTrue(Score.totalScore >= 90);
    }

    @Test
    void aBlockWithALockedGemDoesNotTurn() {
        GamePlay.start(0);
        GamePlay.setBoard(runAtRow2());
        // Cell 10 in layer 25: the locked gem in block 17.
        PuzzleBoard.cellLayers[10] |= 1L << 25;
        // A copy of the board, to show the refused turn changes nothing.
        long[] board = PuzzleBoard.cellLayers.clone();
        GamePlay.twist(17);
        assertEquals(3, Game2.state);
        assertArrayEquals(board, PuzzleBoard.cellLayers);
    }

    @Test
    void theMeterRisesWithMatchingTurnsAndFallsBackOnAMiss() {
        GamePlay.start(0);
        for (int turn = 0; turn < 3; turn++) {
            // Three matching turns raise phaseIndex by one step.
            PuzzleBoard.regionCount = 1;
            PuzzleBoard.commitPending(true);
        }
        assertEquals(1, PuzzleBoard.phaseIndex);
        PuzzleBoard.regionCount = 0;
        PuzzleBoard.commitPending(true);
        assertEquals(1, PuzzleBoard.phaseIndex);                 // a miss first drops the partial count
        PuzzleBoard.commitPending(true);
        assertEquals(0, PuzzleBoard.phaseIndex);
        // One step short of the target, with no partial count.
        PuzzleBoard.phaseIndex = Game2.stepTarget - 1;
        PuzzleBoard.pendingCount = 0;
        PuzzleBoard.regionCount = 1;
        // At most 5 turns, so a meter that never fills fails the test instead of looping.
        for (int turn = 0; turn < 5 && !PuzzleBoard.finishedFlag; turn++) {
            PuzzleBoard.commitPending(true);
        }
        assertTrue(PuzzleBoard.finishedFlag);                    // the award of state 13
    }
}
