public final class CommandDispatcher {

    static int navState;
    static int[] baseFrames = { 10, 10, 10, 11, 12, 13, 14 };
    static int[] smallFrames = { 5 + 16, 5 + 17, 5 + 18, 5 + 19 };
    static int[] mediumFrames = { 5 + 14, 5 + 15, 5 + 16, 5 + 17
        , 5 + 18, 5 + 19, 5 + 20, 5 + 21 };
    static int[] largeFrames = { 5 + 12, 5 + 13, 5 + 14, 5 + 15
        , 5 + 16, 5 + 17, 5 + 18, 5 + 19, 5 + 20, 5 + 21
        , 5 + 22, 5 + 23 };
    static int[] xlFrames = { 5 + 10, 5 + 11, 5 + 12, 5 + 13
        , 5 + 14, 5 + 15, 5 + 16, 5 + 17, 5 + 18, 5 + 19
        , 5 + 20, 5 + 21, 5 + 22, 5 + 23, 5 + 24, 5 + 25
    };

    // the level music tracks (sounds 54..57 after the events' own; four is a free choice)
    private static int[] emptyFrames = { 54, 55, 56, 57 };

    static void resetNavState() {
        navState = 0;
    }

    static void handleKeyAction(int action) {
        dispatchKey(action, false);
    }

    static void dispatchKey(int action, boolean force) {
        int menuType = GameState.screenId;
        int cond = Game2.state;
        switch (action) {
            case 0:
                fireMove(5, 1, -1, force);
                return;
            case 1:
                CommandQueue.play(-1, 1);
                return;
            case 2:
                if (navState == 1) {
                    playRandomFrame(Game2.levelIndex);
                    return;
                }
                break;
            case 3:
                fireCommand(6, force);
                // falls through
            case 5:
                if (!CommandQueue.isPlaying() && cond == -1 && GameState.screenId != 20) {
                    fireMove(5, 1, -1, false);
                }
                return;
            case 4:
                if (menuType == 13) {
                    fireCommand(6, force);
                    return;
                }
                fireMove(5, 1, 1, force);
                return;
            case 6:
                if (navState == 1) {
                    playRandomFrame(Game2.levelIndex);
                    return;
                }
                CommandQueue.play(-1, 1);
                return;
            case 8:
                fireCommand(6, force);
                return;
            case 45:
                if (navState == 0) {
                    fireMove(0, 1, 3, false);
                    return;
                }
                break;
            case 46:
                if (navState == 0) {
                    CommandQueue.play(0, 1);
                    return;
                }
                break;
            case 47:
                CommandQueue.play(-1, 1);
                fireCommand(45, force);
                return;
            default:
                // event -> sound: each event has the sound of its own number (free choice; the originals are missing)
                fireCommand("\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60\61\62\63\64\65".charAt(action), force);
                break;
        }
    }

    private static void fireCommand(int command, boolean force) {
        if (CommandQueue.isEnabled() && (command == 5 || navState == 0 || force)) {
            CommandQueue.play(command, 0);
        }
    }

    private static void fireMove(int command, int mode, int steps, boolean force) {
        if (CommandQueue.isEnabled() && (command == 5 || navState == 0 || force)) {
            CommandQueue.play(command, 0, 1, steps);
        }
    }

    private static void playRandomFrame(int lvlIndex) {
        if (navState == 1) {
            CommandQueue.play(-1, 1);

            if (Game2.mode == 2 || Game2.mode == 3) {
                CommandQueue.play(emptyFrames[ByteUtils.nextRandomBounded(emptyFrames.length)], 0, 1);
                return;
            }

            int frameIndex = lvlIndex % emptyFrames.length;
            CommandQueue.play(emptyFrames[frameIndex], 0, 1);
        }
    }
}
