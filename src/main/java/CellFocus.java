public final class CellFocus {
    static int focusCell = -1;

    static void resolveFocus(int cell) {
    }
}
