// The board's motion settings, set by GameBoard.initialize in 18.14 fixed point; nothing else in this game reads them
public final class MotionConfig {
    static int startStep, ratio, limit, endStep;

    static void init() {
    }
}
