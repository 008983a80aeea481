public final class CommandQueue {
    static void init(int channels, boolean enabled) {
    }

    static void play(int sound, int flags) {
    }

    static void play(int sound, int a, int b) {
    }

    static void play(int sound, int a, int b, int loops) {
    }

    static boolean isPlaying() {
        return false;
    }

    static boolean isEnabled() {
        return false;
    }
}
