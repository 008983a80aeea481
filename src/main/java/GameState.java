// The screen manager: the current screen, its items and their values, the frame's input and the menu update
public final class GameState {
    static final int MAIN_MENU = 1;

    static int screenId = -1;
    static int transitionMode = -1;
    static boolean useAltLayout;
    static boolean gridMode;
    static boolean showExtraMarker = true;
    static int viewWidth, viewHeight, hudX, hudY;
    static int clipX, clipY, clipWidth, clipHeight;
    static int contentX, contentWidth, listTop;
    static int popupX, popupY, popupWidth, popupHeight;
    static int animFrame;
    static int frameCount;
    static int inputMask;
    static int[] selectedOption = new int[64];
    private static int heldFrames;

    // per screen id: its type (the painter ScreenPainter.paintScreen hands it to; 9 = none), item values, item texts
    static final String types = "\t\u0006";
    static final int[][] values = new int[64][];
    static final int[][] texts = new int[64][];

    static {
        // main menu wheel: play, options, help, about, exit
        values[MAIN_MENU] = new int[] {5, 9, 10, 12, 61};
        texts[MAIN_MENU] = new int[] {28, 29, 30, 31, 32};
    }

    static int screenType(int screen) {
        return screen < 0 || screen >= types.length() ? 9 : types.charAt(screen);
    }

    static int frameOf(int frames, int tick) {
        return DrawUtils.pingPong(frames, tick);
    }

    // frame of a looping animation of n frames on the global clock
    static int offsetOf(int frames) {
        return frameCount % frames;
    }

    static int optionCount(int screen) {
        return screen < 0 || values[screen] == null ? 0 : values[screen].length;
    }

    static int optionOffset(int screen) {
        int offset = 0;
        for (int i = 0; i < screen; ++i) {
            offset += optionCount(i);
        }
        return offset;
    }

    static int optionValue(int screen, int i) {
        return values[screen][i];
    }

    static int optionKind(int screen, int i) {
        return texts[screen][i];
    }

    static int optionTextId(int screen, int i) {
        return texts[screen][i];
    }

    static int titleTextId(int screen) {
        return optionTextId(screen, selectedOption[screen]);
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

    // a held key repeats after the given number of frames
    static boolean heldFor(int mask, int frames) {
        if ((KeyState.getKeyState() & mask) == 0) {
            return false;
        }
        return ++heldFrames > frames && heldFrames % 2 == 0;
    }

    static void setScreen(int screen) {
        screenId = screen;
        animFrame = 0;
        viewWidth = Config.screenWidth;
        viewHeight = Config.screenHeight;
        SlotMenu.clearAll();
        SlotMenu.visible = true;
    }

    static void setStatus(int status) {
    }

    static void queueEvent(int event, boolean b) {
    }

    static void setIdle(boolean idle) {
    }

    // one menu frame
    static void update() {
        if (KeyState.getKeyState() == 0) {
            heldFrames = 0;
        }
        ++animFrame;
        if (screenId == 0) {
            // the title intro: loading bar, logo, then the logo rises over the stars and the wheel opens
            if (animFrame >= 40) {
                TransitionState.elapsed = Math.min(TransitionState.elapsed + 2, 70);
                Game2.baseY -= Game2.baseY / 4 + 1;
                if (Game2.baseY < 0) {
                    Game2.baseY = 0;
                }
                if (animFrame >= 55) {
                    TransitionState.panelY -= TransitionState.panelY / 4 + 1;
                    if (TransitionState.panelY <= 0) {
                        TransitionState.panelY = 0;
                        setScreen(MAIN_MENU);
                    }
                }
            }
            return;
        }
        if (screenType(screenId) == 6) {
            WheelView.updateScroll(screenId, true);
            int n = optionCount(screenId);
            int old = selectedOption[screenId];
            if ((inputMask & 0x1000) != 0) {
                selectedOption[screenId] = (old + n - 1) % n;
                WheelView.startScroll(0x1000, old);
            } else if ((inputMask & 0x2000) != 0) {
                selectedOption[screenId] = (old + 1) % n;
                WheelView.startScroll(0x2000, old);
            } else if ((inputMask & 0x410000) != 0) {
                applyValue(optionValue(screenId, old));
            }
        }
    }
}
