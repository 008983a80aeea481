import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListRenderer {
    static Image backgroundImage, selectedImage, leftEdgeImage, rightEdgeImage, tileImage;
    static int rowSpacing, labelOffset;

    static void initTileImage(Graphics g) {
        tileImage = Image.createImage(1, 1);
    }

    static void drawRow(Graphics g, int screen, boolean first) {
    }

    static void drawDetail(Graphics g, int screen) {
    }

    static void drawItem(Graphics g, int screen, int n) {
    }

    static void drawSelector(Graphics g, int x, int y, int width, int value, int textId, int font, int labelX, boolean selected) {
    }
}
