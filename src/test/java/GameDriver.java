import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the game in-process as a player does, without the game thread: start() does what Game.startApp does and
 * runs GameCanvas's own start-up (the only start the tests use), frame() runs one loop body and paints it (touch
 * slots are registered while painting), and the key and pointer helpers go through the Canvas's own handlers.
 */
public final class GameDriver {
    public static Game midlet;
    public static GameCanvas canvas;
    public static Image screen;
    public static Graphics g;
    /**
     * Raw key codes, negative, so key() does not map them as game actions.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private GameDriver() { }

    /** Starts the MIDlet's Canvas in-process as on the first run (no settings, no saves): the language choice shows. */
    public static void start() {
        MidpTestEnv.init();
        // With no record stores left, this start runs as the first: no language saved.
        MidpTestEnv.RMS.deleteStores();
        restart();
    }

    /** Starts again keeping the saved settings: the title intro (screen 0) shows once a language was chosen. */
    public static void restart() {
        MidpTestEnv.init();
        FrameLimiter.loadingMillis = 0;
        // One 240x320 image is made once and reused by every restart.
        if (screen == null) {
            screen = Image.createImage(240, 320);
            g = screen.getGraphics();
        }
        midlet = MidpTestEnv.newMidlet(Game.class);
        Config.owner = midlet;
        canvas = new GameCanvas();
        Config.canvas = canvas;
        Config.setScreenSize(canvas.getWidth(), canvas.getHeight());
        // Static menu state survives between tests in one JVM, so each start clears it.
        GameState.gridMode = false;
        java.util.Arrays.fill(GameState.selectedOption, 0);
        try {
            // a new start loads the images again (Config.init drops them)
            java.lang.reflect.Field f = FrameLimiter.class.getDeclaredField("activeMask");
            f.setAccessible(true);
            f.setLong(null, 0L);
            // and forgets the last popup's tap guard
            f = SlotMenu.class.getDeclaredField("lastHit");
            f.setAccessible(true);
            f.setInt(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GameCanvas.start();
        // Painting registers the first screen's touch slots before any tap.
        paint();
    }

    /** Starts, chooses English and runs the title intro until the main menu wheel shows. */
    public static void startToMenu() {
        start();
        key(Canvas.FIRE);
        until(GameState.MAIN_MENU, 200);
    }

    /** From the main menu wheel (on Play): the mode list, then the mode's row (value 70 + mode) tapped. */
    public static void playMode(int mode) {
        key(Canvas.FIRE);
        tapValue(70 + mode);
    }

    /** A first start with every tip seen, then the mode's new game from the menus, run until play waits for a twist. */
    public static void startToPlay(int mode) {
        startToMenu();
        ActionQueue.shownTips = -1L;
        playMode(mode);
        if (!untilIdle(2000)) {
            throw new AssertionError("play does not wait for a twist: state " + Game2.state + ", screen " + GameState.screenId);
        }
    }

    /** Runs frames until play waits for a twist with no screen over it (at most max frames); returns whether it does. */
    public static boolean untilIdle(int max) {
        // Stops only when play is in state 3 and no screen is over it, or after max frames.
        for (int i = 0; i < max && (Game2.state != 3 || GameState.screenId != -1); ++i) {
            frame();
        }
        return Game2.state == 3 && GameState.screenId == -1;
    }

    /** Moves the cursor to the block at (x, y) with the arrow keys, then presses Fire on it. */
    public static void twistAt(int x, int y) {
        // Each key moves the cursor one cell over a frame; the loop ends only when the cursor
        // reaches x.
        while (Game2.cursorX != x) {
            key(Game2.cursorX < x ? Canvas.RIGHT : Canvas.LEFT);
        }
        while (Game2.cursorY != y) {
            key(Game2.cursorY < y ? Canvas.DOWN : Canvas.UP);
        }
        key(Canvas.FIRE);
    }

    public static void paint() {
        canvas.paint(g);
    }

    /** One frame: the loop body, then the paint. */
    public static void frame() {
        GameCanvas.frame();
        paint();
    }

    public static void frames(int n) {
        for (int i = 0; i < n; ++i) {
            frame();
        }
    }

    /** Runs frames until the screen shows (at most max frames); returns whether it did. */
    public static boolean until(int screenId, int max) {
        for (int i = 0; i < max && GameState.screenId != screenId; ++i) {
            frame();
        }
        return GameState.screenId == screenId;
    }

    /** Presses and releases a key over one frame: a game action (Canvas.LEFT, FIRE...) or a raw code (SOFT_LEFT...). */
    public static void key(int actionOrCode) {
        // Game actions are positive and go through getKeyCode; negative values are raw key codes
        // and pass through as they are.
        int code = actionOrCode < 0 ? actionOrCode : canvas.getKeyCode(actionOrCode);
        canvas.keyPressed(code);
        frame();
        // The release comes after the frame, so that frame sees the key held.
        canvas.keyReleased(code);
    }

    /** A tap: press in one frame, release in the next. */
    public static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        frame();
        canvas.pointerReleased(x, y);
        frame();
    }

    /** A vertical drag from y0 to y1 in steps of 12 px, one frame each. */
    public static void drag(int x, int y0, int y1) {
        canvas.pointerPressed(x, y0);
        frame();
        int step = y1 > y0 ? 12 : -12;
        // Drag steps stop at the last one not past y1, and the release lands on y1: from 100 to
        // 130 the drags are at 112 and 124.
        for (int y = y0 + step; step > 0 ? y <= y1 : y >= y1; y += step) {
            canvas.pointerDragged(x, y);
            frame();
        }
        canvas.pointerReleased(x, y1);
        frame();
    }

    /** The centre of the touch slot whose value is v, or null. */
    public static int[] slotOf(int value) {
        // Slots below index 5 are never matched.
        for (int i = 5; i < SlotMenu.count; ++i) {
            int[] s = slot(i);
            if (s[5] == value) {
                // A slot holds 9 ints: x, y, width and height at 0..3 and the value at 5; the
                // centre is x + w / 2, y + h / 2.
                return new int[] {s[0] + s[2] / 2, s[1] + s[3] / 2};
            }
        }
        return null;
    }

    /** Taps the item of the current screen with value v. */
    public static void tapValue(int value) {
        // Painting first registers the current screen's touch slots, so the lookup does not find a
        // previous screen's.
        paint();
        int[] p = slotOf(value);
        if (p == null) {
            throw new AssertionError("no slot with value " + value + " on screen " + GameState.screenId);
        }
        tap(p[0], p[1]);
    }

    static int[] slot(int i) {
        try {
            java.lang.reflect.Field f = SlotMenu.class.getDeclaredField("slots");
            f.setAccessible(true);
            int[] all = (int[]) f.get(null);
            int[] s = new int[9];
            System.arraycopy(all, i * 9, s, 0, 9);
            return s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
