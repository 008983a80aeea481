/*
 * Keeps the screen geometry and the loaded image archive that the painters read. Config.init must
 * size imageEntries to 376 before loadEntry stores each image, which is built by PngImageDeriver
 * from an archive PNG. The image, size and draw helpers read those images back. applyDisplay acts
 * only while displayDirty is set: it re-reads the canvas size into every size field and passes
 * displayMode to GameState.transitionMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Config {
    // one loaded image entry of the archive
    static final class Entry {
        Image image;
        long groupMask;
    }

    static MIDlet owner;
    static Canvas canvas;
    static Entry[] imageEntries;

    // the screen under each name the painters read
    static int screenWidth, screenHeight, canvasWidth, canvasHeight, displayWidth, displayHeight;
    static int viewWidth, viewHeight, fullWidth, fullHeight, fieldWidth, fieldHeight, rangeX, screenBottom;
    static int configHeight, configWidth, configCenterX, configCenterY, centerX, centerY;
    static int startX, randomBias;

    /**
     * 66 ms per frame (integer division of 1000 by 15), about 15 frames a second; GameCanvas
     * sleeps whatever is left of it after a frame, but at least 1 ms.
     */
    static int frameDelay = 1000 / 15;
    static boolean suspended;
    static boolean softKeysVisible;

    static boolean displayDirty;
    static int displayMode;
    static int displayIndex;

    static void setScreenSize(int w, int h) {
        // Every alias takes the same size, so a painter reading any of them sees the whole canvas;
        // the centres are integer halves, e.g. width 241 gives centerX 120.
        screenWidth = canvasWidth = displayWidth = viewWidth = fullWidth = fieldWidth = rangeX = configWidth = w;
        screenHeight = canvasHeight = displayHeight = viewHeight = fullHeight = fieldHeight = screenBottom = configHeight = h;
        centerX = configCenterX = w / 2;
        centerY = configCenterY = h / 2;
    }

    static void init() {
        imageEntries = new Entry[376];
    }

    // a size change clears the screen once and leaves the current screen
    static void applyDisplay() {
        if (displayDirty) {
            displayDirty = false;
            setScreenSize(canvas.getWidth(), canvas.getHeight());
            GameState.transitionMode = displayMode;
        }
    }

    static void loadEntry(int id, byte[] png, int off, int len, int firstId, int flags, int mode, int recolour, long groupMask) {
        Entry entry = new Entry();
        entry.groupMask = groupMask;
        // id must be below 376 and init must have run first, or the store into imageEntries
        // throws.
        entry.image = Image.createImage(PngImageDeriver.deriveImage(png, off, len, flags, recolour, mode), 0, len);
        imageEntries[id] = entry;
    }

    static Image image(int id) {
        // Ids outside 0..375 and slots not yet loaded give null, which drawImage skips and
        // spriteWidth and spriteHeight report as size 0.
        if (id < 0 || id >= 376 || imageEntries[id] == null) {
            return null;
        }
        return imageEntries[id].image;
    }

    static int spriteWidth(int id) {
        Image image = image(id);
        return image == null ? 0 : image.getWidth();
    }

    static int spriteHeight(int id) {
        Image image = image(id);
        return image == null ? 0 : image.getHeight();
    }

    static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        drawImage(g, image(id), x, y, anchor);
    }

    static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }
}
