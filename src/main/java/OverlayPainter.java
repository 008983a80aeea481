import javax.microedition.lcdui.Graphics;

public final class OverlayPainter {
    static void paint(Graphics g, boolean behindBoard, boolean unused) {
    }
}
