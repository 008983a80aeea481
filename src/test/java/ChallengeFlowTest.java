import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

/** Challenge puzzles opened from the stage list and played with the game's keys and frames, to their results. */
class ChallengeFlowTest {
    // colour layer per cell; twisting the block at (3,3) lines up a red and an orange three, at (0,0) nothing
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

    /** From the main menu, with Challenge open, every tip seen and the stages at their steps: the stage's puzzle. */
    static void startAt(int stage, int step, int otherStages) {
        GameDriver.startToMenu();
        // All bits set counts every tip as seen, so no tip pop-up comes between the key presses.
        ActionQueue.shownTips = -1L;
        Game2.slotEnabled[2] = true;
        // The fill must come before the stage's own step, or it would overwrite it.
        java.util.Arrays.fill(Sequencer.stepCounts, otherStages);
        Sequencer.stepCounts[stage] = step;
        GameDriver.playMode(2);
        // Rows of the stage list carry the value 80 + stage.
        GameDriver.tapValue(80 + stage);
        assertTrue(GameDriver.until(44, 2000));   // the puzzle's goal pop-up
    }

    /** The text of the pop-up on screen, as GameState.setScreen wrapped it. */
    static String popupText() throws ReflectiveOperationException {
        java.lang.reflect.Field f = TextLayout.class.getDeclaredField("wrapBuffer");
        f.setAccessible(true);
        return f.get(null).toString();
    }

    static void layOutBoard() {
        int[] colours = new int[64];
        for (int cell = 0; cell < 64; cell++) {
            // Row cell / 8, column cell % 8; the digits '0'..'6' become colour layer indexes 0..6.
            colours[cell] = BOARD[cell / 8].charAt(cell % 8) - '0';
        }
        GamePlay.setBoard(colours);
    }

    /** Twists the block at (x, y), then runs frames until play waits for the next twist or a result shows. */
    static void twist(int x, int y) {
        GameDriver.twistAt(x, y);
        assertEquals(4, Game2.state);
        // Runs frames while no screen is up and play has not come back to state 3, for at most
        // 3000 frames, so a twist that ends in a result stops on its result screen.
        for (int frame = 0; frame < 3000 && GameState.screenId == -1 && Game2.state != 3; frame++) {
            GameDriver.frame();
        }
    }

    /** Twists the blocks the idle hint finds until a result shows, at most max twists. */
    static void playToTheResult(int max) {
        for (int i = 0; i < max && GameState.screenId == -1; i++) {
            int cell = GamePlay.matchingBlock();
            assertTrue(cell >= 0);
            // Cell to (x, y): the low three bits are the column and the rest the row; cell 27 is
            // (3, 3).
            twist(cell & 7, cell >> 3);
        }
    }

    @Test
    void aSolvedPuzzleLightsItsStarOpensTheNextStageAndFireGoesOnToTheNextPuzzle() throws Exception {
        startAt(0, 0, -1); // 1-1: 15 moves, gems cleared 15
        String popup = popupText();
        assertTrue(popup.startsWith("Stage 1, puzzle 1/7") && popup.endsWith("Gems cleared: 0/15"), popup);
        GameDriver.key(Canvas.FIRE);
        layOutBoard();
        twist(3, 3);
        assertEquals(-1, GameState.screenId);
        // The red and orange threes alone clear 6 gems; cascades may clear more.
        assertTrue(Sequencer.gemsCleared >= 6);
        assertEquals(" Gems cleared: " + Sequencer.gemsCleared + "/15", Sequencer.outBuffer.toString());
        // One of the 15 moves is used.
        assertEquals(14, PuzzleBoard.hudCounter);   // moves left
        playToTheResult(14);
        assertEquals(52, GameState.screenId);
        assertEquals(1, Sequencer.stepCounts[0]);
        // The other stages start at -1, and solving 1-1 puts stage 1 at 0.
        assertEquals(0, Sequencer.stepCounts[1]);      // a stage's first star opens the next stage
        GameDriver.key(Canvas.FIRE);
        assertTrue(GameDriver.until(44, 2000));
        assertTrue(popupText().startsWith("Stage 1, puzzle 2/7"));
    }

    @Test
    void theLastPuzzleSolvedShowsAllSolvedAndFireGoesBackToTheStages() {
        startAt(0, 6, 7); // 1-7, every other puzzle solved: 20 moves, gems cleared 40
        GameDriver.key(Canvas.FIRE);
        playToTheResult(20);
        assertEquals(53, GameState.screenId);
        assertEquals(7, Sequencer.stepCounts[0]);
        GameDriver.key(Canvas.FIRE);
        assertEquals(17, GameState.screenId);
        assertFalse(GameState.gridMode);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(5, GameState.screenId);
    }

    @Test
    void aPuzzleFailedOnItsLastMoveIsPlayedAgain() throws Exception {
        startAt(0, 2, -1); // 1-3: 12 moves, red matches in a row 2
        GameDriver.key(Canvas.FIRE);
        layOutBoard();
        // With 11 of the 12 moves made, the twist at (0,0) is the last move, and it lines up
        // nothing, so the red goal stays unmet.
        PuzzleBoard.movesMade = 11;   // eleven moves made
        twist(0, 0);
        assertEquals(54, GameState.screenId);
        // A failed puzzle leaves the stage's step where it was, 2, so Fire opens puzzle 3 again.
        assertEquals(2, Sequencer.stepCounts[0]);
        GameDriver.key(Canvas.FIRE);
        assertTrue(GameDriver.until(44, 2000));
        assertTrue(popupText().startsWith("Stage 1, puzzle 3/7"));
    }

    @Test
    void aPuzzleLostToABombFailsAndIsPlayedAgain() throws Exception {
        startAt(4, 0, 1); // 5-1: survive 25 twists, a bomb and a doom gem on the board
        GameDriver.key(Canvas.FIRE);
        GamePlay.plainBoardWithABomb();
        // The bomb's timer is 1, so a turn with no run sets it off.
        twist(3, 3);       // no run: the bomb goes off
        assertEquals(54, GameState.screenId);
        assertEquals(0, Sequencer.stepCounts[4]);
        GameDriver.key(Canvas.FIRE);
        assertTrue(GameDriver.until(44, 2000));
        assertTrue(popupText().startsWith("Stage 5, puzzle 1/7"));
    }
}
