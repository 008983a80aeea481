import javax.microedition.lcdui.Graphics;

public final class InfoScreen {
    static void paintInfo(Graphics g, int screen) {
    }
}
