// The countdown the level transition's sub-state 0 waits for; nothing in this game starts one, so it stays at 0
public final class Countdown {
    static int remaining;
    static int kind;
}
