// The option rows: choosing a row, and changing the value of the chosen row
public final class OptionControl {
    static int delayTicks, lockTicks;

    // the value of the row changes (left/right keys, or a tap on a value row)
    static void setOptionValue(int screen, int item) {
        GameState.selectedOption[screen] = item;
        GameState.applyValue(GameState.optionValue(screen, item));
    }

    // the row becomes the chosen one
    static void setOptionChoice(int screen, int item) {
        GameState.selectedOption[screen] = item;
    }
}
