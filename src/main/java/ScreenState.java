/**
 * Holds two shared static values, a mode and a timer that starts at -1.
 */
public final class ScreenState {
    static int mode;
    static int timer = -1;
}
