public final class Score {
    static int totalScore, displayScore;
    static int[] scoreRow = new int[64];
    static long lastPending;
    static int levelRecord, roundCleared, roundCascades, bestCleared, bestCascades;

    static void init() {
    }

    static void reset() {
    }

    static void tick() {
    }

    static void record(int cell, int value) {
    }

    static void commit(int cell) {
    }

    static void scoreCell(int region, long regionMask, long lockedCells) {
    }

    static void finishCell(int region) {
    }

    static void addPoints(int points, int a, int b, int c) {
    }

    static void addScore(int step) {
    }

    static void recordLevel(int level) {
    }

    static void recordRound(int a, int cleared, int cascades, int level) {
    }

    static void recordBest(int a, int cleared, int cascades, int level) {
    }
}
