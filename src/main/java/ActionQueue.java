public final class ActionQueue {
    static long pendingActions, doneActions;
    static int lastAction, spareIndex, timeoutFrames, remainingFrames;
    static boolean pausedFlag;

    static boolean queueAction(int actionLevel) {
        if ((pendingActions & (1L << actionLevel)) != 0L) {
            return false;
        } else if ((doneActions & (1L << actionLevel)) != 0L) {
            return false;
        }
        pendingActions |= 1L << actionLevel;
        return true;
    }

    static boolean tryFireAction(boolean level_maker, boolean pressAttack) {
        if (pendingActions > 0L && GameState.screenId != 43
                && GameState.screenId != 30) {
            int actionLevel = ByteUtils.nextSetBitFrom(pendingActions, 0);
            while (actionLevel != -1) {
                boolean keeper = level_maker
                    && (9306112L & (1L << actionLevel)) != 0L;
                boolean skipPress = !level_maker && keeper == false && pressAttack == false;
                if (!skipPress && keeper == false) {
                    boolean thief = pressAttack && (9306176L & (1L << actionLevel)) != 0L;
                    if (!thief) {
                        actionLevel = ByteUtils.nextSetBitFrom(pendingActions, actionLevel + 1);
                        continue;
                    }
                }
                pendingActions &= ~(1L << actionLevel);
                doneActions |= 1L << actionLevel;
                lastAction = actionLevel;
                Navigator.open(Game2.mode, true, false);
                GameState.setScreen(43);
                return true;
            }
        }
        return false;
    }

    final static void updateTimeout(boolean isFull, boolean pauseMessage) {
        if (Game2.mode == 2 || Game2.mode == 3) {
            return;
        }
        if (remainingFrames > 10) {
            timeoutFrames = 5 * (5 + 40);
        } else if (remainingFrames > 0) {
            timeoutFrames = 5 * 8;
        } else if (isFull) {
            timeoutFrames = 0;
        }
        pausedFlag = pauseMessage;
    }
}
