import javax.microedition.lcdui.Graphics;

public final class GridRenderer {

    static boolean  enabled          = true;
    static int      originX          = 0;
    static int      originY          = 0;
    static int      offsetDelta;
    static int      unitSize, stepSize, maxFallSpeed, tileSize;
    static int      savedHeight, savedWidth;
    static int      screenWidth, screenHeight;

    // the 8 pieces of the 2x2 cursor, clockwise from the top left: sprite per frame of modes 1, 2 and 0
    static final String[] symbolsTurned = {"\u0065\u0066\u0067", "\u0065\u0066\u0067", "\u0065\u0066\u0067", "\u0065\u0066\u0067",
            "\u0065\u0066\u0067", "\u0065\u0066\u0067", "\u0065\u0066\u0067", "\u0065\u0066\u0067"};

    private static String[] symbolsBlocked = {"\u0068\u0069\u006a", "\u0068\u0069\u006a", "\u0068\u0069\u006a",
            "\u0068\u0069\u006a", "\u0068\u0069\u006a", "\u0068\u0069\u006a",
            "\u0068\u0069\u006a", "\u0068\u0069\u006a"};

    private static String[] symbolsDefault = {"\u0061\u0062\u0063\u0120", "\u0061\u0062\u0063\u0120", "\u0061\u0062\u0063\u0120",
            "\u0061\u0062\u0063\u0120", "\u0061\u0062\u0063\u0120", "\u0061\u0062\u0063\u0120",
            "\u0061\u0062\u0063\u0120", "\u0061\u0062\u0063\u0120"};

    // blink outline colour per PuzzleBoard.findLayer (0..8): the gem colours of the art (sprites.txt #recolour), coal, and white
    private static int[] colors = {0xE03030, 0xF09020, 0xF0E040, 0x40C040, 0x4070F0, 0xB040E0, 0xF0F0F0, 0x808080, 0xFFFFFF};

    // (x offset, width) of the glyphs '0'..'9' and ',' in the cell timer fonts 357, 358, 360, 361, 362
    private static String[] digitMetrics = {"\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007",
            "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008",
            "\u0000\u0009\u0009\u0009\u0012\u0009\u001b\u0009\u0024\u0009\u002d\u0009\u0036\u0009\u003f\u0009\u0048\u0009\u0051\u0009\u005a\u0009",
            "\u0000\n\n\n\u0014\n\u001e\n\u0028\n\u0032\n\u003c\n\u0046\n\u0050\n\u005a\n\u0064\n",
            "\u0000\u000b\u000b\u000b\u0016\u000b\u0021\u000b\u002c\u000b\u0037\u000b\u0042\u000b\u004d\u000b\u0058\u000b\u0063\u000b\u006e\u000b"};

    // ray segments (3-frame strips): a segment of row k of neighborChars is followed by row k of neighborSet
    // (rows 0..2 horizontal 121..123, rows 3..5 vertical 118..120)
    private static String[] neighborChars = {"\u0079", "\u007a", "\u007b", "\u0076", "\u0077", "\u0078"};
    private static String[] neighborSet = {"\u007a", "\u007b", "\u0079", "\u0077", "\u0078", "\u0076"};

    static StringBuffer text;
    private static int cursorSpan;
    static int      halfCursorSpan;

    static void init() {
        screenHeight        = Config.configHeight;
        screenWidth         = Config.configWidth;
        savedHeight         = screenHeight;
        savedWidth          = screenWidth;
        text = new StringBuffer(128);
    }

    static void computeLayout() {
        unitSize = Config.spriteWidth(263);
        stepSize        = unitSize / 3;
        maxFallSpeed      = unitSize << 1 << 14;
        tileSize         = unitSize / 3;

        originX = Config.configCenterX - 116;
        originY = Config.configCenterY - 116 - 5;
        HudPainter.initLayout();
        offsetDelta  = Math.abs(29 - unitSize);
        if (offsetDelta != 0)   offsetDelta /= 2;
        cursorSpan   = Math.abs((short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt(0)) +
                      (short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt(6) +
                      Config.spriteWidth(symbolsTurned[3].charAt(0));
        halfCursorSpan  = cursorSpan / 2;
    }

    static void paint(Graphics graphics) {
        ClipStack.applyClips(graphics);

        if (Game2.state == 2) {
            int elapsedTicks = Math.max(0, Game2.stateTicks);
            int panelY = 0;
            int panelHeight = 0;
            int starMode = 100;

            if (!PuzzleBoard.startedFlag) {
                starMode = Game2.levelIndex % 3;
            }

            if ((0x47fL & 1L << Game2.subState) != 0L) {
                StarField.zSpeed = StarField.restSpeed + (Curtain.position << 11);
                if (Game2.subState != 4 && Game2.subState != 3) {
                    StarField.paintStarsSimple(graphics, starMode);

                    if (Game2.subState == 10) {
                        ScreenPainter.paintParticles(graphics);
                    }
                } else {
                    int targetHeight = elapsedTicks * 58;
                    int targetY = originY + (232 - targetHeight) / 2;

                    if (Game2.subState == 4) {
                        if (Game2.subState == 6) {
                            elapsedTicks = 3;
                        }

                        targetHeight = (4 - elapsedTicks - 1) * 58;
                        targetY = originY + (232 - targetHeight) / 2;
                    }

                    StarField.renderStars( graphics, 0, 100, originX, targetY, 232, targetHeight, starMode );
                }
            }

            if ((0x380L & 1L << Game2.subState) != 0L) {
                if (Game2.subState == 7 || Game2.subState == 8) {
                    WaveGrid.paintScreen(graphics);
                }

                paintPanel(graphics, originX, originY, 232, 232);
                HudPainter.paintHud(graphics);
                OverlayPainter.paint(graphics, false, false);
            } else if (Game2.subState == 5) {
                HudPainter.paintCentered(graphics, elapsedTicks, false);
            } else if (Game2.subState != 4 && Game2.subState != 6) {
                if (Game2.subState == 2) {
                    HudPainter.paintCentered(graphics, elapsedTicks, true);
                } else if (Game2.subState == 3) {
                    panelHeight = elapsedTicks * 58;
                    panelY = originY + (232 - panelHeight) / 2;

                    paintPanel(graphics, originX, panelY, 232, panelHeight);
                    HudPainter.paintStatusBox(graphics, HudPainter.panelX, panelY);
                    HudPainter.paintFrame( graphics, HudPainter.panelX, panelY, panelHeight );
                    HudPainter.paintProgressBar(
                        graphics, HudPainter.panelX, panelY + panelHeight
                    );
                }
            } else {
                if (Game2.subState == 6) {
                    elapsedTicks = 3;
                }

                int remainingFrames = 4 - elapsedTicks - 1;
                panelHeight = remainingFrames * 58;

                panelY = originY + (232 - panelHeight) / 2;

                paintPanel(graphics, originX, panelY, 232, panelHeight);
                HudPainter.paintStatusBox(graphics, HudPainter.panelX, panelY);
                HudPainter.paintFrame( graphics, HudPainter.panelX, panelY, panelHeight );
                HudPainter.paintProgressBar(
                    graphics, HudPainter.panelX, panelY + panelHeight
                );
            }

            OverlayPainter.paint(graphics, false, false);
        } else {
            WaveGrid.paintScreen(graphics);
            OverlayPainter.paint(graphics, true, false);
            paintPanel(graphics, originX, originY, 232, 232);

            if (GameBoard.chainMask != -1L) {
                int glyphSize   = Config.spriteWidth(123) / 3;
                int len   = GameBoard.chainCount++;
                // Cells already covered by a ray in this frame
                long covered   = GameBoard.chainMask;

                for (int idx = ByteUtils.nextSetBitFrom(GameBoard.chainMask, 0);
                         idx != -1; idx = ByteUtils.nextSetBitFrom(GameBoard.chainMask, idx + 1)) {
                    int gridCol    = idx % 8;
                    int gridRow    = idx / 8;

                    GameBoard.locate(gridRow << 3, true, false);
                    ClipStack.addClip(GameBoard.cellX, GameBoard.cellY, 232, glyphSize);
                    GameBoard.locate(idx, true, false);

                    int rightX     = GameBoard.cellX + 29;
                    int rightY    = GameBoard.cellY;
                    int cellLeft   = GameBoard.cellX;
                    int cellTop  = GameBoard.cellY;

                    graphics.setClip(cellLeft, cellTop, 29, 29);
                    int frameCount = Config.spriteWidth(332) / Config.spriteHeight(332);
                    int currentFrame = GameBoard.chainCount % frameCount;

                    Config.drawSprite(graphics, 332,
                               cellLeft - currentFrame * Config.spriteHeight(332),
                               cellTop, 20);

                    if (gridCol > 0)
                        Config.drawSprite(graphics, 73,
                                   cellLeft, cellTop, 20);
                    if (gridCol < 7)
                        Config.drawSprite(graphics, 74,
                                   cellLeft + 29, cellTop, 24);
                    if (gridRow > 0)
                        Config.drawSprite(graphics, 63,
                                   cellLeft, cellTop, 20);
                    if (gridRow < 7)
                        Config.drawSprite(graphics, 64,
                                   cellLeft, cellTop + 29, 36);
                    // Ray to the right
                    if (gridCol < 7 && (GameBoard.rayRight & 1L << idx) != 0L) {
                        int fireChar = "\u0079\u007a\u007b".charAt( ByteUtils.nextRandomBounded("\u0079\u007a\u007b".length() - 1) );
                        int end = Math.min(8, gridCol + 1 + len);
                        for (int col = gridCol + 1; col < end; col++) {
                            int flatPos = (gridRow << 3) + col;
                            long bit     = 1L << flatPos;
                            if ((covered & bit) == 0L) {
                                int frameOffset = ByteUtils.nextRandomBounded(3) * glyphSize;
                                graphics.setClip(rightX, rightY, glyphSize, glyphSize);
                                Config.drawSprite(graphics, fireChar,
                                           rightX - frameOffset, rightY, 20);
                                covered |= bit;
                            }
                            rightX += 29;
                            fireChar = findGlyph(fireChar, neighborSet, neighborChars);
                        }
                    }

                    int leftX = GameBoard.cellX - 29;
                    int leftY  = GameBoard.cellY;
                    // Ray to the left
                    if (gridCol > 0 && (GameBoard.rayLeft & 1L << idx) != 0L) {
                        int fireChar = "\u0079\u007a\u007b".charAt( ByteUtils.nextRandomBounded("\u0079\u007a\u007b".length() - 1) );
                        int end = Math.max(0, gridCol - 1 - (len - 1));
                        for (int col = gridCol - 1; col >= end; col--) {
                            int flatPos = (gridRow << 3) + col;
                            long bit     = 1L << flatPos;
                            if ((covered & bit) == 0L) {
                                int frameOffset = ByteUtils.nextRandomBounded(3) * glyphSize;
                                graphics.setClip(leftX, leftY, glyphSize, glyphSize);
                                Config.drawSprite(graphics, fireChar,
                                           leftX - frameOffset, leftY, 20);
                                covered |= bit;
                            }
                            leftX -= 29;
                            fireChar = findGlyph(fireChar, neighborChars, neighborSet);
                        }
                    }

                    // Vertical rays: clip to the cell's column
                    GameBoard.locate(gridCol, true, false);
                    ClipStack.addClip(GameBoard.cellX, GameBoard.cellY, glyphSize, 232);
                    GameBoard.locate(idx, true, false);

                    int downX    = GameBoard.cellX;
                    int downY    = GameBoard.cellY + 29;
                    // Ray downwards
                    if (gridRow < 7 && (GameBoard.rayDown & 1L << idx) != 0L) {
                        int fireChar = "\u0076\u0077\u0078".charAt( ByteUtils.nextRandomBounded("\u0076\u0077\u0078".length() - 1) );
                        int end = Math.min(8, gridRow + 1 + len);
                        for (int row = gridRow + 1; row < end; row++) {
                            int flatPos = (row << 3) + gridCol;
                            long bit     = 1L << flatPos;
                            if ((covered & bit) == 0L) {
                                int frameOffset = ByteUtils.nextRandomBounded(3) * glyphSize;
                                graphics.setClip(downX, downY, glyphSize, glyphSize);
                                Config.drawSprite(graphics, fireChar,
                                           downX - frameOffset, downY, 20);
                                covered |= bit;
                            }
                            downY += 29;
                            fireChar = findGlyph(fireChar, neighborSet, neighborChars);
                        }
                    }

                    int upX = GameBoard.cellX;
                    int upY = GameBoard.cellY - 29;
                    // Ray upwards
                    if (gridRow > 0 && (GameBoard.rayUp & 1L << idx) != 0L) {
                        int fireChar = "\u0076\u0077\u0078".charAt( ByteUtils.nextRandomBounded("\u0076\u0077\u0078".length() - 1) );
                        int end = Math.max(0, gridRow - 1 - (len - 1));
                        for (int row = gridRow - 1; row >= end; row--) {
                            int flatPos = (row << 3) + gridCol;
                            long bit     = 1L << flatPos;
                            if ((covered & bit) == 0L) {
                                int frameOffset = ByteUtils.nextRandomBounded(3) * glyphSize;
                                graphics.setClip(upX, upY, glyphSize, glyphSize);
                                Config.drawSprite(graphics, fireChar,
                                           upX - frameOffset, upY, 20);
                                covered |= bit;
                            }
                            upY -= 29;
                            fireChar = findGlyph(fireChar, neighborChars, neighborSet);
                        }
                    }
                }
            }

            HudPainter.paintHud(graphics);
            OverlayPainter.paint(graphics, false, false);
        }
    }

    // ── Board layers ────────────────────────────────────────────────────

    private static void paintPanel(Graphics graphics, int x, int y, int panelWidth, int panelHeight) {
        graphics.setClip(x, y, 232, panelHeight);

        paintCellLayers(graphics, EntryTable.symbolsA, EntryTable.widthsA,
                           EntryTable.heightsA, EntryTable.limitsA,
                           GameBoard.upCounter, EntryTable.masksA, 3, ClipStack.cacheValues);

        if (Game2.phase != 56) {
            graphics.setClip(originX, originY, 232, 232);

            for (int slot = 0; slot < GameBoard.blinkStep.length; slot++) {
                if (GameBoard.blinkStep[slot] >= 0) {
                    int cubeDim = 29 + 5 * GameBoard.blinkStep[slot];
                    GameBoard.locate(slot, false, true);

                    int srcColor = colors[GameBoard.blinkPiece[slot]];
                    int blinkColor = DrawUtils.blendColor(srcColor, 0, GameBoard.blinkStep[slot] * 11);
                    int layer = PuzzleBoard.findLayer(1L << slot);
                    int offsetX  = GameBoard.cellX + unitSize / 2 - cubeDim / 2;
                    int offsetY  = GameBoard.cellY + unitSize / 2 - cubeDim / 2;

                    if (layer == 5) {
                        // Outlined triangle pointing up
                        int shrinkY     = GameBoard.cellY + unitSize / 2
                                                - cubeDim / 8 - cubeDim / 2;
                        int size = cubeDim + 6;
                        int left = offsetX - 3;
                        int top = shrinkY - 3;
                        int ax = left + size * 50 / 100;
                        int ay = top + size * 0 / 100;
                        int bx = left + size * 100 / 100;
                        int by = top + size * 100 / 100;
                        int cx = left + size * 0 / 100;
                        int cy = top + size * 100 / 100;
                        graphics.setColor(blinkColor);
                        graphics.fillTriangle(ax, ay, bx, by, cx, cy);
                        ay += 9;
                        int innerBx = bx - 7;
                        by -= 5;
                        cx += 7;
                        cy -= 5;
                        graphics.setColor(0);
                        graphics.fillTriangle(ax, ay, innerBx, by, cx, cy);
                    } else if (layer == 3) {
                        // Outlined triangle pointing down
                        int shrinkY     = GameBoard.cellY + unitSize / 2
                                                + cubeDim / 8 - cubeDim / 2;
                        int size = cubeDim + 6;
                        int left = offsetX - 3;
                        int top = shrinkY - 3;
                        int ax = left + size * 0 / 100;
                        int ay = top + size * 0 / 100;
                        int bx = left + size * 100 / 100;
                        int by = top + size * 0 / 100;
                        int cx = left + size * 50 / 100;
                        int cy = top + size * 100 / 100;
                        graphics.setColor(blinkColor);
                        graphics.fillTriangle(ax, ay, bx, by, cx, cy);
                        ax += 7;
                        ay += 5;
                        int innerBx = bx - 7;
                        by += 5;
                        cy -= 9;
                        graphics.setColor(0);
                        graphics.fillTriangle(ax, ay, innerBx, by, cx, cy);
                    } else if (layer == 4) {
                        // Outlined diamond
                        int size = cubeDim + 6;
                        int left = offsetX - 3;
                        int top = offsetY - 3;
                        int topX = left + size * 50 / 100;
                        int topY = top + size * 0 / 100;
                        int rightX = left + size * 100 / 100;
                        int rightY = top + size * 50 / 100;
                        int bottomX = left + size * 50 / 100;
                        int bottomY = top + size * 100 / 100;
                        int leftX = left + size * 0 / 100;
                        int leftY = top + size * 50 / 100;
                        graphics.setColor(blinkColor);
                        graphics.fillTriangle(topX, topY, rightX, rightY, leftX, leftY);
                        graphics.fillTriangle(rightX, rightY, bottomX, bottomY, leftX, leftY);
                        topY += 7;
                        int innerRightX = rightX - 7;
                        bottomY -= 7;
                        leftX += 7;
                        graphics.setColor(0);
                        graphics.fillTriangle(topX, topY, innerRightX, rightY, leftX, leftY);
                        graphics.fillTriangle(innerRightX, rightY, bottomX, bottomY, leftX, leftY);
                    } else {
                        graphics.setColor(blinkColor);
                        graphics.fillRect(offsetX, offsetY, cubeDim, cubeDim);
                        graphics.setColor(0);
                        graphics.fillRect(offsetX + 5, offsetY + 5,
                               cubeDim - 10, cubeDim - 10);
                    }
                }
            }
        }

        graphics.setClip(x, y, 232, panelHeight);
        paintCellLayers(graphics, EntryTable.symbolsA, EntryTable.widthsA,
                          EntryTable.heightsA, EntryTable.limitsA,
                          GameBoard.upCounter, EntryTable.masksA, 1, ClipStack.cacheKeys);

        if (GameBoard.isPlaying()) {
            int cursorColumn = Game2.cursorX;
            int cursorRow = Game2.cursorY;

            graphics.setClip(originX, originY, 232, 232);

            int animFrame = GameBoard.animFrame;
            int frame = 0;
            int useSymbolSet = 0;
            int useSymbolsBlocked = 0;
            int  gx = originX + cursorColumn * 29;
            int  gy = originY + cursorRow * 29;
            int  max = "\u0061\u0062\u0063\u0120".length() - 1;

            if (GameBoard.animMode == 1) {
                max = "\u0065\u0066\u0067".length();
                useSymbolSet = 1;
            } else if (GameBoard.animMode == 2) {
                max = "\u0068\u0069\u006a".length();
                useSymbolsBlocked = 1;
            }

            Config.drawSprite(graphics, 96, gx + 29, gy + 29, 3);
            graphics.setClip(originX, originY, 232, 232);

            for (int slot = 0; slot < symbolsTurned.length; slot++) {
                if (GameBoard.animMode == 0) {
                    if (animFrame == -1) {
                        frame = max;
                    } else if (
                        animFrame >= slot &&
                        animFrame <= slot + max
                    ) {
                        frame = animFrame - slot;
                    } else {
                        frame = max;
                    }
                } else if (GameBoard.animMode == 1) {
                    frame = DrawUtils.pingPong(max, animFrame);
                    useSymbolSet = 1;
                } else if (GameBoard.animMode == 2) {
                    frame = DrawUtils.pingPong(max, animFrame);
                    useSymbolsBlocked = 1;
                }

                short dx = (short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt( slot << 1);
                short dy = (short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt( (slot << 1) + 1);

                if (useSymbolSet != 0) {
                    Config.drawSprite(graphics, symbolsTurned[slot].charAt(frame),
                               gx + dx, gy + dy, 20);
                } else if (useSymbolsBlocked != 0) {
                    Config.drawSprite(graphics, symbolsBlocked[slot].charAt(frame),
                               gx + dx, gy + dy, 20);
                } else {
                    Config.drawSprite(graphics, symbolsDefault[slot].charAt(frame),
                               gx + dx, gy + dy, 20);
                }
            }

            graphics.setClip(0, savedWidth, screenWidth, screenHeight);
        }

        graphics.setClip(x, y, 232, panelHeight);
        paintCellLayers(graphics, EntryTable.symbolsB, EntryTable.widthsB,
                           EntryTable.heightsB, EntryTable.limitsB,
                           GameBoard.downCounter, EntryTable.masksB, 0, ClipStack.cacheKeys);

        graphics.setClip(x, y, 232, panelHeight);
        paintCellLayers(graphics, EntryTable.symbolsC, EntryTable.widthsC,
                           EntryTable.heightsC, EntryTable.limitsC,
                           GameBoard.sideCounter, EntryTable.masksC, 2, ClipStack.cacheKeys);

        ClipStack.clearCache();
        graphics.setClip(0, 0, Config.configWidth, Config.configHeight);
    }

    // ── Single cell ─────────────────────────────────────────────────────

    static void paintCellSymbol(Graphics g, int cell, int cellX, int cellY,
                                          int clipX, int clipY,
                                          int clipWidth, int clipHeight,
                                          String[] symbols, int[] widths,
                                          int[] heights, int[] frameCounts,
                                          int[] frames, long[] masks, int pass) {
        long mask = 1L << cell;
        int layer = GameBoard.getEntryId(cell);
        int symbolIndex = PuzzleBoard.findLayer(mask);

        if (layer != -1 && symbolIndex >= 0 && symbolIndex < symbols[layer].length() && heights[layer] != -1) {
            long layerMask = masks[layer];
            int frameCount = frameCounts[layer];

            int frame = Math.max(0, frames[cell]);
            int period;

            // Bit 1: play the second half of the cycle backwards
            if ((layerMask & 2L) != 0L && frame >= (period = (frameCount << 1) - 2) / 2) {
                frame = period - frame;
            }

            int height = heights[layer];
            int width = widths[layer];
            int frameX = frame * width;

            short baseChar = (short) symbols[layer].charAt(symbolIndex);

            // Bit 7: centre an oversized sprite on the cell
            if ((layerMask & 0x80L) != 0L) {
                cellX -= (width - 29) / 2;
                cellY -= (height - 29) / 2;
            }

            if (baseChar == -2) {
                g.clipRect(clipX, clipY, clipWidth, clipHeight);
                g.setColor(0);
                g.fillRect(clipX, clipY, clipWidth, clipHeight);
            } else if (frame < frameCounts[layer] && baseChar != -1) {
                g.clipRect(cellX, cellY, width, height);
                Config.drawSprite(g, baseChar, cellX - frameX, cellY, 20);
            }
        }

        if (pass == 2 && (cell == CellFocus.focusCell &&
              Game2.state == 9 ||
              (PuzzleBoard.testLayerBit(mask, 13) ||
               PuzzleBoard.testLayerBit(mask, 14)) &&
              GameBoard.statusFrame[cell] >= 0 && PuzzleBoard.cellTimers[cell] >= 0)) {
            int cY = cellY + 14;
            int cX = cellX + 14;
            int savedClipX = g.getClipX(),
                savedClipY = g.getClipY(),
                savedClipWidth = g.getClipWidth(),
                savedClipHeight = g.getClipHeight();

            int stat;
            if ((stat = GameBoard.statusFrame[cell]) >= 0) {
                text.setLength(0);
                text.append(Math.max(PuzzleBoard.cellTimers[cell], 0));

                g.setClip(GridRenderer.originX, GridRenderer.originY, 232, 232);

                int length = "\u0165\u0166\u0168\u0169\u016a".length();
                int pulse = DrawUtils.pingPong(length, stat);

                if (PuzzleBoard.cellTimers[cell] > 5)
                    pulse = Math.min(pulse, DrawUtils.halfPeriod(length) - 1);

                int textY = cY - Config.spriteHeight("\u0165\u0166\u0168\u0169\u016a".charAt(pulse)) / 2;

                TextLayout.drawDigits( g, text, digitMetrics[pulse],
                        "\u0165\u0166\u0168\u0169\u016a".charAt(pulse), false, cX, textY, 1, 0,
                        2 );
            }

            g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        }
    }

    // ── All cells of one layer, per cached clip rectangle ───────────────

    private static void paintCellLayers(Graphics g, String[] symbols, int[] widths,
            int[] heights, int[] frameCounts, int[] frames, long[] masks, int pass, long[] cellSets) {
        int k = ClipStack.cacheCount;
        int j = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setColor(0);

        while (k >= 0) {
            if (cellSets[j] != 0L) {
                int rectX = ClipStack.cachedRects[k];
                int rectY = ClipStack.cachedRects[k + 1];
                int rectWidth = ClipStack.cachedRects[k + 2];
                int rectHeight = ClipStack.cachedRects[k + 3];
                for (int i = ByteUtils.nextSetBitFrom(cellSets[j], 0);
                             i != -1;
                             i = ByteUtils.nextSetBitFrom(cellSets[j], i + 1)) {
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.clipRect(rectX, rectY, rectWidth, rectHeight);
                    if (i != CellFocus.focusCell || Game2.phase != 56) {
                        GameBoard.locate(i, false, true);

                        paintCellSymbol(g, i, GameBoard.cellX, GameBoard.cellY,
                                           rectX, rectY, rectWidth, rectHeight, symbols, widths, heights,
                                           frameCounts, frames, masks, pass);
                    }
                }
            }
            k -= 4;
            j++;
        }
    }

    private static int findGlyph(int glyph, String[] values, String[] keys) {
        // Given a character and two parallel string arrays,
        // find which row this character's in, and return a random char from that row
        for (int row = 0; row < keys.length; row++)
            for (int j = 0; j < keys[row].length(); j++)
                if (glyph == keys[row].charAt(j)) {
                    int length = values[row].length();
                    return values[row].charAt(ByteUtils.nextRandomBounded(length));
                }
        return -1;
    }
}
