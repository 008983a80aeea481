public final class Countdown {
    static int remaining;
    static int kind;
}
