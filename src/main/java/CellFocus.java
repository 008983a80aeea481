public final class CellFocus {
    // the bomb or doom gem that went off, -1 when none
    static int focusCell = -1;

    // a Classic bomb at zero: costs a chance, or ends the game when none is left (Game2.finishFocus)
    static void resolveFocus(int cell) {
        focusCell = cell;
        // The decrement uses this value, so any change Game2.finishFocus makes to the count is
        // overwritten.
        int left = PuzzleBoard.chancesLeft;
        Game2.finishFocus();
        if (left > 0) {
            PuzzleBoard.chancesLeft = left - 1;
        }
    }
}
