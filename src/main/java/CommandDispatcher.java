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

    private static int[] emptyFrames = {};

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
                fireCommand("".charAt(action), force);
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
