public final class OptionControl {
    static int delayTicks, lockTicks;

    static void setOptionValue(int screen, int item) {
    }

    static void setOptionChoice(int screen, int item) {
    }
}
