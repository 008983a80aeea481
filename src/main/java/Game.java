import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {
    static boolean running;

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
