import javax.microedition.lcdui.Graphics;

// The in-game menus (type 7: pause, quit confirm): a list panel over the board ScreenPainter repaints under it
public final class OverlayScreen {
    static void paintOverlay(Graphics g, int screen) {
        // Rows are drawn plain, with no values between arrows.
        ItemListRenderer.drawList(g, screen, true);
    }
}
