import javax.microedition.lcdui.Graphics;

// The logo's twinkles: frame of the 6-frame strip 187 with its top-left at (x, y)
public final class CharacterSprites {
    static void drawFrame(Graphics g, int x, int y, int frame, int variant) {
        int w = Config.spriteWidth(187) / 6;
        g.setClip(x, y, w, Config.spriteHeight(187));
        Config.drawSprite(g, 187, x - frame * w, y, 20);
    }
}
