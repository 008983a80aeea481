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
        return GameScreen.hudY - 21;
    }
    
    static final void initLayout() {
        panelWidth = Gfx.spriteWidth(267) * 2;
        panelX = (GameScreen.width - panelWidth) / 2;
        innerWidth = panelWidth - 44;

        timeX = panelX + Gfx.spriteWidth(267) - Gfx.spriteWidth(222) / 2;
        timeY = GameScreen.hudY + 232 + 29 - Gfx.spriteHeight(355) / 12;
    }
    
    static final void loadImages() {
        final int inner = innerWidth;
        barFill = Util.createTiledImage(null, inner, Gfx.spriteHeight(229), 229, true);
        barFillAlt = Util.createTiledImage(null, inner, Gfx.spriteHeight(43), 43, true);
        barBack = Util.createTiledImage(null, inner - Gfx.spriteWidth(301) * 2, Gfx.spriteHeight(42), 42, true);
    }

    static final void paintFrame(final Graphics g, final int x, final int y, final int frameH) {
        final int left = x;
        final int top = y;
        if (frameH <= 0) {
            return;
        }

        final int sKov = Gfx.spriteHeight(128);
        final int sKovStr = Gfx.spriteHeight(189);
        final int w = Gfx.spriteWidth(189);

        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawSprite(g, 128, x, y, 20);
        final int s = frameH - sKov * 2;
        final int n = s / sKovStr + (s % sKovStr > 0 ? 1 : 0);
        if (frameH > sKov * 2) {
            int curY = y + sKov;
            g.setClip(x, curY, w, s);
            for (int i = 0; i < n; i++) {
                Gfx.drawSprite(g, 189, x, curY, 20);
                curY += sKovStr;
            }
        }

        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawSprite(g, 129, left + (Gfx.spriteWidth(267) + Gfx.spriteWidth(268)), top, 24);
        if (frameH > sKov * 2) {
            int curY = y + sKov;
            g.setClip(left + (Gfx.spriteWidth(267) + Gfx.spriteWidth(268)) - w, curY, w, s);
            for (int i = 0; i < n; i++) {
                Gfx.drawSprite(g, 190, left + (Gfx.spriteWidth(267) + Gfx.spriteWidth(268)), curY, 24);
                curY += sKovStr;
            }
        }

        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        final int dnY = y + s + sKov;
        Gfx.drawSprite(g, 127, left, dnY, 20);
        Gfx.drawSprite(g, 126, left + (Gfx.spriteWidth(267) + Gfx.spriteWidth(268)), dnY, 24);
    }

    static final void paintProgressBar(final Graphics g, final int x, int y) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        final int upd = PlayState.animFrame;
        
        final int xx = x;
        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        int hdrY = y + 2;
        int advX = xx + 22;
        final int removeProgressBarY = 1;
        final int anchor = 20;
        Gfx.drawSprite(g, 301, advX, hdrY + removeProgressBarY, anchor);
        int currentX = advX + Gfx.spriteWidth(301);
        Gfx.drawImage(g, barBack, currentX, hdrY, 20);
        Gfx.drawSprite(g, 302, currentX + barBack.getWidth(), hdrY + removeProgressBarY, anchor);
        Gfx.spriteWidth(302);
        int fill = 0;
        if (Progress.current > 0 && Progress.total > 0) {
            final int percent = Progress.current * 100 / Progress.total;
            fill = innerWidth * percent / 100;
        }
        if (Progress.total > 0) {
            fill += 5;
        }
        if (fill > 0) {
            final boolean renderProgressRed = Game.mode == 3 || (Game.mode == 2 && ModeInfo.timeLimit > 0);

            final int hMid = barFill.getHeight();
            final int wCap = Gfx.spriteWidth(185);
            final int hCap = Gfx.spriteHeight(185) / 11;
            
            if (fill > wCap) {
                g.setClip(advX, hdrY, fill - wCap, hMid);
                if (renderProgressRed) {
                    Gfx.drawImage(g, barFillAlt, advX, hdrY, anchor);
                }
                else Gfx.drawImage(g, barFill, advX, hdrY, anchor);
            }
            final int capX = advX + (fill - wCap);
            g.setClip(advX, hdrY, fill, hMid);
            if (renderProgressRed) {
                Gfx.drawSprite(g, 80, capX, hdrY - hCap * Ticker.frame, anchor);
            }
            else Gfx.drawSprite(g, 185, capX, hdrY - hCap * Ticker.frame, anchor);
        }
        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawSprite(g, 267, x, y, 20);
        Gfx.drawSprite(g, 268, x + Gfx.spriteWidth(267), y, 20);
        if (upd >= 0) {
            y += 22;
            int selX = x + 10;
            final int aDir = (upd >= 3 ? (6 - upd) : upd);
            final int h = Gfx.spriteHeight(304) / 4;
            final int w = Gfx.spriteWidth(304);
            final int _y = y;
            final int _off = aDir * h;
            g.setClip(selX, _y, w, h);
            Gfx.drawSprite(g, 304, selX, _y - _off, anchor);
            
            selX += (Gfx.spriteWidth(267) + Gfx.spriteWidth(268) - (w + 20));
            g.setClip(selX, _y, w, h);
            Gfx.drawSprite(g, 305, selX, _y - _off, anchor);
            y -= 22;
            
            g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        }
        
        final int ex = x + Gfx.spriteWidth(267);
        final int ey = y + 29;
        
        final int xx2 = ex, yy2 = ey;
        GameScreen.textBuffer.setLength(0);
        GameScreen.textBuffer.append(',').append(Math.min(PlayState.level + 1, Game.levelCount));
        final int h = Gfx.spriteHeight(355) / 6;
        final int sw = TextRenderer.spriteTextWidth(GameScreen.textBuffer, "");
        int aDir = PlayState.levelAnimStep;
        if (PlayState.levelAnimMode == 3 || PlayState.levelAnimMode == 9 || PlayState.levelAnimMode == 15) {
            aDir = (5 <= aDir ? (10 - aDir) : aDir);
        }
        else if (PlayState.levelAnimMode == 2 && aDir <= -2) {
            aDir = Math.abs(-4) - Math.abs(aDir);
        }
        if (aDir >= 0) {
            g.setClip(xx2 - sw / 2, yy2, sw, h);
            TextRenderer.drawSpriteText(g, GameScreen.textBuffer, "", 355, true, xx2, yy2, 6, aDir, 2);
        }
        int _x = x + Gfx.spriteWidth(267), _y = y, _state = PlayState.speedFrame;

        if (PlayState.speedMode != 11) {
            if (PlayState.speedMode == 12) {
                _state = 0;
            }
            final int h2 = Gfx.spriteHeight(222) / 5;
            int _off = _state*h2;
            final int halfW = Gfx.spriteWidth(222);
            g.setClip(_x - halfW, _y + 29, halfW*2, h2);
            Gfx.drawSprite(g, 222, _x, _y + 29 - _off, 24);
            Gfx.drawSprite(g, 223, _x, _y + 29 - _off, anchor);
        }
        final Graphics gg = g;
        
        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        int gx = 0;
        int idx = PlayState.itemType;
        final int idFront = 0;
        int cnt = idFront;
        final char[] objectWidth = "".toCharArray();
        final char[] objectCol = "".toCharArray();
        final char[] objectHBet = "".toCharArray();
        final char[] objectVBet = "".toCharArray();
        
        int oCol = objectCol[Math.min(objectCol.length - 1, idx)];
        int oVBet = objectVBet[Math.min(objectVBet.length - 1, idx)];
        int oHBet = objectHBet[Math.min(objectHBet.length - 1, idx)];
        int oW = objectWidth[Math.min(objectWidth.length - 1, idx)];
        int qw = Gfx.spriteWidth(oW);
        
        for (int i = 0; i < cnt; i++) {
            if (i != 0 && i % oCol == 0) {
                gx += oHBet;
            }
            gx += qw + oVBet;
        }
        PlayState.itemsX = panelX + 38 + gx;
        PlayState.itemsY = GameScreen.hudY + 232 + 19;
        PlayState.itemsX += xx - panelX;
        PlayState.itemsY += y - (GameScreen.hudY + 232);
        
        final char[] objectWidth2 = "".toCharArray();
        final char[] objectCol2 = "".toCharArray();
        final char[] objectHBet2 = "".toCharArray();
        final char[] objectVBet2 = "".toCharArray();

        oCol = objectCol2[Math.min(objectCol2.length - 1, PlayState.itemType)];
        oVBet = objectVBet2[Math.min(objectVBet2.length - 1, PlayState.itemType)];
        oHBet = objectHBet2[Math.min(objectHBet2.length - 1, PlayState.itemType)];
        final int idHead = (PlayState.level < Game.levelCount
                ? objectWidth2[Math.min(objectWidth2.length - 1, PlayState.itemType)]
                : objectWidth2[Util.pingPong(objectWidth2.length, PlayState.levelAnimStep)]);
        qw = Gfx.spriteWidth(idHead);
        gx = 0;
        // Items are drawn in one row; every oCol items an extra gap of oHBet is inserted.
        for (int i = 0; i < PlayState.itemCount; i++) {
            if (i != 0 && i % oCol == 0) {
                gx += oHBet;
            }
            Gfx.drawSprite(gg, idHead, PlayState.itemsX + gx, PlayState.itemsY, anchor);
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
            index = "".length() - index - 1;
        }
        final char id = "".charAt(index);
        final int w = Gfx.spriteWidth(id);
        final int h = Gfx.spriteHeight(id);
        final int left = Gfx.centerX - w / 2;
        final int top = Gfx.centerY - h / 2;
        g.clipRect(left, top, w, h);
        Gfx.drawSprite(g, id, left, top, 20);
    }

    static final void paintHud(final Graphics g)
    {
        paintStatusBox(g, panelX, GameScreen.hudY);
        paintFrame(g, panelX, GameScreen.hudY, 232);
        paintProgressBar(g, panelX, GameScreen.hudY + 232);
    }

    static final void paintStatusBox(final Graphics g, final int x, final int y)
    {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();

        g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        
        final int xx = x;
        final int yy = y;
        final int upd = PlayState.animFrame;
        int _y = y - Gfx.spriteHeight(46);
        final char anchor = 20;
        Gfx.drawSprite(g, 46, xx, _y, anchor);
        Gfx.drawSprite(g, 47, xx + Gfx.spriteWidth(46), _y, anchor);
        
        final int SEL_BS_X = 8;
        final int SEL_BS_Y = 1;
        if(upd >= 0){
            _y = _y - SEL_BS_Y;
            final int _x = xx + SEL_BS_X;
            int selIdx = upd;
            selIdx = (selIdx >= 3 ? 6 - selIdx : selIdx);
            final int baseH = Gfx.spriteHeight(77);
            final int h = baseH / 4;
            final int w = Gfx.spriteWidth(77);
            final int off = selIdx * h;
            //paint left
            g.setClip(_x, _y, w, h);
            final int selAnchor = 20;
            Gfx.drawSprite(g, 77, _x, _y - off, selAnchor);
            //paint right
            final int xOffset = _x + (Gfx.spriteWidth(46) + (Gfx.spriteWidth(47) - (w + SEL_BS_X*2)));
            g.setClip(xOffset, _y, w, h);
            Gfx.drawSprite(g, 78, xOffset, _y - off, selAnchor);
            _y += SEL_BS_Y;
            g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        }
        
        if (Game.mode == 2) {
            if (Game.subMode != 2) {
                if (Menu.screenId != 21 && Menu.screenId != 17) {
                    if (TextRenderer.selectorText.length() > 0) {
                        paintSelector(g);
                    }
                    else if (ModeInfo.caption.length() > 0) { //caption
                        if (Game.subMode != 12) {
                            final int xVal = xx + Gfx.spriteWidth(46);
                            final int yVal = GameScreen.hudY + (-(21));
                            final int alignVal = 2;
                            final int textAlignVal = 2;
                            g.setClip(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
                            TextRenderer.drawText(g, ModeInfo.caption, 0, ModeInfo.caption.length(), xVal, yVal, alignVal, textAlignVal);
                        }
                    }
                }
                if (Progress.timeLeft != -1) {
                    final boolean isTime = ModeInfo.timeLimit > 0;
                    paintTime(g, xx + 21, _y + 22, 1, Math.max(Progress.timeLeft, 0), isTime);
                }
            }
        }
        else if (Game.blinking && PlayState.state == 10)
        {
            ++PlayState.blinkTimer;
            final boolean paint = PlayState.blinkTimer % 8 >= 4;
            if (paint) {
                paintText(g, null, 14, xx, yy);
            }
        }
        else if (PlayState.messageId != -1 && PlayState.message.length() > 0 && PlayState.state == 10)
        {
            paintText(g, PlayState.message, -1, xx, yy);
        }
        else if (TextRenderer.selectorText.length() > 0 && PlayState.state == 10) {
            paintSelector(g);
        }
        else if (Game.subMode != 2 || (0x80L & 1L << Game.stage) != 0L) {
            final int xx2 = xx + Gfx.spriteWidth(46);
            final int yy2 = _y + 15;
            
            int _s = 5;
            final int dif = Util.pingPong(_s, PlayState.scoreAnimStep);
            GameScreen.textBuffer.setLength(0);
            if (ScoreKeeper.scoreValue < 9999999)
            {
                g.setClip(0, yy2, Gfx.screenWidth, Gfx.spriteHeight(273) / _s);
                GameScreen.textBuffer.append((Object) TextRenderer.formatScore(ScoreKeeper.scoreValue));
                TextRenderer.drawSpriteText(g, GameScreen.textBuffer, "", 273, true, xx2, yy2, _s, dif, 2);
            }
            else {
                g.setClip(0, GameScreen.hudY + (-(21)), Gfx.screenWidth, Fonts.height(2));
                GameScreen.textBuffer.append(TextRenderer.strings[149]);
                TextRenderer.drawTextLine(g, GameScreen.textBuffer, 0, GameScreen.textBuffer.length(), xx2, GameScreen.hudY + (-(21)), 2, 2, false);
            }
            g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);

            if (Game.subMode != 2) {
                int val = Game.round + 1;
                boolean isTime = false;
                if (Progress.timeLeft != -1 && !Game.blinking) {
                    val = Progress.timeLeft;
                    isTime = true;
                }
                if(Progress.timeLeft == -1 || !Game.blinking)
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
        final int rmtxt2X = Gfx.spriteHeight(TIME_H);
        GameScreen.textBuffer.setLength(0);
        if (isTime) {
            GameScreen.textBuffer.append(val / 60);
            GameScreen.textBuffer.append(',');
            int ss = val % 60;
            if (ss < 10) {
                GameScreen.textBuffer.append(0);
            }
            GameScreen.textBuffer.append(ss);
        }
        else {
            GameScreen.textBuffer.append(val);
        }
        if (!isTime && Game.mode != 2) {
            final int STRINGWEEK_AO = 148;
            final char[] objectWidth = "".toCharArray();
            final char[] objectWeek = "".toCharArray();
            for (int i = 0; i < TextRenderer.strings[STRINGWEEK_AO].length(); ++i) {
                for (int j = 0; j < objectWeek.length; ++j) {
                    if (objectWeek[j] == TextRenderer.strings[STRINGWEEK_AO].charAt(i)) {
                        char dx2 = objectWidth[(j << 1)];
                        char xx = objectWidth[(j << 1) + 1];
                        g.setClip(x, y, (int)xx, (int)rmtxt2X);
                        Gfx.drawSprite(g, TIME_H, x - dx2, y, 20);
                        x += xx;
                        break;
                    }
                }
            }
            x += 2;
        }
        if (val > 99 && (Game.mode == 0 || Game.mode == 1)) {
            final char dx2 = "".charAt("".length() - 4);
            g.setClip(x, y, "".charAt("".length() - 3), rmtxt2X);
            Gfx.drawSprite(g, TIME_H, x - dx2, y, 20);
        }
        else {
            final int digitsId = 274;
            g.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);
            TextRenderer.drawSpriteText(g, GameScreen.textBuffer, "", digitsId, false, x, y, 1, dx, 1);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void paintText(final Graphics g, final StringBuffer text, final int key, final int x, final int y) {
        int w = 0;
        
        final int h = Fonts.height(2);
        if (key != -1) {
            w = Fonts.stringWidth(TextRenderer.strings[key], 2);
        }
        else {
            w = Fonts.bufferWidth(text, 2);
        }
        final int xx = x + (Gfx.spriteWidth(46) - w / 2);
        final int yy = y + (-(21));
        g.setClip(xx, yy, w, h);
        if (key != -1) {
            TextRenderer.drawString(g, key, xx, yy, 2, 1);
        }
        else {
            TextRenderer.drawText(g, text, 0, text.length(), xx, yy, 2, 1);
        }
    }

    /**
     * Пейнтет рендж
     */
    private static void paintSelector(final Graphics g) {
        g.setClip(TextRenderer.selLeft, TextRenderer.selTop, TextRenderer.selRight - TextRenderer.selLeft, Fonts.height(2));
        if (Menu.screenId != 19) {
            TextRenderer.drawSelection(g, -1);
        }
        
        int maxW = Gfx.spriteWidth(76);
        int _w = maxW / 4;
        final int _h = Gfx.spriteHeight(76);
        int yOff = TextRenderer.selTop;
        final int diff = Fonts.height(2) - _h;
        
        yOff += diff;
        if (TextRenderer.scrollX <= TextRenderer.selRight && TextRenderer.scrollX + TextRenderer.scrollWidth >= TextRenderer.selRight)
        {
            maxW = Clock.cycle(4) * _w;
            g.setClip(TextRenderer.selRight, yOff, _w, _h);
            Gfx.drawSprite(g, 76, TextRenderer.selRight - maxW, yOff, 20);
        }
        if (TextRenderer.scrollX <= TextRenderer.selLeft && TextRenderer.scrollX + TextRenderer.scrollWidth >= TextRenderer.selLeft)
        {
            maxW = Clock.cycle(4) * _w;
            g.setClip(TextRenderer.selLeft - _w, yOff, _w, _h);
            Gfx.drawSprite(g, 76, TextRenderer.selLeft - _w - maxW, yOff, 20);
        }
    }
}
