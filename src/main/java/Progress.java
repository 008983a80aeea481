public final class Progress {
    static void reset() {
        reset2(-1L);
    }

    // bit 0: the level's goal bar, bit 1: the twist meter's bar
    static void reset2(long mask) {
        if ((mask & 1L) != 0L) {
            PuzzleBoard.scoreGain = 0;
            PuzzleBoard.scoreBase = 0;
        }
        if ((mask & 2L) != 0L) {
            LevelMenu.frame = 0;
        }
    }

    static void finishLevel(int mode, boolean flagged) {
    }

    static void addReward(int mode) {
    }
}
