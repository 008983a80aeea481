public final class Progress {
    static void reset() {
    }

    static void reset2(long mask) {
    }

    // the end of a game: the results over the board, then back to the main menu
    static void finishLevel(int mode, boolean flagged) {
        GameState.queueEvent(20, false);
    }

    // the Menu soft key in play: the pause menu over the board
    static void addReward(int mode) {
        GameState.queueEvent(14, false);
    }
}
