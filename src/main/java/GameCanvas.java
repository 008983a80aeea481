import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game's full-screen Canvas and its thread: start-up, then one update and repaint per frame
final class GameCanvas extends Canvas implements Runnable {
    GameCanvas() {
        setFullScreenMode(true);
    }

    public void run() {
        start();
        while (Game.running) {
            long start = System.currentTimeMillis();
            if (!Config.suspended) {
                frame();
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(Math.max(1, Config.frameDelay - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    // start-up on the game thread: texts, keys, images, then the first screen (the language on the first run)
    static void start() {
        FrameLimiter.initSubsystems();
        GameState.loadSettings();
        // soft-key commands: 0 select, 1 back, 2 menu, 3 replay (text ids, sides 0 left / 1 right)
        KeyState.setKeyMapping("\u000b\f\r\u000e", "\u0000\u0001\u0001\u0000");
        KeyState.resetSoftKeys();
        FrameLimiter.setActiveMask(53);
        SlotMenu.init();
        SlotMenu.clearAll();
        ScreenPainter.initButtons();
        ScreenPainter.refreshMenu();
        StarField.init();
        WheelView.setLabelFont(1);
        WheelView.setPanelSprite(0);
        HudPainter.loadImages();
        Game2.initialize();
        Navigator.load(-1, true);
        Game.running = true;
        if (TextLayout.languageIndex == -1) {
            GameState.openedFrom[2] = 0;
            GameState.setScreen(2);
        } else {
            GameState.setScreen(0);
        }
    }

    // one frame: keys and touch, then the game or the menu update
    static void frame() {
        GameState.frameCount++;
        GameState.inputMask = KeyState.takePressedKeys();
        if (KeyState.getKeyState() == 0) {
            GameState.heldFrames = 0;
        }
        SlotMenu.update();
        if (GameState.gridMode && GameState.screenId == -1) {
            Game2.dispatchKey();
            Game2.update();
        } else {
            GameState.update();
        }
    }

    protected void paint(Graphics g) {
        if (!Game.running || FrameLimiter.progress >= 0) {
            SplashScreen.renderLoading(g);
        } else {
            SplashScreen.renderGame(g);
            KeyState.paintKeys(g);
        }
    }

    protected void keyPressed(int keyCode) {
        KeyState.pressKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KeyState.releaseKey(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        SlotMenu.pressX = x;
        SlotMenu.pressY = y;
        SlotMenu.pressPending = true;
        SlotMenu.pointerDown = true;
    }

    protected void pointerDragged(int x, int y) {
        SlotMenu.dragX = x;
        SlotMenu.dragY = y;
        SlotMenu.dragPending = true;
    }

    protected void pointerReleased(int x, int y) {
        SlotMenu.releaseX = x;
        SlotMenu.releaseY = y;
        SlotMenu.releasePending = true;
        SlotMenu.pointerDown = false;
    }

    protected void hideNotify() {
        Config.suspended = true;
        KeyState.clearKeys();
    }

    protected void showNotify() {
        Config.suspended = false;
    }
}
