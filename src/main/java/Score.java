public final class Score {
    // totalScore is the running score, displayScore the one shown (it catches up in tick)
    static int totalScore, displayScore;
    // per cell: the points its destroyer gives it, -1 when none this turn
    static int[] cellPoints = new int[64];
    // cells scored this move
    static long lastPending;
    private static int pendingPoints;
    // records: the last move and the best move (gems cleared, cascades)
    static int roundCleared, roundCascades, bestCleared, bestCascades;

    static void init() {
        bestCleared = 0;
        bestCascades = 0;
        reset();
    }

    static void reset() {
        totalScore = 0;
        displayScore = 0;
        pendingPoints = 0;
        lastPending = 0L;
        roundCleared = 0;
        roundCascades = 0;
        ByteUtils.fillInts(cellPoints, -1);
    }

    static void tick() {
        if (displayScore < totalScore) {
            // Closes an eighth of the gap per tick, at least 1: a gap of 800 gains 100, a gap of 5
            // gains 1. A shown score above the real one drops straight to it.
            displayScore += Math.max(1, (totalScore - displayScore) >> 3);
        } else {
            displayScore = totalScore;
        }
    }

    // a blasted cell takes the value of the cell that destroyed it (10 when that one had none)
    static void record(int cell, int value) {
        // A value of 0 or below falls back to 10.
        cellPoints[cell] = value > 0 ? value : 10;
    }

    static void commit(int cell) {
        // -1 (no destroyer this turn) adds nothing.
        if (cellPoints[cell] > 0) {
            totalScore += cellPoints[cell];
        }
    }

    // a run of n gems gives each 10 x (n - 2) x the cascade multiplier; a matched locked gem counts twice
    static void scoreCell(int region, long regionMask, long lockedCells) {
        int n = ByteUtils.popCount(regionMask);
        // 3 gems give 10 each, 4 give 20, 5 give 30; a multiplier of 2 doubles that. Fewer than 3
        // gems, or a multiplier of 0 or below, count as 10 and 1.
        int value = 10 * Math.max(n - 2, 1) * Math.max(PuzzleBoard.multiplier, 1);
        for (int i = ByteUtils.nextSetBitFrom(regionMask, 0); i != -1; i = ByteUtils.nextSetBitFrom(regionMask, i + 1)) {
            cellPoints[i] = value;
        }
        // A run of 3 at multiplier 1 with one locked gem gives 10 * (3 + 1) = 40.
        pendingPoints += value * (n + ByteUtils.popCount(lockedCells));
        lastPending |= regionMask;
    }

    static void finishCell(int region) {
        // The pending points reach totalScore only here.
        totalScore += pendingPoints;
        pendingPoints = 0;
    }

    // SpriteTable has already added the coin's points to totalScore
    static void addPoints(int points, int a, int b, int c) {
    }

    // a solved puzzle gives 1000 points per stage step (a plain value)
    static void addScore(int step) {
        // Step 0 gives 1000, step 2 gives 3000.
        totalScore += 1000 * (step + 1);
    }

    // the level reached is Game2.levelIndex itself
    static void recordLevel(int level) {
    }

    static void recordRound(int a, int cleared, int cascades, int level) {
        roundCleared = cleared;
        roundCascades = cascades;
    }

    static void recordBest(int a, int cleared, int cascades, int level) {
        // The best records survive reset(); only init() clears them.
        bestCleared = Math.max(bestCleared, cleared);
        bestCascades = Math.max(bestCascades, cascades);
    }
}
