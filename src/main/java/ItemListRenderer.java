import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The menu lists: a panel with its wrapped title over rows of items (ScreenPainter types 1/2), the detail panels
// (results and popups), and the label under the main menu wheel
public final class ItemListRenderer {
    static Image backgroundImage, selectedImage, leftEdgeImage, rightEdgeImage, tileImage;
    // the horizontal insets of the row and selected-row images
    static int rowInset = 24, selectedRowInset = 24;

    static void initTileImage(Graphics g) {
        // The strip is a full screen wide, so drawSelector can clip it to any frame width up to
        // the screen's.
        tileImage = DrawUtils.createTiledImage(null, Config.screenWidth, Config.spriteHeight(53), 53, true);
    }

    // the panel behind a list: a dark box with a gold frame
    static void drawPanel(Graphics g, int x, int y, int w, int h) {
        // The full-screen clip comes first so a narrower clip left by earlier drawing (e.g.
        // drawSelector) cannot cut the panel.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0x131F20);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFC717);
        // MIDP's drawRect covers width + 1 by height + 1 pixels, so w - 1, h - 1 frames exactly
        // the filled w by h box.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // a list screen: title, then one row per item (plain: plain rows; else choice rows with their value between arrows)
    static void drawList(Graphics g, int screen, boolean plain) {
        if (GameState.gridMode) {
            // over the board (options from the pause menu): the board is painted again under it next frame
            GameState.transitionMode = 2;
        }
        drawPanel(g, 16, GameState.listY, Config.screenWidth - 32, GameState.viewHeight);
        TextLayout.paintText(g, 24, GameState.listY + 8, 2, false);
        int n = GameState.optionCount(screen);
        int y = GameState.listTop;
        for (int i = 0; i < n; ++i) {
            boolean selected = i == GameState.selectedOption[screen];
            int x = selected ? selectedRowInset : rowInset;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(selected ? selectedImage : backgroundImage, x, y, 20);
            // Centres the text in the row: a line height of 30 and a font height of 16 give textY
            // = y + 7.
            int textY = y + (GameState.lineHeight(screen, selected) - FontMetrics.fontHeight(0)) / 2;
            int font = selected ? 1 : 0;
            int text = GameState.optionTextId(screen, i);
            // Screen 17: the row's text with its 1-based number substituted, then the stars for
            // that row.
            if (screen == 17) {
                TextLayout.formatArgs[0] = i + 1;
                TextLayout.textBuffer.setLength(0);
                TextLayout.textBuffer.append(TextLayout.texts[text]);
                TextLayout.substituteArgs(TextLayout.textBuffer, 1, false);
                TextLayout.drawText(g, TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), x + 4, textY, font, 0);
                ScreenPainter.paintStars(g, 17, y + 2, i);
            } else if (plain) {
                TextLayout.drawLabel(g, text, Config.centerX, textY, font, 2);
                // A disabled slot gets label 41 at the row's right edge; its own text is still
                // drawn centred.
                if (screen == 5 && !Game2.slotEnabled[i]) {
                    TextLayout.drawLabel(g, 41, x + GameState.contentWidth - 4, textY, 2, 3);
                }
            } else {
                TextLayout.drawLabel(g, text, x + 4, textY, font, 0);
                int valueText = GameState.optionValue(screen, i) == 98 ? "\u0038\u0037\u0013".charAt(GameState.soundMode) : Math.max(TextLayout.languageIndex, 0);
                int right = x + GameState.contentWidth - 16;
                // left is where the value text starts, so the arrows bracket the value whatever
                // its width.
                int left = right - FontMetrics.stringWidth(TextLayout.texts[valueText], font);
                TextLayout.drawLabel(g, valueText, right, textY, font, 3);
                if (selected) {
                    // The arrows are centred vertically on the row, using the selected row's
                    // height.
                    ScreenPainter.paintOptionArrows(g, screen, left, right, y + GameState.lineHeight(screen, selected) / 2);
                }
            }
            SlotMenu.drawAt(screen, y, i, selected);
            // rowStep, not lineHeight, spaces the rows, so rows may have gaps between them.
            y += GameState.rowStep(screen);
        }
        // Leaves a full-screen clip for whatever paints next.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // a popup (type 5) or the results panel (type 3)
    static void drawDetail(Graphics g, int screen) {
        if (GameState.gridMode) {
            // over the board: the board is painted again under it next frame
            GameState.transitionMode = 2;
        }
        if (GameState.screenType(screen) == 5) {
            drawPanel(g, GameState.popupX, GameState.popupY, GameState.popupWidth, GameState.popupHeight);
            TextLayout.paintText(g, GameState.popupX + 8, GameState.popupY + 8, 2, false);
            // Label 17 sits 8 pixels above the popup's bottom edge, centred on the screen.
            TextLayout.drawLabel(g, 17, Config.centerX, GameState.popupY + GameState.popupHeight - 8 - FontMetrics.fontHeight(2), 2, 2);
            return;
        }
        drawList(g, screen, true);
        // the score and level reached, then the records Score keeps of the best move (gems, cascades)
        int step = FontMetrics.fontHeight(0) + 4;
        // Four lines stacked above the list: with a font height of 12, step is 16 and the lines
        // start at listTop - 66, the last at listTop - 18.
        int lineY = GameState.listTop - 4 * step - 2;
        drawValue(g, 60, Score.totalScore, lineY);
        drawValue(g, 62, Game2.levelIndex + 1, lineY + step);
        drawValue(g, 63, Score.bestCleared, lineY + 2 * step);
        drawValue(g, 64, Score.bestCascades, lineY + 3 * step);
    }

    private static void drawValue(Graphics g, int label, int value, int y) {
        TextLayout.drawLabel(g, label, GameState.listX + 8, y, 0, 0);
        StringBuffer number = TextLayout.formatNumber(value);
        // The number is right-aligned against the panel's inner edge, 8 pixels in.
        TextLayout.drawText(g, number, 0, number.length(), GameState.listX + GameState.viewWidth - 8, y, 1, 3);
    }

    static void drawItem(Graphics g, int screen, int n) {
        drawDetail(g, screen);
    }

    // the label frame under the main menu wheel: width centred on x, the text centred at x + labelX
    static void drawSelector(Graphics g, int x, int y, int width, int value, int textId, int font, int labelX, boolean selected) {
        int h = tileImage.getHeight();
        int left = x - width / 2;
        // Clipped to the frame, so only width pixels of the full-width strip show.
        g.setClip(left, y, width, h);
        g.drawImage(tileImage, left, y, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // The end caps sit on the frame's edges, outside its clip, so the full clip is restored
        // first.
        Config.drawSprite(g, 264, left, y + h / 2, 6);
        Config.drawSprite(g, 265, left + width, y + h / 2, 10);
        // Clipped again so a long label cannot run over the caps.
        g.setClip(left, y, width, h);
        TextLayout.drawLabel(g, textId, x + labelX, y + (h - FontMetrics.fontHeight(font)) / 2, font, 2);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }
}
