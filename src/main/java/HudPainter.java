import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPainter {

    static int panelX;
    private static int panelWidth;
    private static int innerWidth;

    private static Image barBack = null;
    private static Image barFill = null;
    private static Image barFillAlt = null;

    static int sparkOriginX;
    static int sparkOriginY;

    static final int getHeaderY() {
        return GridRenderer.originY - 21;
    }
    
    static final void initLayout() {
        panelWidth = Config.spriteWidth(267) * 2;
        panelX = (GridRenderer.screenWidth - panelWidth) / 2;
        innerWidth = panelWidth - 44;

        sparkOriginX = panelX + Config.spriteWidth(267) - Config.spriteWidth(222) / 2;
        sparkOriginY = GridRenderer.originY + 232 + 29 - Config.spriteHeight(355) / 12;
    }
    
    static final void loadImages() {
        final int inner = innerWidth;
        barFill = DrawUtils.createTiledImage(null, inner, Config.spriteHeight(229), 229, true);
        barFillAlt = DrawUtils.createTiledImage(null, inner, Config.spriteHeight(43), 43, true);
        barBack = DrawUtils.createTiledImage(null, inner - Config.spriteWidth(301) * 2, Config.spriteHeight(42), 42, true);
    }

    static final void paintFrame(final Graphics g, final int x, final int y, final int frameH) {
        if (frameH <= 0) {
            return;
        }

        final int cornerH = Config.spriteHeight(128);
        final int edgeH = Config.spriteHeight(189);
        final int w = Config.spriteWidth(189);

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 128, x, y, 20);
        final int edgeSpan = frameH - cornerH * 2;
        final int n = edgeSpan / edgeH + (edgeSpan % edgeH > 0 ? 1 : 0);
        if (frameH > cornerH * 2) {
            int curY = y + cornerH;
            g.setClip(x, curY, w, edgeSpan);
            for (int i = 0; i < n; i++) {
                Config.drawSprite(g, 189, x, curY, 20);
                curY += edgeH;
            }
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 129, x + (Config.spriteWidth(267) + Config.spriteWidth(268)), y, 24);
        if (frameH > cornerH * 2) {
            int curY = y + cornerH;
            g.setClip(x + (Config.spriteWidth(267) + Config.spriteWidth(268)) - w, curY, w, edgeSpan);
            for (int i = 0; i < n; i++) {
                Config.drawSprite(g, 190, x + (Config.spriteWidth(267) + Config.spriteWidth(268)), curY, 24);
                curY += edgeH;
            }
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        final int bottomY = y + edgeSpan + cornerH;
        Config.drawSprite(g, 127, x, bottomY, 20);
        Config.drawSprite(g, 126, x + (Config.spriteWidth(267) + Config.spriteWidth(268)), bottomY, 24);
    }

    static final void paintProgressBar(final Graphics g, final int x, int y) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        final int selection = LevelMenu.selection;
        
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int barY = y + 2;
        int barX = x + 22;
        final int capOffsetY = 1;
        final int anchor = 20;
        Config.drawSprite(g, 301, barX, barY + capOffsetY, anchor);
        int currentX = barX + Config.spriteWidth(301);
        Config.drawImage(g, barBack, currentX, barY, 20);
        Config.drawSprite(g, 302, currentX + barBack.getWidth(), barY + capOffsetY, anchor);
        Config.spriteWidth(302);
        int fill = 0;
        if (PuzzleBoard.scoreBase > 0 && PuzzleBoard.timeLimit > 0) {
            final int percent = PuzzleBoard.scoreBase * 100 / PuzzleBoard.timeLimit;
            fill = innerWidth * percent / 100;
        }
        if (PuzzleBoard.timeLimit > 0) {
            fill += 5;
        }
        if (fill > 0) {
            final boolean renderProgressRed = Game2.mode == 3 || (Game2.mode == 2 && Sequencer.timer > 0);

            final int hMid = barFill.getHeight();
            final int wCap = Config.spriteWidth(185);
            final int hCap = Config.spriteHeight(185) / 11;
            
            if (fill > wCap) {
                g.setClip(barX, barY, fill - wCap, hMid);
                if (renderProgressRed) {
                    Config.drawImage(g, barFillAlt, barX, barY, anchor);
                }
                else Config.drawImage(g, barFill, barX, barY, anchor);
            }
            final int capX = barX + (fill - wCap);
            g.setClip(barX, barY, fill, hMid);
            if (renderProgressRed) {
                Config.drawSprite(g, 80, capX, barY - hCap * GameBoard.frameCycle, anchor);
            }
            else Config.drawSprite(g, 185, capX, barY - hCap * GameBoard.frameCycle, anchor);
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 267, x, y, 20);
        Config.drawSprite(g, 268, x + Config.spriteWidth(267), y, 20);
        if (selection >= 0) {
            y += 22;
            int arrowX = x + 10;
            final int arrowRow = (selection >= 3 ? (6 - selection) : selection);
            final int h = Config.spriteHeight(304) / 4;
            final int w = Config.spriteWidth(304);
            final int arrowOffset = arrowRow * h;
            g.setClip(arrowX, y, w, h);
            Config.drawSprite(g, 304, arrowX, y - arrowOffset, anchor);
            
            arrowX += (Config.spriteWidth(267) + Config.spriteWidth(268) - (w + 20));
            g.setClip(arrowX, y, w, h);
            Config.drawSprite(g, 305, arrowX, y - arrowOffset, anchor);
            y -= 22;
            
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        
        final int levelX = x + Config.spriteWidth(267);
        final int levelY = y + 29;
        
        TextLayout.textBuffer.setLength(0);
        TextLayout.textBuffer.append(',').append(Math.min(LevelMenu.level + 1, Game2.totalLevels));
        final int h = Config.spriteHeight(355) / 6;
        final int sw = TextLayout.measureDigits(TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007");
        int digitRow = LevelMenu.step;
        if (LevelMenu.mode == 3 || LevelMenu.mode == 9 || LevelMenu.mode == 15) {
            digitRow = (5 <= digitRow ? (10 - digitRow) : digitRow);
        }
        else if (LevelMenu.mode == 2 && digitRow <= -2) {
            digitRow = Math.abs(-4) - Math.abs(digitRow);
        }
        if (digitRow >= 0) {
            g.setClip(levelX - sw / 2, levelY, sw, h);
            TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007", 355, true, levelX, levelY, 6, digitRow, 2);
        }
        int gaugeX = x + Config.spriteWidth(267), gaugeRow = LevelMenu.gaugeFrame;

        if (LevelMenu.gaugeState != 11) {
            if (LevelMenu.gaugeState == 12) {
                gaugeRow = 0;
            }
            final int h2 = Config.spriteHeight(222) / 5;
            int gaugeOffset = gaugeRow*h2;
            final int halfW = Config.spriteWidth(222);
            g.setClip(gaugeX - halfW, y + 29, halfW*2, h2);
            Config.drawSprite(g, 222, gaugeX, y + 29 - gaugeOffset, 24);
            Config.drawSprite(g, 223, gaugeX, y + 29 - gaugeOffset, anchor);
        }
        
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int gx = 0;
        int idx = LevelMenu.currentLevel;
        int cnt = 0;
        // per item type: icon sprite, icons per group, extra gap between groups, gap between icons (one type)
        final char[] iconSprites = "\u00bf".toCharArray();
        final char[] groupSizes = "\u0005".toCharArray();
        final char[] groupGaps = "\u0004".toCharArray();
        final char[] iconGaps = "\u0002".toCharArray();
        
        int groupSize = groupSizes[Math.min(groupSizes.length - 1, idx)];
        int iconGap = iconGaps[Math.min(iconGaps.length - 1, idx)];
        int groupGap = groupGaps[Math.min(groupGaps.length - 1, idx)];
        int iconSprite = iconSprites[Math.min(iconSprites.length - 1, idx)];
        int iconW = Config.spriteWidth(iconSprite);
        
        for (int i = 0; i < cnt; i++) {
            if (i != 0 && i % groupSize == 0) {
                gx += groupGap;
            }
            gx += iconW + iconGap;
        }
        LevelMenu.itemsX = panelX + 38 + gx;
        LevelMenu.itemsY = GridRenderer.originY + 232 + 19;
        LevelMenu.itemsX += x - panelX;
        LevelMenu.itemsY += y - (GridRenderer.originY + 232);
        
        // the same tables; the icons 191..193 also animate (pingPong) once the last level is reached
        final char[] iconSprites2 = "\u00bf\u00c0\u00c1".toCharArray();
        final char[] groupSizes2 = "\u0005".toCharArray();
        final char[] groupGaps2 = "\u0004".toCharArray();
        final char[] iconGaps2 = "\u0002".toCharArray();

        groupSize = groupSizes2[Math.min(groupSizes2.length - 1, LevelMenu.currentLevel)];
        iconGap = iconGaps2[Math.min(iconGaps2.length - 1, LevelMenu.currentLevel)];
        groupGap = groupGaps2[Math.min(groupGaps2.length - 1, LevelMenu.currentLevel)];
        final int icon = (LevelMenu.level < Game2.totalLevels
                ? iconSprites2[Math.min(iconSprites2.length - 1, LevelMenu.currentLevel)]
                : iconSprites2[DrawUtils.pingPong(iconSprites2.length, LevelMenu.step)]);
        iconW = Config.spriteWidth(icon);
        gx = 0;
        // Items are drawn in one row; every groupSize items an extra gap of groupGap is inserted.
        for (int i = 0; i < LevelMenu.meterStep; i++) {
            if (i != 0 && i % groupSize == 0) {
                gx += groupGap;
            }
            Config.drawSprite(g, icon, LevelMenu.itemsX + gx, LevelMenu.itemsY, anchor);
            gx += iconW + iconGap;
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws the sprite at the given table index centered on the screen, counting from the end when reversed.
     */
    static final void paintCentered(final Graphics g, int index, final boolean reverse) {
        if (index < 0) {
            index = 0;
        }
        if (reverse) {
            index = "\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a".length() - index - 1;
        }
        // the banner's steps: sprites 131..138 (Game2 waits this string's length in sub-states 5 and 2)
        final char id = "\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a".charAt(index);
        final int w = Config.spriteWidth(id);
        final int h = Config.spriteHeight(id);
        final int left = Config.centerX - w / 2;
        final int top = Config.centerY - h / 2;
        g.clipRect(left, top, w, h);
        Config.drawSprite(g, id, left, top, 20);
    }

    static final void paintHud(final Graphics g)
    {
        paintStatusBox(g, panelX, GridRenderer.originY);
        paintFrame(g, panelX, GridRenderer.originY, 232);
        paintProgressBar(g, panelX, GridRenderer.originY + 232);
    }

    static final void paintStatusBox(final Graphics g, final int x, final int y)
    {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        
        final int selection = LevelMenu.selection;
        int boxY = y - Config.spriteHeight(46);
        final char anchor = 20;
        Config.drawSprite(g, 46, x, boxY, anchor);
        Config.drawSprite(g, 47, x + Config.spriteWidth(46), boxY, anchor);
        
        final int ARROW_DX = 8;
        final int ARROW_DY = 1;
        if(selection >= 0){
            boxY = boxY - ARROW_DY;
            final int arrowX = x + ARROW_DX;
            int arrowRow = selection;
            arrowRow = (arrowRow >= 3 ? 6 - arrowRow : arrowRow);
            final int h = Config.spriteHeight(77) / 4;
            final int w = Config.spriteWidth(77);
            final int arrowOffset = arrowRow * h;
            //paint left
            g.setClip(arrowX, boxY, w, h);
            final int selAnchor = 20;
            Config.drawSprite(g, 77, arrowX, boxY - arrowOffset, selAnchor);
            //paint right
            final int rightArrowX = arrowX + (Config.spriteWidth(46) + (Config.spriteWidth(47) - (w + ARROW_DX*2)));
            g.setClip(rightArrowX, boxY, w, h);
            Config.drawSprite(g, 78, rightArrowX, boxY - arrowOffset, selAnchor);
            boxY += ARROW_DY;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        
        if (Game2.mode == 2) {
            if (Game2.state != 2) {
                if (GameState.screenId != 21 && GameState.screenId != 17) {
                    if (TextLayout.scrollText.length() > 0) {
                        paintTicker(g);
                    }
                    else if (Sequencer.outBuffer.length() > 0) { //caption
                        if (Game2.state != 12) {
                            final int xVal = x + Config.spriteWidth(46);
                            final int yVal = GridRenderer.originY + (-(21));
                            final int alignVal = 2;
                            final int textAlignVal = 2;
                            g.setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
                            TextLayout.drawText(g, Sequencer.outBuffer, 0, Sequencer.outBuffer.length(), xVal, yVal, alignVal, textAlignVal);
                        }
                    }
                }
                if (PuzzleBoard.hudCounter != -1) {
                    final boolean isTime = Sequencer.timer > 0;
                    paintTime(g, x + 21, boxY + 22, 1, Math.max(PuzzleBoard.hudCounter, 0), isTime);
                }
            }
        }
        else if (Game2.replayOverlay && LevelMenu.menuState == 10)
        {
            ++LevelMenu.blinkTimer;
            if (LevelMenu.blinkTimer % 8 >= 4) {
                paintText(g, null, 14, x, y);
            }
        }
        else if (LevelMenu.msgX != -1 && LevelMenu.messageBuffer.length() > 0 && LevelMenu.menuState == 10)
        {
            paintText(g, LevelMenu.messageBuffer, -1, x, y);
        }
        else if (TextLayout.scrollText.length() > 0 && LevelMenu.menuState == 10) {
            paintTicker(g);
        }
        else if (Game2.state != 2 || (0x80L & 1L << Game2.subState) != 0L) {
            final int scoreX = x + Config.spriteWidth(46);
            final int scoreY = boxY + 15;
            
            int rows = 5;
            final int row = DrawUtils.pingPong(rows, LevelMenu.scoreAnimStep);
            TextLayout.textBuffer.setLength(0);
            if (Score.displayScore < 9999999)
            {
                g.setClip(0, scoreY, Config.screenWidth, Config.spriteHeight(273) / rows);
                TextLayout.textBuffer.append((Object) TextLayout.formatNumber(Score.displayScore));
                TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", 273, true, scoreX, scoreY, rows, row, 2);
            }
            else {
                g.setClip(0, GridRenderer.originY + (-(21)), Config.screenWidth, FontMetrics.fontHeight(2));
                TextLayout.textBuffer.append(TextLayout.texts[149]);
                TextLayout.drawTextAligned(g, TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), scoreX, GridRenderer.originY + (-(21)), 2, 2, false);
            }
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

            if (Game2.state != 2) {
                int val = Game2.levelIndex + 1;
                boolean isTime = false;
                if (PuzzleBoard.hudCounter != -1 && !Game2.replayOverlay) {
                    val = PuzzleBoard.hudCounter;
                    isTime = true;
                }
                if(PuzzleBoard.hudCounter == -1 || !Game2.replayOverlay)
                    paintTime(g, x + 21, boxY + 22, 1, val, isTime);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void paintTime(final Graphics g, int x, final int y, final int align, final int val,
            final boolean isTime) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        
        int row = 0;
        final int LABEL_SPRITE = 154;
        final int labelH = Config.spriteHeight(LABEL_SPRITE);
        TextLayout.textBuffer.setLength(0);
        if (isTime) {
            TextLayout.textBuffer.append(val / 60);
            TextLayout.textBuffer.append(',');
            int ss = val % 60;
            if (ss < 10) {
                TextLayout.textBuffer.append(0);
            }
            TextLayout.textBuffer.append(ss);
        }
        else {
            TextLayout.textBuffer.append(val);
        }
        if (!isTime && Game2.mode != 2) {
            final int LEVEL_TEXT = 148;
            // label sheet 154: the letters of text 148 ("LV") with their (x offset, width); '>' is the ">99" glyph
            final char[] glyphSpans = "\u0000\n\n\u0014\u001e\n".toCharArray();
            final char[] glyphChars = "L>V".toCharArray();
            for (int i = 0; i < TextLayout.texts[LEVEL_TEXT].length(); ++i) {
                for (int j = 0; j < glyphChars.length; ++j) {
                    if (glyphChars[j] == TextLayout.texts[LEVEL_TEXT].charAt(i)) {
                        char glyphX = glyphSpans[(j << 1)];
                        char glyphW = glyphSpans[(j << 1) + 1];
                        g.setClip(x, y, glyphW, labelH);
                        Config.drawSprite(g, LABEL_SPRITE, x - glyphX, y, 20);
                        x += glyphW;
                        break;
                    }
                }
            }
            x += 2;
        }
        if (val > 99 && (Game2.mode == 0 || Game2.mode == 1)) {
            final char glyphX = "\u0000\n\n\u0014\u001e\n".charAt("\u0000\n\n\u0014\u001e\n".length() - 4);
            g.setClip(x, y, "\u0000\n\n\u0014\u001e\n".charAt("\u0000\n\n\u0014\u001e\n".length() - 3), labelH);
            Config.drawSprite(g, LABEL_SPRITE, x - glyphX, y, 20);
        }
        else {
            final int digitsId = 274;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007", digitsId, false, x, y, 1, row, 1);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void paintText(final Graphics g, final StringBuffer text, final int key, final int x, final int y) {
        int w = 0;
        
        final int h = FontMetrics.fontHeight(2);
        if (key != -1) {
            w = FontMetrics.stringWidth(TextLayout.texts[key], 2);
        }
        else {
            w = FontMetrics.textWidth(text, 2);
        }
        final int textX = x + (Config.spriteWidth(46) - w / 2);
        final int textY = y + (-(21));
        g.setClip(textX, textY, w, h);
        if (key != -1) {
            TextLayout.drawLabel(g, key, textX, textY, 2, 1);
        }
        else {
            TextLayout.drawText(g, text, 0, text.length(), textX, textY, 2, 1);
        }
    }

    /**
     * Paints the scrolling ticker and the animated markers at the ends of its view
     */
    private static void paintTicker(final Graphics g) {
        g.setClip(TextLayout.viewLeft, TextLayout.scrollTop, TextLayout.viewRight - TextLayout.viewLeft, FontMetrics.fontHeight(2));
        if (GameState.screenId != 19) {
            TextLayout.paintScroll(g, -1);
        }
        
        int maxW = Config.spriteWidth(76);
        int frameW = maxW / 4;
        final int frameH = Config.spriteHeight(76);
        int yOff = TextLayout.scrollTop;
        final int diff = FontMetrics.fontHeight(2) - frameH;
        
        yOff += diff;
        if (TextLayout.scrollPos <= TextLayout.viewRight && TextLayout.scrollPos + TextLayout.scrollTextWidth >= TextLayout.viewRight)
        {
            maxW = GameState.loopFrame(4) * frameW;
            g.setClip(TextLayout.viewRight, yOff, frameW, frameH);
            Config.drawSprite(g, 76, TextLayout.viewRight - maxW, yOff, 20);
        }
        if (TextLayout.scrollPos <= TextLayout.viewLeft && TextLayout.scrollPos + TextLayout.scrollTextWidth >= TextLayout.viewLeft)
        {
            maxW = GameState.loopFrame(4) * frameW;
            g.setClip(TextLayout.viewLeft - frameW, yOff, frameW, frameH);
            Config.drawSprite(g, 76, TextLayout.viewLeft - frameW - maxW, yOff, 20);
        }
    }
}
