/*
 * init builds one plain and one styled Font per id from the parallel sizes and styles tables, so
 * it must run before any helper. Every width and draw method goes through font(), which replaces
 * an id outside 0..3 with 0. StringBuffer widths are measured on its toString copy, with the same
 * start and length.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's fonts on MIDP system fonts: a font id gives the size, style and colour; styled text is bold
public final class FontMetrics {
    /**
     * Parallel tables indexed by font id: for example, id 2 is a small bold font drawn in
     * 0xFFFFFF, and id 3 a large bold one in 0xFFC717.
     */
    static final int[] sizes = {Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_LARGE};
    static final int[] styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD};
    static final int[] colors = {0xFFFFFF, 0xFFC717, 0xFFFFFF, 0xFFC717};
    static Font[] fonts;
    static Font[] styledFonts;

    static void init() {
        fonts = new Font[sizes.length];
        styledFonts = new Font[sizes.length];
        for (int i = 0; i < sizes.length; ++i) {
            fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, styles[i], sizes[i]);
            // The styled variant is always bold at the id's size, so only id 0 looks different
            // when styled.
            styledFonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, sizes[i]);
        }
    }

    static Font font(int font, boolean styled) {
        // Example: id -1 or 7 falls back to font 0, the medium plain one.
        font = font < 0 || font >= fonts.length ? 0 : font;
        return styled ? styledFonts[font] : fonts[font];
    }

    static int fontHeight(int font) {
        return font(font, false).getHeight();
    }

    // height of the system font of a MIDP size (Font.SIZE_SMALL = 8 ...)
    static int lineHeight(int size) {
        // Takes a MIDP size constant, not a font id, and ignores the tables.
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size).getHeight();
    }

    static int stringWidth(String s, int font) {
        return font(font, false).stringWidth(s);
    }

    static int stringWidth(String s, int start, int len, int font) {
        return stringWidth(s, start, len, font, false);
    }

    static int stringWidth(String s, int start, int len, int font, boolean styled) {
        return font(font, styled).substringWidth(s, start, len);
    }

    static int bufferWidth(StringBuffer sb, int start, int len, int font, boolean styled) {
        return stringWidth(sb.toString(), start, len, font, styled);
    }

    static int rangeWidth(StringBuffer sb, int start, int len, int font) {
        return bufferWidth(sb, start, len, font, false);
    }

    static int textWidth(StringBuffer sb, int font) {
        return bufferWidth(sb, 0, sb.length(), font, false);
    }

    static int charWidth(char c, int font, boolean styled) {
        return font(font, styled).charWidth(c);
    }

    // x, y: top left
    static void drawString(Graphics g, String s, int start, int len, int x, int y, int font, boolean styled) {
        g.setFont(font(font, styled));
        // The colour index is clamped the same way as in font(), so an unknown id draws in font
        // 0's white.
        g.setColor(colors[font < 0 || font >= fonts.length ? 0 : font]);
        g.drawSubstring(s, start, len, x, y, Graphics.TOP | Graphics.LEFT);
    }

    static void drawBuffer(Graphics g, StringBuffer sb, int start, int len, int x, int y, int font, boolean styled) {
        drawString(g, sb.toString(), start, len, x, y, font, styled);
    }
}
