public final class Progress {
    static void reset() {
    }

    static void reset2(long mask) {
    }

    static void finishLevel(int mode, boolean flagged) {
    }

    static void addReward(int mode) {
    }
}
