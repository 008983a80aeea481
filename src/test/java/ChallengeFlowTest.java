import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Challenge puzzles played by twists made through Game2's keys and frames. */
class ChallengeFlowTest {
    // colour layer per cell; twisting the block at (3,3) lines up a red and an orange three
    static final String[] BOARD = {
        "01234560",
        "23456012",
        "45601234",
        "60021456",
        "12303115",
        "34560123",
        "56012345",
        "01234560",
    };

    @BeforeAll
    static void boot() {
        GameDriver.start();
    }

    @BeforeEach
    void puzzleInPlay() {
        Game2.resetState();
        Sequencer.resetStepCounts();
        ActionQueue.doneActions = -1L; // no tip popups
        GameState.screenId = -1;
        Game2.mode = 2;
        Game2.state = 3;
    }

    static void start(int stage, int step) {
        Sequencer.stage = stage;
        Sequencer.stepCounts[stage] = step;
        ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
        for (int cell = 0; cell < 64; cell++) {
            PuzzleBoard.cellLayers[BOARD[cell / 8].charAt(cell % 8) - '0'] |= 1L << cell;
        }
        Sequencer.buildCommand(Sequencer.currentKey(), false);
    }

    /** Fire on the block at (x, y), then run frames until play waits for the next twist or a result is shown. */
    static void twist(int x, int y) {
        GamePlay.twist((y << 3) + x);
        assertEquals(4, Game2.state);
        for (int frame = 0; frame < 3000 && GameState.screenId == -1 && Game2.state != 3; frame++) {
            GamePlay.frame(0);
        }
    }

    @Test
    void solvedPuzzleReachesStatus52AndLightsItsStar() {
        start(0, 3); // 1-4: clear 6 gems in one move
        twist(3, 3);
        assertEquals(52, GameState.screenId);
        assertEquals(4, Sequencer.stepCounts[0]);
        assertEquals(-1, Sequencer.stepCounts[1]);
        Sequencer.stepCounts[0] = 0;
        GameState.setStatus(52); // a stage's first star opens the next stage
        assertEquals(0, Sequencer.stepCounts[1]);
    }

    @Test
    void puzzleFailedOnItsLastMoveReachesStatus54() {
        start(0, 2); // 1-3: 12 moves, red matches in a row 2
        PuzzleBoard.comboCount = 11;
        twist(0, 0); // no match
        assertTrue(Game2.levelCleared);
        assertEquals(54, GameState.screenId);
        assertEquals(2, Sequencer.stepCounts[0]);
    }

    @Test
    void goalCountersFollowTheMoves() {
        start(0, 0); // 1-1: 15 moves, gems cleared 15
        assertEquals(" Gems cleared: 0/15", Sequencer.outBuffer.toString());
        GameState.queueEvent(44, false); // the start pop-up names the puzzle and shows its goal
        String popup = TextLayout.textBuffer.toString();
        assertTrue(popup.startsWith("Stage 1, puzzle 1/7") && popup.endsWith("Gems cleared: 0/15"), popup);
        GameState.screenId = -1;
        twist(3, 3);
        assertTrue(Sequencer.indexB >= 6);
        assertEquals(" Gems cleared: " + Sequencer.indexB + "/15", Sequencer.outBuffer.toString());
        assertEquals(14, PuzzleBoard.tickInterval);
    }
}
