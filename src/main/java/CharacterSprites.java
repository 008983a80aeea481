import javax.microedition.lcdui.Graphics;

public final class CharacterSprites {
    static void drawFrame(Graphics g, int x, int y, int frame, int variant) {
    }
}
