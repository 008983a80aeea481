import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the full-screen game Canvas and its thread; running is their flag
public class Game extends MIDlet {
    static boolean running;
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            Config.owner = this;
            canvas = new GameCanvas();
            Config.canvas = canvas;
            Config.setScreenSize(canvas.getWidth(), canvas.getHeight());
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
        Config.suspended = false;
    }

    protected void pauseApp() {
        Config.suspended = true;
        KeyState.clearKeys();
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    // Exit from the menu
    void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
