/*
 * Collects screen rectangles that must be blacked out, then paints them. addClip trims each
 * rectangle to the saved screen size and pushes it as four ints (x, y, w, h) onto clipRects, with
 * clipCount holding the index of the newest rectangle's x, or -1 when empty. applyClips fills each
 * stored rectangle black, newest first, and empties the stack.
 */
import javax.microedition.lcdui.Graphics;

public final class ClipStack {
    /**
     * Flat stack of rectangles, four ints each, so at most 128 fit.
     */
    static int[] clipRects = new int[512];
    static int[] cachedRects = new int[512];
    static long[] cacheKeys = new long[128];
    static long[] cacheValues = new long[128];
    static int clipCount;
    static int cacheCount;

    static void reset() {
        // -1 marks the stack empty, so the next addClip writes at index 0.
        clipCount = -1;
        cacheCount = -1;
        ByteUtils.fillInts(clipRects, 0);
        ByteUtils.fillInts(cachedRects, 0);
        ByteUtils.clearLongs(cacheKeys, 0L);
        ByteUtils.clearLongs(cacheValues, 0L);
    }

    static void addClip(int x, int y, int w, int h) {
        // ignore rectangles lying fully off screen
        if (x + w < 0) {
            return;
        }
        if (x > GridRenderer.savedWidth) {
            return;
        }
        if (y + h < 0) {
            return;
        }
        if (y > GridRenderer.savedHeight) {
            return;
        }
        int cW = 0;
        int cH = 0;
        // Example: x = -10, w = 30 becomes x = 0, w = 20; a rectangle past the right edge keeps
        // only the part up to savedWidth.
        if (x < 0) {
            w -= Math.abs(cW - x);
            x = cW;
        } else if (x + w > GridRenderer.savedWidth) {
            w = Math.abs(GridRenderer.savedWidth - x);
        }
        if (y < 0) {
            h -= Math.abs(cH - y);
            y = cH;
        } else if (y + h > GridRenderer.savedHeight) {
            h = Math.abs(GridRenderer.savedHeight - y);
        }
        // An empty stack or a full-screen rectangle restarts at slot 0, so a full-screen one
        // replaces everything stored before it.
        if (clipCount < 0) {
            clipCount = 0;
        } else if (x == 0 && y == 0 && w == GridRenderer.screenWidth && h == GridRenderer.screenHeight) {
            clipCount = 0;
        } else {
            // skip rectangles already covered by a stored one
            boolean found = false;
            int top = clipCount;
            if (top >= 0) {
                cH = top;
                while (cH >= 0) {
                    int rx = clipRects[cH];
                    int ry = clipRects[cH + 1];
                    int rw = clipRects[cH + 2];
                    int rh = clipRects[cH + 3];
                    if (x >= rx && x + w <= rx + rw && y >= ry && y + h <= ry + rh) {
                        found = true;
                        break;
                    }
                    cH -= 4;
                }
            }
            // Stops once the next start would pass index 508, the last one that leaves room for
            // four ints.
            if (found || clipCount + 4 > clipRects.length - 4) {
                return;
            }
            clipCount += 4;
        }
        clipRects[clipCount] = x;
        clipRects[clipCount + 1] = y;
        clipRects[clipCount + 2] = w;
        clipRects[clipCount + 3] = h;
    }

    static void applyClips(Graphics graphics) {
        // The clip is reset to the full screen before each clipRect, so clipRect narrows it to
        // just that rectangle.
        for (int i = clipCount; i >= 0; i -= 4) {
            graphics.setClip(0, 0, GridRenderer.screenWidth, GridRenderer.screenHeight);
            graphics.clipRect(clipRects[i], clipRects[i + 1], clipRects[i + 2], clipRects[i + 3]);
            graphics.setColor(0);
            graphics.fillRect(clipRects[i], clipRects[i + 1], clipRects[i + 2], clipRects[i + 3]);
        }
        clipCount = -1;
        graphics.setClip(0, 0, Config.displayWidth, Config.displayHeight);
    }

    static void clearCache() {
        if (Game2.stateTimer == -1) {
            return;
        }
        ByteUtils.clearLongs(cacheKeys, 0L);
        ByteUtils.clearLongs(cacheValues, 0L);
    }
}
