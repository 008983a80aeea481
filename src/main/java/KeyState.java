import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class KeyState {
    private static int heldKeys = 0;
    private static int releasedKeys = 0;
    private static int pressedKeys = 0;
    private static int keyState = 0;
    private static boolean dirty = false;
    private static int repeatCounter = 0;
    private static String[] keyLabels;
    static int[] keySides;

    static int[] softKeyIndex = new int[2];
    private static int softKeyHeight;

    static {
        int[] defaultSoftKeys = {2, 4};
    }

    static void initSoftKeyHeight() {
        softKeyHeight = FontMetrics.lineHeight(8);
    }

    private static int keyToMask(int keyCode) {
        int gameKey = 0;

        // keys 2, 4, 5, 6 and 8 are ignored
        for (int i = 0; i < "24568".length(); i++) {
            if ((char) keyCode == "24568".charAt(i)) {
                return 0;
            }
        }
        switch (keyCode) {
            case 35: // '#'
                gameKey = 0x0800;
                break;
            case 42: // '*'
                gameKey = 0x0400;
                break;
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                gameKey = 0 | 1 << keyCode - 48;
                break;
            default:
                break;
        }

        int match = 0;
        for (int k = 0; k < "\ufffa\ufff9123456789".length(); k++) {
            if (keyCode == (short) "\ufffa\ufff9123456789".charAt(k)) {
                gameKey |= 1 << "\u0016\u0017\u0001\u0002\u0003\u0004\u0005\u0006\u0007\b\t".charAt(k);
                match = 1;
            }
        }

        int reserved = 0;
        for (int f = 0; f < "24568".length(); f++) {
            if (keyCode == "24568".charAt(f)) {
                reserved = 1;
                break;
            }
        }

        int gameAction = 0;
        if (Config.canvas != null) {
            try {
                gameAction = Config.canvas.getGameAction(keyCode);
            } catch (IllegalArgumentException ignore) {
            }
        }
        if (match == 0 && reserved == 0) {
            switch (gameAction) {
                case Canvas.UP:
                    gameKey |= 0x4000;
                    break;
                case Canvas.LEFT:
                    gameKey |= 0x1000;
                    break;
                case Canvas.RIGHT:
                    gameKey |= 0x2000;
                    break;
                case Canvas.DOWN:
                    gameKey |= 0x8000;
                    break;
                case Canvas.FIRE:
                    gameKey |= 0x10000;
                    break;
                default:
                    break;
            }
        }

        // soft keys without an assigned command are ignored
        if ((gameKey & 0x400000) != 0 && softKeyIndex[0] < 0) {
            gameKey &= ~0x400000;
        }
        if ((gameKey & 0x800000) != 0 && softKeyIndex[1] < 0) {
            gameKey &= ~0x800000;
        }
        return gameKey;
    }

    static void pressKey(int keyCode) {
        int bit = keyToMask(keyCode);
        pressedKeys |= bit;
        heldKeys |= bit;
        keyState |= bit;
    }

    static int takePressedKeys() {
        int keys = pressedKeys;
        pressedKeys = 0;
        return keys;
    }

    static int getKeyState() {
        return keyState;
    }

    static int takeReleasedKeys() {
        int keys = releasedKeys;
        releasedKeys = 0;
        return keys;
    }

    static void releaseKey(int keyCode) {
        releasedKeys |= heldKeys & keyToMask(keyCode);
        heldKeys &= ~keyToMask(keyCode);
        keyState &= ~keyToMask(keyCode);
    }

    static void setKeyMapping(String labelTexts, String sides) {
        if (keyLabels == null || keyLabels.length != labelTexts.length()) {
            keyLabels = new String[labelTexts.length()];
        }
        keySides = new int[sides.length()];
        for (int i = 0; i < keySides.length; i++) {
            keySides[i] = sides.charAt(i);
        }
        for (int i = 0; i < keyLabels.length; i++) {
            if (labelTexts.charAt(i) == '\uffff') {
                keyLabels[i] = "";
            } else {
                keyLabels[i] = TextLayout.texts[labelTexts.charAt(i)];
            }
        }
    }

    static void resetSoftKeys() {
        for (int i = 0; i < 2; i++) {
            softKeyIndex[i] = -1;
        }
    }

    static void mapKeyIndex(int command) {
        softKeyIndex[keySides[command]] = command;
    }

    static void paintKeys(Graphics graphics) {
        ScreenPainter.paintSoftKeys(graphics);
    }

    static int getSoftKeyHeightValue() {
        return Config.softKeysVisible ? softKeyHeight : 0;
    }

    static void clearKeys() {
        // clear all keys status
        keyState = heldKeys = pressedKeys = 0;
    }
}
