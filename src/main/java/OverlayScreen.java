import javax.microedition.lcdui.Graphics;

public final class OverlayScreen {
    static void paintOverlay(Graphics g, int screen) {
    }
}
