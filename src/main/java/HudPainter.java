import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPainter {

    static int panelX;
    private static int panelWidth;
    private static int innerWidth;

    private static Image barBack = null;
    private static Image barFill = null;
    private static Image barFillAlt = null;

    static int timeX;
    static int timeY;

    static final int getHeaderY() {
        return GridRenderer.originY - 21;
    }
    
    static final void initLayout() {
        panelWidth = Config.spriteWidth(267) * 2;
        panelX = (GridRenderer.screenHeight - panelWidth) / 2;
        innerWidth = panelWidth - 44;

        timeX = panelX + Config.spriteWidth(267) - Config.spriteWidth(222) / 2;
        timeY = GridRenderer.originY + 232 + 29 - Config.spriteHeight(355) / 12;
    }
    
    static final void loadImages() {
        final int inner = innerWidth;
        barFill = DrawUtils.createTiledImage(null, inner, Config.spriteHeight(229), 229, true);
        barFillAlt = DrawUtils.createTiledImage(null, inner, Config.spriteHeight(43), 43, true);
        barBack = DrawUtils.createTiledImage(null, inner - Config.spriteWidth(301) * 2, Config.spriteHeight(42), 42, true);
    }

    static final void paintFrame(final Graphics g, final int x, final int y, final int frameH) {
        final int left = x;
        final int top = y;
        if (frameH <= 0) {
            return;
        }

        final int sKov = Config.spriteHeight(128);
        final int sKovStr = Config.spriteHeight(189);
        final int w = Config.spriteWidth(189);

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 128, x, y, 20);
        final int s = frameH - sKov * 2;
        final int n = s / sKovStr + (s % sKovStr > 0 ? 1 : 0);
        if (frameH > sKov * 2) {
            int curY = y + sKov;
            g.setClip(x, curY, w, s);
            for (int i = 0; i < n; i++) {
                Config.drawSprite(g, 189, x, curY, 20);
                curY += sKovStr;
            }
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 129, left + (Config.spriteWidth(267) + Config.spriteWidth(268)), top, 24);
        if (frameH > sKov * 2) {
            int curY = y + sKov;
            g.setClip(left + (Config.spriteWidth(267) + Config.spriteWidth(268)) - w, curY, w, s);
            for (int i = 0; i < n; i++) {
                Config.drawSprite(g, 190, left + (Config.spriteWidth(267) + Config.spriteWidth(268)), curY, 24);
                curY += sKovStr;
            }
        }

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        final int dnY = y + s + sKov;
        Config.drawSprite(g, 127, left, dnY, 20);
        Config.drawSprite(g, 126, left + (Config.spriteWidth(267) + Config.spriteWidth(268)), dnY, 24);
    }

    static final void paintProgressBar(final Graphics g, final int x, int y) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        final int upd = LevelMenu.selection;
        
        final int xx = x;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int hdrY = y + 2;
        int advX = xx + 22;
        final int removeProgressBarY = 1;
        final int anchor = 20;
        Config.drawSprite(g, 301, advX, hdrY + removeProgressBarY, anchor);
        int currentX = advX + Config.spriteWidth(301);
        Config.drawImage(g, barBack, currentX, hdrY, 20);
        Config.drawSprite(g, 302, currentX + barBack.getWidth(), hdrY + removeProgressBarY, anchor);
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
                g.setClip(advX, hdrY, fill - wCap, hMid);
                if (renderProgressRed) {
                    Config.drawImage(g, barFillAlt, advX, hdrY, anchor);
                }
                else Config.drawImage(g, barFill, advX, hdrY, anchor);
            }
            final int capX = advX + (fill - wCap);
            g.setClip(advX, hdrY, fill, hMid);
            if (renderProgressRed) {
                Config.drawSprite(g, 80, capX, hdrY - hCap * GameBoard.frameCycle, anchor);
            }
            else Config.drawSprite(g, 185, capX, hdrY - hCap * GameBoard.frameCycle, anchor);
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        Config.drawSprite(g, 267, x, y, 20);
        Config.drawSprite(g, 268, x + Config.spriteWidth(267), y, 20);
        if (upd >= 0) {
            y += 22;
            int selX = x + 10;
            final int aDir = (upd >= 3 ? (6 - upd) : upd);
            final int h = Config.spriteHeight(304) / 4;
            final int w = Config.spriteWidth(304);
            final int _y = y;
            final int _off = aDir * h;
            g.setClip(selX, _y, w, h);
            Config.drawSprite(g, 304, selX, _y - _off, anchor);
            
            selX += (Config.spriteWidth(267) + Config.spriteWidth(268) - (w + 20));
            g.setClip(selX, _y, w, h);
            Config.drawSprite(g, 305, selX, _y - _off, anchor);
            y -= 22;
            
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        
        final int ex = x + Config.spriteWidth(267);
        final int ey = y + 29;
        
        final int xx2 = ex, yy2 = ey;
        TextLayout.textBuffer.setLength(0);
        TextLayout.textBuffer.append(',').append(Math.min(LevelMenu.level + 1, Game2.totalLevels));
        final int h = Config.spriteHeight(355) / 6;
        final int sw = TextLayout.measureDigits(TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007");
        int aDir = LevelMenu.step;
        if (LevelMenu.mode == 3 || LevelMenu.mode == 9 || LevelMenu.mode == 15) {
            aDir = (5 <= aDir ? (10 - aDir) : aDir);
        }
        else if (LevelMenu.mode == 2 && aDir <= -2) {
            aDir = Math.abs(-4) - Math.abs(aDir);
        }
        if (aDir >= 0) {
            g.setClip(xx2 - sw / 2, yy2, sw, h);
            TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007", 355, true, xx2, yy2, 6, aDir, 2);
        }
        int _x = x + Config.spriteWidth(267), _y = y, _state = LevelMenu.holdTimer;

        if (LevelMenu.lastKey != 11) {
            if (LevelMenu.lastKey == 12) {
                _state = 0;
            }
            final int h2 = Config.spriteHeight(222) / 5;
            int _off = _state*h2;
            final int halfW = Config.spriteWidth(222);
            g.setClip(_x - halfW, _y + 29, halfW*2, h2);
            Config.drawSprite(g, 222, _x, _y + 29 - _off, 24);
            Config.drawSprite(g, 223, _x, _y + 29 - _off, anchor);
        }
        final Graphics gg = g;
        
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int gx = 0;
        int idx = LevelMenu.currentLevel;
        final int idFront = 0;
        int cnt = idFront;
        // per item type: icon sprite, icons per group, extra gap between groups, gap between icons (one type)
        final char[] objectWidth = "\u00bf".toCharArray();
        final char[] objectCol = "\u0005".toCharArray();
        final char[] objectHBet = "\u0004".toCharArray();
        final char[] objectVBet = "\u0002".toCharArray();
        
        int oCol = objectCol[Math.min(objectCol.length - 1, idx)];
        int oVBet = objectVBet[Math.min(objectVBet.length - 1, idx)];
        int oHBet = objectHBet[Math.min(objectHBet.length - 1, idx)];
        int oW = objectWidth[Math.min(objectWidth.length - 1, idx)];
        int qw = Config.spriteWidth(oW);
        
        for (int i = 0; i < cnt; i++) {
            if (i != 0 && i % oCol == 0) {
                gx += oHBet;
            }
            gx += qw + oVBet;
        }
        LevelMenu.itemsX = panelX + 38 + gx;
        LevelMenu.itemsY = GridRenderer.originY + 232 + 19;
        LevelMenu.itemsX += xx - panelX;
        LevelMenu.itemsY += y - (GridRenderer.originY + 232);
        
        // the same tables; the icons 191..193 also animate (pingPong) once the last level is reached
        final char[] objectWidth2 = "\u00bf\u00c0\u00c1".toCharArray();
        final char[] objectCol2 = "\u0005".toCharArray();
        final char[] objectHBet2 = "\u0004".toCharArray();
        final char[] objectVBet2 = "\u0002".toCharArray();

        oCol = objectCol2[Math.min(objectCol2.length - 1, LevelMenu.currentLevel)];
        oVBet = objectVBet2[Math.min(objectVBet2.length - 1, LevelMenu.currentLevel)];
        oHBet = objectHBet2[Math.min(objectHBet2.length - 1, LevelMenu.currentLevel)];
        final int idHead = (LevelMenu.level < Game2.totalLevels
                ? objectWidth2[Math.min(objectWidth2.length - 1, LevelMenu.currentLevel)]
                : objectWidth2[DrawUtils.pingPong(objectWidth2.length, LevelMenu.step)]);
        qw = Config.spriteWidth(idHead);
        gx = 0;
        // Items are drawn in one row; every oCol items an extra gap of oHBet is inserted.
        for (int i = 0; i < LevelMenu.frame; i++) {
            if (i != 0 && i % oCol == 0) {
                gx += oHBet;
            }
            Config.drawSprite(gg, idHead, LevelMenu.itemsX + gx, LevelMenu.itemsY, anchor);
            gx += qw + oVBet;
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
        
        final int xx = x;
        final int yy = y;
        final int upd = LevelMenu.selection;
        int _y = y - Config.spriteHeight(46);
        final char anchor = 20;
        Config.drawSprite(g, 46, xx, _y, anchor);
        Config.drawSprite(g, 47, xx + Config.spriteWidth(46), _y, anchor);
        
        final int SEL_BS_X = 8;
        final int SEL_BS_Y = 1;
        if(upd >= 0){
            _y = _y - SEL_BS_Y;
            final int _x = xx + SEL_BS_X;
            int selIdx = upd;
            selIdx = (selIdx >= 3 ? 6 - selIdx : selIdx);
            final int baseH = Config.spriteHeight(77);
            final int h = baseH / 4;
            final int w = Config.spriteWidth(77);
            final int off = selIdx * h;
            //paint left
            g.setClip(_x, _y, w, h);
            final int selAnchor = 20;
            Config.drawSprite(g, 77, _x, _y - off, selAnchor);
            //paint right
            final int xOffset = _x + (Config.spriteWidth(46) + (Config.spriteWidth(47) - (w + SEL_BS_X*2)));
            g.setClip(xOffset, _y, w, h);
            Config.drawSprite(g, 78, xOffset, _y - off, selAnchor);
            _y += SEL_BS_Y;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
        
        if (Game2.mode == 2) {
            if (Game2.state != 2) {
                if (GameState.screenId != 21 && GameState.screenId != 17) {
                    if (TextLayout.scrollText.length() > 0) {
                        paintSelector(g);
                    }
                    else if (Sequencer.outBuffer.length() > 0) { //caption
                        if (Game2.state != 12) {
                            final int xVal = xx + Config.spriteWidth(46);
                            final int yVal = GridRenderer.originY + (-(21));
                            final int alignVal = 2;
                            final int textAlignVal = 2;
                            g.setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
                            TextLayout.drawText(g, Sequencer.outBuffer, 0, Sequencer.outBuffer.length(), xVal, yVal, alignVal, textAlignVal);
                        }
                    }
                }
                if (PuzzleBoard.tickInterval != -1) {
                    final boolean isTime = Sequencer.timer > 0;
                    paintTime(g, xx + 21, _y + 22, 1, Math.max(PuzzleBoard.tickInterval, 0), isTime);
                }
            }
        }
        else if (Game2.busyFlag && LevelMenu.menuState == 10)
        {
            ++LevelMenu.blinkTimer;
            final boolean paint = LevelMenu.blinkTimer % 8 >= 4;
            if (paint) {
                paintText(g, null, 14, xx, yy);
            }
        }
        else if (LevelMenu.msgX != -1 && LevelMenu.messageBuffer.length() > 0 && LevelMenu.menuState == 10)
        {
            paintText(g, LevelMenu.messageBuffer, -1, xx, yy);
        }
        else if (TextLayout.scrollText.length() > 0 && LevelMenu.menuState == 10) {
            paintSelector(g);
        }
        else if (Game2.state != 2 || (0x80L & 1L << Game2.subState) != 0L) {
            final int xx2 = xx + Config.spriteWidth(46);
            final int yy2 = _y + 15;
            
            int _s = 5;
            final int dif = DrawUtils.pingPong(_s, LevelMenu.scoreAnimStep);
            TextLayout.textBuffer.setLength(0);
            if (Score.displayScore < 9999999)
            {
                g.setClip(0, yy2, Config.screenWidth, Config.spriteHeight(273) / _s);
                TextLayout.textBuffer.append((Object) TextLayout.formatNumber(Score.displayScore));
                TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", 273, true, xx2, yy2, _s, dif, 2);
            }
            else {
                g.setClip(0, GridRenderer.originY + (-(21)), Config.screenWidth, FontMetrics.fontHeight(2));
                TextLayout.textBuffer.append(TextLayout.texts[149]);
                TextLayout.drawTextAligned(g, TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), xx2, GridRenderer.originY + (-(21)), 2, 2, false);
            }
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

            if (Game2.state != 2) {
                int val = Game2.levelIndex + 1;
                boolean isTime = false;
                if (PuzzleBoard.tickInterval != -1 && !Game2.busyFlag) {
                    val = PuzzleBoard.tickInterval;
                    isTime = true;
                }
                if(PuzzleBoard.tickInterval == -1 || !Game2.busyFlag)
                    paintTime(g, xx + 21, _y + 22, 1, val, isTime);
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
        
        int dx = 0;
        final int TIME_H = 154;
        final int rmtxt2X = Config.spriteHeight(TIME_H);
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
            final int STRINGWEEK_AO = 148;
            // label sheet 154: the letters of text 148 ("LV") with their (x offset, width); '>' is the ">99" glyph
            final char[] objectWidth = "\u0000\n\n\u0014\u001e\n".toCharArray();
            final char[] objectWeek = "L>V".toCharArray();
            for (int i = 0; i < TextLayout.texts[STRINGWEEK_AO].length(); ++i) {
                for (int j = 0; j < objectWeek.length; ++j) {
                    if (objectWeek[j] == TextLayout.texts[STRINGWEEK_AO].charAt(i)) {
                        char dx2 = objectWidth[(j << 1)];
                        char xx = objectWidth[(j << 1) + 1];
                        g.setClip(x, y, (int)xx, (int)rmtxt2X);
                        Config.drawSprite(g, TIME_H, x - dx2, y, 20);
                        x += xx;
                        break;
                    }
                }
            }
            x += 2;
        }
        if (val > 99 && (Game2.mode == 0 || Game2.mode == 1)) {
            final char dx2 = "\u0000\n\n\u0014\u001e\n".charAt("\u0000\n\n\u0014\u001e\n".length() - 4);
            g.setClip(x, y, "\u0000\n\n\u0014\u001e\n".charAt("\u0000\n\n\u0014\u001e\n".length() - 3), rmtxt2X);
            Config.drawSprite(g, TIME_H, x - dx2, y, 20);
        }
        else {
            final int digitsId = 274;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            TextLayout.drawDigits(g, TextLayout.textBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007", digitsId, false, x, y, 1, dx, 1);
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
        final int xx = x + (Config.spriteWidth(46) - w / 2);
        final int yy = y + (-(21));
        g.setClip(xx, yy, w, h);
        if (key != -1) {
            TextLayout.drawLabel(g, key, xx, yy, 2, 1);
        }
        else {
            TextLayout.drawText(g, text, 0, text.length(), xx, yy, 2, 1);
        }
    }

    /**
     * Пейнтет рендж
     */
    private static void paintSelector(final Graphics g) {
        g.setClip(TextLayout.viewBottom, TextLayout.scrollTop, TextLayout.viewTop - TextLayout.viewBottom, FontMetrics.fontHeight(2));
        if (GameState.screenId != 19) {
            TextLayout.paintScroll(g, -1);
        }
        
        int maxW = Config.spriteWidth(76);
        int _w = maxW / 4;
        final int _h = Config.spriteHeight(76);
        int yOff = TextLayout.scrollTop;
        final int diff = FontMetrics.fontHeight(2) - _h;
        
        yOff += diff;
        if (TextLayout.scrollPos <= TextLayout.viewTop && TextLayout.scrollPos + TextLayout.scrollTextWidth >= TextLayout.viewTop)
        {
            maxW = GameState.offsetOf(4) * _w;
            g.setClip(TextLayout.viewTop, yOff, _w, _h);
            Config.drawSprite(g, 76, TextLayout.viewTop - maxW, yOff, 20);
        }
        if (TextLayout.scrollPos <= TextLayout.viewBottom && TextLayout.scrollPos + TextLayout.scrollTextWidth >= TextLayout.viewBottom)
        {
            maxW = GameState.offsetOf(4) * _w;
            g.setClip(TextLayout.viewBottom - _w, yOff, _w, _h);
            Config.drawSprite(g, 76, TextLayout.viewBottom - _w - maxW, yOff, 20);
        }
    }
}
