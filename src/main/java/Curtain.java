public final class Curtain {
    // the star warp of the level transition: it opens to openPosition (sub-state 0) and closes back (sub-state 1);
    // the steps are plain values (25 frames each way)
    static int position, openPosition = 100, openStep = 4, closedPosition = 0, closeStep = 4;

    static void setPosition(int pos) {
        // The position is not clamped between closedPosition and openPosition.
        position = pos;
    }
}
