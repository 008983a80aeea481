import javax.microedition.lcdui.Graphics;

// Help and about (type 8): the title, then the long text GameState.setScreen wrapped, scrolled by up/down or a drag
public final class InfoScreen {
    static void paintInfo(Graphics g, int screen) {
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        TextLayout.drawLabel(g, GameState.titles[screen], Config.centerX, 6, 3, 2);
        TextLayout.paintText(g, 10, GameState.listTop, 0, false);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }
}
