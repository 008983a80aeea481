public final class AnimationTable {
    // last frame counter value of a ping-pong cycle over n frames
    static int lastFrame(int frames) {
        return DrawUtils.periodOf(frames) - 1;
    }
}
