import javax.microedition.lcdui.Graphics;

public final class WaveGrid {
    private static int currentTheme;
    static int themeIndex;
    private static int tileIndex = 0;
    private static int fallStep = 2;
    private static int riseStep = 8;
    private static int fallRate = 2;
    private static int riseOdds = 800;
    private static int fallOdds = 800;
    private static int maxFalling = 2;
    private static int maxRising = 4;
    private static int diffDivisor = 3;
    private static int spawnRoll = 1;
    private static int rowCount;
    // each entry of levels keeps its 8-bit value at this bit offset
    private static int bitShift = 0;
    private static int midLevel = 125;
    private static int maxLevel = 255;
    private static int minLevel = 64;
    private static int threshold = midLevel + 1;
    private static int colorA = 333855;
    private static int colorB = 933454;
    private static int[] levels;
    private static int[] flags;
    private static int[] flagCounts;
    private static int flagRising = 0;
    private static int flagFalling = 1;
    private static int flagSettling = 2;
    private static int flagMarked = 3;

    static void initGrid() {
        rowCount = Config.displayHeight;
        levels = new int[rowCount];
        flags = new int[rowCount];
        flagCounts = new int[rowCount];
        resetGrid();
    }

    static void resetGrid() {
        ByteUtils.fillInts(levels, 0);
        ByteUtils.fillInts(flags, 0);
        ByteUtils.fillInts(flagCounts, 0);
        currentTheme = -1;
        themeIndex = -1;
    }

    static void restoreTheme(int index) {
        currentTheme = "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\b\t\n\u000b\f\r\u000e\u000f\u0010\u0011".charAt(index);
        if ((7 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
            return;
        }
        if ((56 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
            return;
        }
        if ((448 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
            return;
        }
        for (int i = 0; i < "\n\u000b\f\r\u000e\u000f\u0010\u0011".length() && currentTheme != 9; i++) {
            if (currentTheme == (short) "\n\u000b\f\r\u000e\u000f\u0010\u0011".charAt(i)) {
                tileIndex = i;
                return;
            }
        }
    }

    private static void fillLevels(int channel) {
        bitShift = (channel << 3) % 24;
        for (int row = 0; row < levels.length; row++) {
            levels[row] = midLevel << bitShift;
            flags[row] = 0;
            flagCounts[row] = 0;
        }
    }

    private static boolean hasFlag(int flag, int row) {
        if ((flags[row] & 1 << flag) != 0) {
            return true;
        }
        return false;
    }

    private static void setFlag(int flag, int row) {
        flags[row] |= 1 << flag;
        flagCounts[flag]++;
    }

    private static void clearFlag(int flag, int row) {
        flags[row] &= ~(1 << flag);
        flagCounts[flag]--;
    }

    static final void stepGrid() {
        // startTheme's 20 ticks of black surroundings run out here, then the theme shows
        if (ScreenState.timer >= 0) {
            ScreenState.timer--;
        }
        if (currentTheme == -1) {
            return;
        }
        if (ScreenState.mode == 2) {
            return;
        }
        if (currentTheme == 9) {
            SpriteTable.spawnRandom();
            return;
        }
        if ((7 & 1 << currentTheme) != 0) {
            int originY = GridRenderer.originY;
            int boardBottom = GridRenderer.originY + 232;
            for (int row = 0; row < levels.length; row++) {
                int value = (levels[row] & 255 << bitShift) >> bitShift;
                if (hasFlag(flagSettling, row)) {
                    if (value > midLevel) {
                        value = Math.max(value - fallStep, midLevel);
                    } else if (value < midLevel) {
                        value = Math.min(value + fallStep, midLevel);
                    } else {
                        clearFlag(flagSettling, row);
                    }
                } else if (hasFlag(flagRising, row)) {
                    value++;
                    if (value >= maxLevel) {
                        value = maxLevel;
                        clearFlag(flagRising, row);
                        setFlag(flagSettling, row);
                    }
                } else if (hasFlag(flagFalling, row)) {
                    if ((value -= fallStep) <= minLevel) {
                        value = minLevel;
                        clearFlag(flagFalling, row);
                        setFlag(flagSettling, row);
                    }
                } else if (flags[row] == 0 && ByteUtils.nextRandomBounded(spawnRoll) == 0) {
                    if (flagCounts[flagFalling] < maxFalling && (row < originY || row > boardBottom) && ByteUtils.nextRandomBounded(Math.max(fallOdds + (Config.randomBias + row * 2), 1)) == 0) {
                        setFlag(flagFalling, row);
                    } else if (flagCounts[flagRising] < maxRising && (row < originY || row > boardBottom) && ByteUtils.nextRandomBounded(Math.max(riseOdds + (Config.randomBias - row * 2), 1)) == 0) {
                        setFlag(flagRising, row);
                    } else if (row != 0 && row != rowCount - 1) {
                        int diffAbove = ((levels[row - 1] & 255 << bitShift) >> bitShift) - value;
                        int diffBelow = ((levels[row + 1] & 255 << bitShift) >> bitShift) - value;
                        int absAbove = Math.abs(diffAbove);
                        int absBelow = Math.abs(diffBelow);
                        if (absAbove > absBelow && absAbove > diffDivisor) {
                            if (diffAbove > 0) {
                                value += ByteUtils.nextRandomBounded(absAbove / diffDivisor) + 1;
                            } else {
                                value -= ByteUtils.nextRandomBounded(absAbove / diffDivisor) + 1;
                            }
                        } else if (absAbove < absBelow && absBelow > diffDivisor) {
                            if (diffBelow > 0) {
                                value += ByteUtils.nextRandomBounded(absBelow / diffDivisor) + 1;
                            } else {
                                value -= ByteUtils.nextRandomBounded(absBelow / diffDivisor) + 1;
                            }
                        }
                    }
                }
                int clamped = Math.max(minLevel, Math.min(value, maxLevel));
                levels[row] = levels[row] & ~(255 << bitShift) | clamped << bitShift;
            }
            return;
        }
        if ((56 & 1 << currentTheme) != 0) {
            for (int row = 0; row < rowCount; row++) {
                int value = (levels[row] & 255 << bitShift) >> bitShift;
                if (hasFlag(flagSettling, row)) {
                    if (value > midLevel) {
                        value = Math.max(value - fallRate, midLevel);
                    } else if (value < midLevel) {
                        value = Math.min(value + riseStep, midLevel);
                    } else {
                        clearFlag(flagSettling, row);
                    }
                } else if (hasFlag(flagRising, row)) {
                    if (!hasFlag(flagMarked, row)) {
                        value += riseStep;
                    }
                    if (value >= maxLevel) {
                        value = maxLevel;
                        clearFlag(flagRising, row);
                        setFlag(flagSettling, row);
                    } else if (value >= threshold && row != rowCount - 1 && row != 0) {
                        if (row > rowCount / 2 && flags[row + 1] == 0) {
                            setFlag(flagRising, row + 1);
                            setFlag(flagMarked, row + 1);
                        } else if (row < rowCount / 2 && flags[row - 1] == 0) {
                            setFlag(flagRising, row - 1);
                            setFlag(flagMarked, row - 1);
                        } else if (row == rowCount / 2) {
                            if (flags[row + 1] == 0) {
                                setFlag(flagRising, row + 1);
                                setFlag(flagMarked, row + 1);
                            }
                            if (flags[row - 1] == 0) {
                                setFlag(flagRising, row - 1);
                                setFlag(flagMarked, row - 1);
                            }
                        }
                    }
                } else if (row == (rowCount - 4) / 2 && flagCounts[flagRising] <= 0) {
                    for (int j = row; j < row + 4; j++) {
                        setFlag(flagRising, j);
                    }
                }
                int clamped = Math.max(minLevel, Math.min(value, maxLevel));
                levels[row] = levels[row] & ~(255 << bitShift) | clamped << bitShift;
            }
            for (int row = 0; row < rowCount; row++) {
                clearFlag(flagMarked, row);
            }
            return;
        }
        if ((448 & 1 << currentTheme) != 0) {
            for (int row = 0; row < rowCount; row++) {
                int value = (levels[row] & 255 << bitShift) >> bitShift;
                if (hasFlag(flagSettling, row)) {
                    if (value > midLevel) {
                        value = Math.max(value - fallRate, midLevel);
                    } else if (value < midLevel) {
                        value = Math.min(value + riseStep, midLevel);
                    } else {
                        clearFlag(flagSettling, row);
                    }
                } else if (hasFlag(flagRising, row)) {
                    if (!hasFlag(flagMarked, row)) {
                        value += riseStep;
                    }
                    if (value >= maxLevel) {
                        value = maxLevel;
                        clearFlag(flagRising, row);
                        setFlag(flagSettling, row);
                    } else if (value >= threshold && row != rowCount / 2) {
                        if (row > rowCount / 2 && flags[row - 1] == 0) {
                            setFlag(flagRising, row - 1);
                            setFlag(flagMarked, row - 1);
                        } else if (row < rowCount / 2 && flags[row + 1] == 0) {
                            setFlag(flagRising, row + 1);
                            setFlag(flagMarked, row + 1);
                        }
                    }
                } else if (row == 2 || row == rowCount - 1 - 2) {
                    if (flagCounts[flagRising] <= 0) {
                        for (int j = 0; j < 2; j++) {
                            setFlag(flagRising, j);
                        }
                        for (int j = rowCount - 1 - 2; j < rowCount; j++) {
                            setFlag(flagRising, j);
                        }
                    }
                }
                int clamped = Math.max(minLevel, Math.min(value, maxLevel));
                levels[row] = levels[row] & ~(255 << bitShift) | clamped << bitShift;
            }
            for (int row = 0; row < rowCount; row++) {
                clearFlag(flagMarked, row);
            }
        }
    }

    private static void paintGrid(Graphics graphics, int phase) {
        int width = GridRenderer.screenWidth;
        int originY = GridRenderer.originY;
        graphics.setClip(0, 0, width, originY);
        for (int y = 0; y < originY + 0; y += 1) {
            graphics.setColor(levels[y]);
            graphics.fillRect(0, y, width, 1);
        }
        int y0 = GridRenderer.originY + 232;
        int h0 = GridRenderer.screenHeight - y0;
        graphics.setClip(0, y0, width, h0);
        for (int y = y0; y < y0 + h0; y += 1) {
            graphics.setColor(levels[y]);
            graphics.fillRect(0, y, width, 1);
        }
        int topY = GridRenderer.originY;
        int originX = GridRenderer.originX;
        graphics.setClip(0, topY, originX, 232);
        for (int y = topY; y < topY + 232; y += 1) {
            graphics.setColor(levels[y]);
            graphics.fillRect(0, y, originX, 1);
        }
        int x0 = GridRenderer.originX + 232;
        int rowY = GridRenderer.originY;
        int w0 = GridRenderer.screenWidth - x0;
        graphics.setClip(x0, rowY, w0, 232);
        for (int y = rowY; y < rowY + 232; y += 1) {
            graphics.setColor(levels[y]);
            graphics.fillRect(x0, y, w0, 1);
        }
        if (phase >= 0) {
            paintBackground(graphics);
        }
    }

    static void paintScreen(Graphics graphics) {
        if (currentTheme == -1) {
            paintBackground(graphics);
            return;
        }
        if (ScreenState.mode == 2) {
            if (Game2.showBorders) {
                paintBackground(graphics);
            }
            return;
        }
        int phase = 5 * ScreenState.timer;
        if (currentTheme == 9) {
            int cB = colorB;
            int cA = colorA;
            int halfH = GridRenderer.screenHeight / 2;
            int width = GridRenderer.screenWidth;
            int originY = GridRenderer.originY;
            int blend = DrawUtils.blendColor(cB, cA, originY * 100 / halfH);
            graphics.setClip(0, 0, width, originY);
            DrawUtils.drawGradientFromRgb(graphics, 0, 0, width, originY, cB, blend, true);
            int topY = GridRenderer.originY;
            int originX = GridRenderer.originX;
            graphics.setClip(0, topY, originX, 116);
            DrawUtils.drawGradientFromRgb(graphics, 0, topY, originX, 116, blend, cA, true);
            int midY = GridRenderer.originY + 116;
            graphics.setClip(0, midY, originX, 116);
            DrawUtils.drawGradientFromRgb(graphics, 0, midY, originX, 116, cA, cB, true);
            int x0 = GridRenderer.originX + 232;
            int rowY = GridRenderer.originY;
            int w0 = GridRenderer.screenWidth - x0;
            graphics.setClip(x0, rowY, w0, 116);
            DrawUtils.drawGradientFromRgb(graphics, x0, rowY, w0, 116, blend, cA, true);
            int midY2 = GridRenderer.originY + 116;
            graphics.setClip(x0, midY2, w0, 116);
            DrawUtils.drawGradientFromRgb(graphics, x0, midY2, w0, 116, cA, cB, true);
            int botY = GridRenderer.originY + 232;
            int width2 = GridRenderer.screenWidth;
            int h0 = GridRenderer.screenHeight - botY;
            graphics.setClip(0, botY, width2, h0);
            DrawUtils.drawGradientFromRgb(graphics, 0, botY, width2, h0, cB, cB, true);
            if (phase >= 0) {
                paintBackground(graphics);
            }
        } else if ((7 & 1 << currentTheme) != 0) {
            paintGrid(graphics, phase);
        } else if ((56 & 1 << currentTheme) != 0) {
            paintGrid(graphics, phase);
        } else if ((448 & 1 << currentTheme) != 0) {
            paintGrid(graphics, phase);
        } else {
            // the tiles are drawn once into each of the four bands around the board (top, left, right, bottom)
            for (int band = 0; band < 4; band++) {
                graphics.setClip(band == 2 ? GridRenderer.originX + 232 : 0, band == 3 ? GridRenderer.originY + 232 : band == 0 ? 0 : GridRenderer.originY,
                        band == 1 ? GridRenderer.originX : band == 2 ? GridRenderer.screenWidth - GridRenderer.originX - 232 : GridRenderer.screenWidth,
                        band == 0 ? GridRenderer.originY : band == 3 ? GridRenderer.screenHeight - GridRenderer.originY - 232 : 232);
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), 0, 0, 20);
                int x = 0;
                int y = 0;
                int x1 = x + Config.spriteWidth("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x1, y, 20);
                int x2 = x1 + Config.spriteWidth("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x2, y, 20);
                int x3 = x2 + Config.spriteWidth("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x3, y, 20);
                y += Config.spriteHeight("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), 0, y, 20);
                x = GridRenderer.screenWidth;
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x, y, 24);
                y += Config.spriteHeight("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), 0, y, 20);
                x = GridRenderer.screenWidth;
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x, y, 24);
                y = GridRenderer.screenHeight;
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), 0, y, 36);
                x = 0;
                x = x + Config.spriteWidth("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x, y, 36);
                x += Config.spriteWidth("\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex));
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x, y, 36);
                x = GridRenderer.screenWidth;
                Config.drawSprite(graphics, "\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed".charAt(tileIndex), x, y, 40);
            }
            if (phase >= 0) {
                paintBackground(graphics);
            }
        }
        graphics.setClip(0, 0, GridRenderer.screenWidth, GridRenderer.screenHeight);
    }

    private static void paintBackground(Graphics graphics) {
        graphics.setColor(0);
        graphics.setClip(0, 0, Config.displayWidth, GridRenderer.originY);
        graphics.fillRect(0, 0, Config.displayWidth, GridRenderer.originY);
        graphics.setClip(0, 0, GridRenderer.originX, Config.displayHeight);
        graphics.fillRect(0, 0, GridRenderer.originX, Config.displayHeight);
        graphics.setClip(GridRenderer.originX + 232, 0, Config.displayWidth - (GridRenderer.originX + 232), Config.displayHeight);
        graphics.fillRect(GridRenderer.originX + 232, 0, Config.displayWidth - (GridRenderer.originX + 232), Config.displayHeight);
        graphics.setClip(0, GridRenderer.originY + 232, Config.displayWidth, Config.displayHeight);
        graphics.fillRect(0, GridRenderer.originY + 232, Config.displayWidth, Config.displayHeight);
    }

    static final void nextTheme(int mode) {
        if (mode == 2 || mode == 3) {
            themeIndex = ByteUtils.nextRandomBounded(18);
        } else {
            themeIndex = (themeIndex + 1) % 18;
        }
        // the theme of each level in turn: themes 0..17 in order (0-8 colour waves, 9 gradient, 10-17 tiles)
        currentTheme = "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\b\t\n\u000b\f\r\u000e\u000f\u0010\u0011".charAt(themeIndex);
    }

    static final void startTheme() {
        if ((7 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
        } else if ((56 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
        } else if ((448 & 1 << currentTheme) != 0) {
            fillLevels(currentTheme % 3);
        } else {
            for (int i = 0; i < "\n\u000b\f\r\u000e\u000f\u0010\u0011".length() && currentTheme != 9; i++) {
                if (currentTheme == (short) "\n\u000b\f\r\u000e\u000f\u0010\u0011".charAt(i)) {
                    tileIndex = i;
                    break;
                }
            }
        }
        ScreenState.timer = 20;
        ScreenState.mode = 0;
    }

    static void loadTheme() {
        if ((511 & 1 << currentTheme) == 0) {
            if (currentTheme == 9) {
                FrameLimiter.setActiveMask(65589L);
            } else {
                for (int i = 0; i < "\n\u000b\f\r\u000e\u000f\u0010\u0011".length(); i++) {
                    if (currentTheme == (short) "\n\u000b\f\r\u000e\u000f\u0010\u0011".charAt(i)) {
                        // the image group of tile theme i (sprites.txt: tiles 230..237)
                        FrameLimiter.setActiveMask(53L | "\u0040\u0080\u0100\u0200\u0400\u0800\u1000\u2000".charAt(i));
                        break;
                    }
                }
            }
        }
    }
}
