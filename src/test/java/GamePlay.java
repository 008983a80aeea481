/** Drives Game2 and PuzzleBoard as GameCanvas.frame does in play, after GameDriver.start() (test helper). */
final class GamePlay {
    private GamePlay() { }

    /** A new game in the mode on a fresh Game2, run until the player has control (its board is the game's own draw). */
    static void start(int mode) {
        Game2.initialize();
        PuzzleBoard.startGame(mode, 0, false);
        ActionQueue.shownTips = -1L;   // no tip pop-ups
        runUntilIdle(2000);
    }

    static void frame(int input) {
        // The frame count, then the input, then the key, then the update, the order
        // GameCanvas.frame keeps.
        GameState.frameCount++;
        GameState.inputMask = input;
        Game2.dispatchKey();
        Game2.update();
    }

    /**
     * Frames until play waits for a move: a frame has run in state 3 (its update ends a level whose bar is full),
     * as before a player's next key; returns the frames it took.
     */
    static int runUntilIdle(int max) {
        int n = 0;
        boolean idle = false;
        while (!idle && n < max) {
            // Whether play waited is taken before the frame: idle means a whole frame ran in state
            // 3, and a frame that ends a level leaves it.
            boolean waiting = Game2.state == 3;
            frame(0);
            n++;
            idle = waiting && Game2.state == 3;
        }
        if (Game2.state != 3) {
            throw new IllegalStateException("state " + Game2.state + "/" + Game2.subState + " after " + n + " frames");
        }
        return n;
    }

    /** Frames until the given state, at most max. */
    static void runUntil(int state, int max) {
        for (int n = 0; Game2.state != state; n++) {
            if (n >= max) {
                throw new IllegalStateException("state " + Game2.state + "/" + Game2.subState + ", not " + state);
            }
            frame(0);
        }
    }

    /** A board without runs (colours 0..4, colour (3 row + col) mod 5), every cell idle. */
    static int[] plainBoard() {
        int[] b = new int[64];
        for (int i = 0; i < 64; i++) {
            // Across a row the colour steps by 1 and down a column by 3, modulo 5, so no three in
            // a line match; cell 9 (row 1, column 1) is 4.
            b[i] = ((i >> 3) * 3 + (i & 7)) % 5;
        }
        return b;
    }

    static void setBoard(int[] colours) {
        ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
        for (int i = 0; i < 64; i++) {
            PuzzleBoard.cellLayers[colours[i]] |= 1L << i;
            // -1 marks a cell with no timer running.
            PuzzleBoard.cellTimers[i] = -1;
        }
        PuzzleBoard.cellLayers[23] = -1L;
        // Regions are found again so they match the new colours.
        PuzzleBoard.findRegions(PuzzleBoard.cellLayers, true);
    }

    /** The plain board with a bomb at cell 40 that goes off on the next turn that makes no run. */
    static void plainBoardWithABomb() {
        setBoard(plainBoard());
        PuzzleBoard.cellLayers[13] |= 1L << 40;
        // A timer of 1: the next turn with no run sets it off.
        PuzzleBoard.cellTimers[40] = 1;
    }

    static int colour(int cell) {
        return PuzzleBoard.findLayer(1L << cell);
    }

    /** Moves the cursor to the block at cell and presses fire. */
    static void twist(int cell) {
        Game2.cursorX = cell & 7;
        Game2.cursorY = cell >> 3;
        // Bit 0x10000 is the fire input.
        frame(0x10000);
    }

    /** A 2x2 block whose turn makes a run, as the idle hint finds it. */
    static int matchingBlock() {
        PuzzleBoard.trySolve(false);
        return ActionQueue.hintCell;
    }
}
