public final class GameState {
    static int screenId = -1;
    static int transitionMode = -1;
    static boolean useAltLayout;
    static boolean gridMode;
    static boolean showExtraMarker;
    static int viewWidth, viewHeight, hudX, hudY;
    static int clipX, clipY, clipWidth, clipHeight;
    static int contentX, contentWidth, listTop;
    static int popupX, popupY, popupWidth, popupHeight;
    static int animFrame;
    static int frameCount;
    static int inputMask;
    static int[] selectedOption = new int[64];

    static int screenType(int screen) {
        return 0;
    }

    static int frameOf(int frames, int tick) {
        return DrawUtils.pingPong(frames, tick);
    }

    static int offsetOf(int frames) {
        return frameCount % frames;
    }

    static int optionCount(int screen) {
        return 0;
    }

    static int optionOffset(int screen) {
        return 0;
    }

    static int optionValue(int screen, int i) {
        return 0;
    }

    static int optionKind(int screen, int i) {
        return 0;
    }

    static int optionTextId(int screen, int i) {
        return 0;
    }

    static int titleTextId(int screen) {
        return 0;
    }

    static void applyValue(int value) {
    }

    static int lineInset(int screen) {
        return 0;
    }

    static int lineHeight(int screen, boolean selected) {
        return 0;
    }

    static int lineTop(int screen) {
        return 0;
    }

    static int lineSpan(int screen) {
        return 0;
    }

    static int layoutMode(int screen) {
        return 0;
    }

    static void onLoadComplete() {
    }

    static boolean heldFor(int mask, int frames) {
        return false;
    }

    static void setScreen(int screen) {
        screenId = screen;
    }

    static void setStatus(int status) {
    }

    static void queueEvent(int event, boolean b) {
    }

    static void setIdle(boolean idle) {
    }
}
