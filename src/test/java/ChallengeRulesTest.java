/*
 * Checks each puzzle rule by calling Sequencer directly instead of playing frames. A test picks a
 * puzzle from a stage and step, lays out a board in PuzzleBoard.cellLayers, and calls
 * buildGoals(key, false) to set up the goals. It then fills in the counters a turn would leave,
 * such as regionCount, regionOwner, regionBits, gemsCleared and movesMade. Finally it checks the
 * goal text in outBuffer, checkSolved and the failure flags. All of this state is static and
 * shared, so every test starts from the reset in fresh().
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The puzzle opcodes' rules, driven through Sequencer with boards set up in PuzzleBoard.cellLayers. */
class ChallengeRulesTest {
    /**
     * The game is started once for the whole class, with no saves, so the static tables the rules
     * read are loaded.
     */
    @BeforeAll
    static void start() {
        GameDriver.start();
    }

    @BeforeEach
    void fresh() {
        // Resets the static game state before each test, because any test can leave counters set.
        // Mode 2 is the mode ChallengeFlowTest plays Challenge in, and state 3 is the state play
        // waits in between twists.
        Game2.resetState();
        Game2.mode = 2;
        Game2.state = 3;
        Sequencer.resetStepCounts();
    }

    /** Fills the board with colour rows that hold no run of three: row r, column c gets colour (c + 2r) % 7. */
    static void plainBoard() {
        ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
        for (int cell = 0; cell < 64; cell++) {
            // Each row steps the colour by 1 mod 7 and each column by 2 mod 7, so no three
            // neighbours in a line share a colour. For example, cell 10 (row 1, column 2) gets
            // layer (2 + 2) % 7 = 4.
            PuzzleBoard.cellLayers[(cell % 8 + 2 * (cell / 8)) % 7] |= 1L << cell;
        }
    }

    static int puzzle(int stage, int step) {
        Sequencer.stage = stage;
        Sequencer.stepCounts[stage] = step;
        // The puzzle's key comes from the stage and that stage's step count, so both are set
        // before currentKey is read.
        return Sequencer.currentKey();
    }

    @Test
    void goalTextShowsEachCounterAtItsOwnColon() {
        int key = puzzle(1, 6); // 18 moves: gems cleared 30, green matches in a row 2
        plainBoard();
        Sequencer.buildGoals(key, false);
        // Each counter's text begins with a space, and the count is shown against its target.
        assertEquals(" Gems cleared: 0/30 Green matches in a row: 0/2", Sequencer.outBuffer.toString());
        Sequencer.gemsCleared = 12;
        PuzzleBoard.regionCount = 1;
        PuzzleBoard.regionOwner[0] = 3; // a green match
        // 7L is cells 0, 1 and 2, a run of three.
        PuzzleBoard.regionBits[0] = 7L;
        Sequencer.updateMatches();
        Sequencer.buildGoals(key, true);
        assertEquals(" Gems cleared: 12/30 Green matches in a row: 1/2", Sequencer.outBuffer.toString());
        // The moves-left counter holds the puzzle's 18 moves.
        assertEquals(18, PuzzleBoard.hudCounter);
    }

    @Test
    void colourMatchesCountOnlyTheirColourAndRestartAfterAMiss() {
        int key = puzzle(0, 2); // 12 moves: red matches in a row 2
        plainBoard();
        Sequencer.buildGoals(key, false);
        PuzzleBoard.regionCount = 1;
        PuzzleBoard.regionBits[0] = 7L;
        PuzzleBoard.regionOwner[0] = 0; // red
        Sequencer.updateMatches();
        PuzzleBoard.movesMade = 1;
        assertFalse(Sequencer.checkSolved());
        // After resetCounters, a match of a colour other than red puts the run of red matches back
        // to zero, as the later ": 0/2" shows.
        Sequencer.resetCounters();
        PuzzleBoard.regionOwner[0] = 4; // blue: not counted, and the row of red matches restarts
        Sequencer.updateMatches();
        PuzzleBoard.movesMade = 2;
        assertFalse(Sequencer.checkSolved());
        Sequencer.resetCounters();
        assertTrue(Sequencer.outBuffer.toString().endsWith(": 0/2"));
        PuzzleBoard.regionOwner[0] = 0;
        Sequencer.updateMatches();
        Sequencer.resetCounters();
        Sequencer.updateMatches();
        PuzzleBoard.movesMade = 4;
        assertTrue(Sequencer.checkSolved());
    }

    @Test
    void gemCountGoalRegeneratesTheBoardAndChecksTheGoalsAfterIt() {
        int key = puzzle(9, 3); // 20 moves: green gems on board 13, gems cleared 30
        plainBoard();
        for (int layer = 0; layer < 7; layer++) {
            // Clearing the low 16 bits of every colour layer empties rows 0 and 1, and the next
            // line makes those 16 cells green (layer 3).
            PuzzleBoard.cellLayers[layer] &= ~0xFFFFL;
        }
        PuzzleBoard.cellLayers[3] |= 0xFFFFL; // the first two rows green: more than 13 before the goal is set
        Sequencer.buildGoals(key, false);
        // Because buildGoals rebuilds the board, the 16 green gems no longer stay on it.
        assertTrue(ByteUtils.popCount(PuzzleBoard.cellLayers[3]) < 13);
        PuzzleBoard.cellLayers[3] |= 0xFFFFL; // 16 green gems, but the gems-cleared goal is not met
        // The green count is met, but the gems-cleared goal of 30 is not, so the puzzle stays
        // unsolved until gemsCleared reaches 30.
        assertFalse(Sequencer.checkSolved());
        Sequencer.gemsCleared = 30;
        assertTrue(Sequencer.checkSolved());
    }

    @Test
    void flameGemFiredVoidsTheMoveOfANoFlamePuzzle() {
        int key = puzzle(3, 6); // in one move: gems cleared 9, no flame gem fired
        plainBoard();
        Sequencer.buildGoals(key, false);
        Sequencer.gemsClearedInMove = 12;
        Sequencer.flamesFiredInMove = 1;
        // A fired flame zeroes gemsClearedInMove, and the goal text shows 0/9.
        Sequencer.buildGoals(key, true);
        assertEquals(0, Sequencer.gemsClearedInMove);
        assertEquals(" Gems cleared: 0/9 ", Sequencer.outBuffer.toString());
        assertFalse(Sequencer.checkSolved());
    }

    @Test
    void groupGoalTakesTheLargestGroupOfTheMove() {
        int key = puzzle(2, 4); // 15 moves: gems cleared 35, a 5-gem group
        plainBoard();
        Sequencer.buildGoals(key, false);
        assertEquals(" Gems cleared: 0/35 Make a 5-gem group", Sequencer.outBuffer.toString());
        Sequencer.gemsCleared = 35;
        PuzzleBoard.regionCount = 2;
        PuzzleBoard.regionOwner[0] = 1;
        // Region 0 is cells 0 to 2, three gems. 0x0101010101L is cells 0, 8, 16, 24 and 32, a
        // group of five down column 0, which meets the 5-gem goal.
        PuzzleBoard.regionBits[0] = 0x7L;
        PuzzleBoard.regionOwner[1] = 2;
        PuzzleBoard.regionBits[1] = 0x0101010101L;
        Sequencer.updateMatches();
        assertTrue(Sequencer.checkSolved());
    }

    @Test
    void survivalSetsABombAndADoomGemAndShortensLaterBombs() {
        int key = puzzle(6, 6); // survive 35 twists, hazards 15%, bomb timers cut by 3
        plainBoard();
        Sequencer.buildGoals(key, false);
        // Layers 13 and 15 each hold exactly one gem after setup.
        assertEquals(1, ByteUtils.popCount(PuzzleBoard.cellLayers[13]));
        assertEquals(1, ByteUtils.popCount(PuzzleBoard.cellLayers[15]));
        PuzzleBoard.movesMade = 35;
        // For this puzzle, timeFor(13) gives 16, a value that includes the cut the key's comment
        // names.
        assertEquals(16, PuzzleBoard.timeFor(13));
        assertTrue(Sequencer.checkSolved());
    }

    @Test
    void coalPuzzleSeedsCoalAndCountsSmashedCoal() {
        int key = puzzle(2, 0); // 15 moves: coal smashed 1, ten coal gems
        plainBoard();
        Sequencer.buildGoals(key, false);
        assertEquals(10, ByteUtils.popCount(PuzzleBoard.cellLayers[7]));
        // x & -x keeps only the lowest set bit, so this is a single coal cell.
        long coal = PuzzleBoard.cellLayers[7] & -PuzzleBoard.cellLayers[7];
        // Shifts bind tighter than &, and & tighter than |, so bit 63 is added only when cell 63
        // holds no coal; the coal cell is always scored.
        Game2.addScoreBits(coal | 1L << 63 & ~PuzzleBoard.cellLayers[7]);
        Sequencer.buildGoals(key, true);
        assertEquals(" Coal smashed: 1/1 ", Sequencer.outBuffer.toString());
        assertTrue(Sequencer.checkSolved());
    }

    @Test
    void timerRunsOutIntoFailureUnlessTheGoalIsMet() {
        int key = puzzle(2, 6); // gems cleared 50 in 2 minutes
        plainBoard();
        Sequencer.buildGoals(key, false);
        // Two minutes as 1800 ticks comes to 15 ticks per second.
        assertEquals(1800, Sequencer.timer);
        Sequencer.timer = 1;
        // With the timer at 1, one tick runs it out, which ends the game and returns play to state
        // 3.
        Sequencer.tick();
        assertTrue(Game2.gameOver);
        assertEquals(3, Game2.state);
    }

    @Test
    void everyPuzzleStartsUnsolvedAndUnfailed() {
        // Covers keys 0 to 90, setting stage key / 7 and step key % 7. Each board is filled fresh
        // over all cells (mask -1L).
        for (int key = 0; key < 91; key++) {
            Game2.resetState();
            Game2.mode = 2;
            Game2.state = 3;
            Sequencer.stage = key / 7;
            Sequencer.stepCounts[key / 7] = key % 7;
            PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
            Sequencer.buildGoals(key, false);
            String goal = Sequencer.outBuffer.toString();
            assertTrue(goal.trim().length() > 0, "puzzle " + key);
            assertFalse(Sequencer.checkSolved(), "puzzle " + key + ": " + goal);
            assertFalse(Game2.gameOver, "puzzle " + key);
        }
    }
}
