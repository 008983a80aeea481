public final class MotionConfig {
    static int startStep, ratio, limit, endStep;

    static void init() {
    }
}
