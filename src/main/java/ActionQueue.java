public final class ActionQueue {
    static long pendingTips, shownTips;
    static int currentTip, hintCell, timeoutFrames, remainingFrames;
    static boolean pausedFlag;

    static boolean queueTip(int action) {
        if ((pendingTips & (1L << action)) != 0L) {
            return false;
        } else if ((shownTips & (1L << action)) != 0L) {
            return false;
        }
        pendingTips |= 1L << action;
        return true;
    }

    static boolean showPendingTip(boolean urgentOnly, boolean urgentOr6Only) {
        if (pendingTips > 0L && GameState.screenId != 43
                && GameState.screenId != 30) {
            int action = ByteUtils.nextSetBitFrom(pendingTips, 0);
            while (action != -1) {
                boolean urgent = urgentOnly
                    && (9306112L & (1L << action)) != 0L;
                boolean anyTip = !urgentOnly && urgent == false && urgentOr6Only == false;
                if (!anyTip && urgent == false) {
                    boolean urgentOr6 = urgentOr6Only && (9306176L & (1L << action)) != 0L;
                    if (!urgentOr6) {
                        action = ByteUtils.nextSetBitFrom(pendingTips, action + 1);
                        continue;
                    }
                }
                pendingTips &= ~(1L << action);
                shownTips |= 1L << action;
                currentTip = action;
                Navigator.saveProgress(Game2.mode, true, false);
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
