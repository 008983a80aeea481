public final class Curtain {
    static int position, openPosition, openStep, closedPosition, closeStep;

    static void setSpeed(int speed) {
    }
}
