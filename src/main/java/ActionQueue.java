/**
 * Tracks tips as bits 0 to 63 of two long masks. queueTip marks a tip pending unless it is already
 * pending or was shown before. showPendingTip, outside screens 43 and 30, takes the lowest pending
 * tip its flags allow, moves its bit to shown so it can never be queued again, saves progress and
 * opens screen 43. updateTimeout sets timeoutFrames from remainingFrames in every mode except 2
 * and 3.
 */
public final class ActionQueue {
    static long pendingTips, shownTips;
    static int currentTip, hintCell, timeoutFrames, remainingFrames;
    static boolean pausedFlag;

    static boolean queueTip(int tip) {
        if ((pendingTips & (1L << tip)) != 0L) {
            return false;
        } else if ((shownTips & (1L << tip)) != 0L) {
            return false;
        }
        pendingTips |= 1L << tip;
        return true;
    }

    static boolean showPendingTip(boolean urgentOnly, boolean urgentOr6Only) {
        if (pendingTips > 0L && GameState.screenId != 43
                && GameState.screenId != 30) {
            int tip = ByteUtils.nextSetBitFrom(pendingTips, 0);
            while (tip != -1) {
                boolean urgent = urgentOnly
                    && (9306112L & (1L << tip)) != 0L;
                boolean anyTip = !urgentOnly && urgent == false && urgentOr6Only == false;
                // With both flags false any tip passes; otherwise a tip passes if urgentOnly is
                // set and its bit is in the first mask, or urgentOr6Only is set and its bit is in
                // the second mask.
                if (!anyTip && urgent == false) {
                    boolean urgentOr6 = urgentOr6Only && (9306176L & (1L << tip)) != 0L;
                    if (!urgentOr6) {
                        tip = ByteUtils.nextSetBitFrom(pendingTips, tip + 1);
                        continue;
                    }
                }
                pendingTips &= ~(1L << tip);
                shownTips |= 1L << tip;
                currentTip = tip;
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
        // More than 10 remaining frames gives 225, 1 to 10 gives 40, and zero clears the timeout
        // only when isFull.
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
