public final class Progress {
    static void reset() {
        // -1L sets every bit, so both bars are reset.
        resetBars(-1L);
    }

    // bit 0: the level's goal bar, bit 1: the twist meter's bar
    static void resetBars(long mask) {
        if ((mask & 1L) != 0L) {
            PuzzleBoard.scoreGain = 0;
            PuzzleBoard.scoreBase = 0;
        }
        if ((mask & 2L) != 0L) {
            LevelMenu.meterStep = 0;
        }
    }

    // the end of a game, which leaves nothing to continue: the results over the board, then back to the main menu;
    // a Challenge puzzle lost to a bomb or doom gem (puzzleBlownUp) fails as any lost puzzle does
    static void finishGame(int mode, boolean puzzleBlownUp) {
        // A puzzle lost this way goes through failPuzzle; the mode's slot is not cleared here.
        if (puzzleBlownUp) {
            Sequencer.failPuzzle();
            return;
        }
        // The slot is cleared and the store written before the results open.
        Navigator.endGame(mode, true, false);
        GameState.openFromPlay(20, false);
    }

    // the Menu soft key in play: the pause menu over the board
    static void openPauseMenu(int mode) {
        GameState.openFromPlay(14, false);
    }
}
