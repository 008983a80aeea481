import javax.microedition.lcdui.Graphics;

public final class WheelView {
    private static int wheelOffset = 0;
    static int pendingScroll = 0;
    private static int frameTick, selectedIndex = 0;
    private static boolean settling = false;
    static int scrollVelocity = 0;
    private static int wheelY = 0, itemHeight = 0, snapY = 0, layoutWidth = 0;
    private static int scrollStep = FixedMath.divFixed(16384, 163840), fontSize, maxStep = 10;
    private static int arcAngle, seqCounter;
    private static int[] segmentCounts = {0, 36, 36, 36, 36, 35}, segmentX = new int[36], segmentY = new int[36];

    private static int frameOffset, framesLeft;

    static void setFontSize(int size) {
        fontSize = size;
        wheelY = Config.startX;
    }

    static void drawSelectedLabel(Graphics g, int selected, int originX, int originY) {
        g.setClip(0, 0, Config.viewWidth, Config.viewHeight);
        int selectedItemLevel = GameState.selectedOption[selected];
        if (scrollVelocity == 0) {
            itemHeight = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(selected, selectedItemLevel)], fontSize);
            wheelY = (Config.viewWidth - itemHeight) / 2;
            if (wheelOffset == 0) {
                wheelOffset = itemHeight + 9;
            }
        } else {
            selectedItemLevel = selectedIndex;
        }

        ItemListRenderer.drawSelector(g, originX, originY, wheelOffset, GameState.optionValue(selected, selectedItemLevel),
                GameState.optionTextId(selected, selectedItemLevel), fontSize, wheelY - originX + itemHeight / 2, true);

        ItemListRenderer.tileImage.getHeight();
        snapY = Config.viewWidth / 2 - wheelOffset / 2 - 8;

        snapY += 9;
        g.setClip(0, 0, Config.fullWidth, Config.fullHeight);
    }

    static void startScroll(int currentButton, int selected) {
        SlotMenu.dirty = true;
        frameTick = 0;
        settling = false;
        if (scrollVelocity == 0) {
            scrollVelocity = 163840;
            if (currentButton == 4096) {
                scrollVelocity = -scrollVelocity;
            }
            selectedIndex = selected;
        }
    }

    static void setTargetOffset(int selected) {
        if (wheelOffset != 0) {
            // calculate pending scroll offset to adjust menu position
            int j = FontMetrics.stringWidth(TextLayout.texts[GameState.titleTextId(selected)], fontSize) + 9;
            pendingScroll = j - wheelOffset;
        }
    }

    static void resetTargetOffset() {
        if (wheelOffset != 0) {
            int j = FontMetrics.stringWidth(TextLayout.texts[28], fontSize) + 9;
            pendingScroll = j - wheelOffset;
        }
    }

    static void updateScroll(int item, boolean animate) {
        if (animate) {
            if (GameState.frameCount % 2 == 0) {
                frameTick++;
                if (frameTick > 14) {
                    frameTick = 0;
                }
            }
        }
        if (scrollVelocity != 0) {
            int selected = item;
            if (!settling) {
                if (scrollVelocity > 0) {
                    scrollVelocity = Math.min(scrollVelocity + scrollStep, 983040);
                } else {
                    scrollVelocity = Math.max(scrollVelocity - scrollStep, -983040);
                }
            } else {
                if (scrollVelocity > 0) {
                    scrollVelocity = Math.max(scrollVelocity - scrollStep, 163840);
                } else {
                    scrollVelocity = Math.min(scrollVelocity + scrollStep, -163840);
                }
            }

            int direction = FixedMath.roundFixed(scrollVelocity);
            if (!settling) {
                wheelY += FixedMath.roundFixed(scrollVelocity);
                if (direction < 0 && ((wheelY + itemHeight) < snapY)) {
                    settling = true;
                    selectedIndex = GameState.selectedOption[selected];
                    wheelY = snapY;
                    itemHeight = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(selected, selectedIndex)], fontSize);
                } else if (direction > 0 && wheelY > snapY) {
                    settling = true;
                    selectedIndex = GameState.selectedOption[selected];
                    itemHeight = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(selected, selectedIndex)], fontSize);
                    wheelY = snapY - itemHeight;
                }
            }

            if (settling) {
                wheelY += FixedMath.roundFixed(scrollVelocity);
                if ((direction < 0 && (wheelY + itemHeight / 2) <= Config.viewWidth / 2) || (direction > 0 && (wheelY + itemHeight / 2) >= Config.viewWidth / 2)) {
                    scrollVelocity = 0;
                    wheelY = (Config.viewWidth - itemHeight) / 2;
                    setTargetOffset(selected);
                }
            }
        } else if (pendingScroll > 0) {
            int absStep = maxStep;
            if (pendingScroll < maxStep) {
                absStep = pendingScroll;
            }
            wheelOffset += absStep;
            pendingScroll -= absStep;
        } else if (pendingScroll < 0) {
            int absStep = maxStep;
            if (pendingScroll > -maxStep) {
                absStep = -pendingScroll;
            }
            wheelOffset -= absStep;
            pendingScroll += absStep;
        }
    }

    static void setMenuAngle(int angle) {
        arcAngle = 295;
    }

    static boolean drawWheel(Graphics g, int index, int x, int y, int mode, int type) {
        // place the wheel slots evenly on a circle
        int slotCount = GameState.optionCount(index);
        int segmentPos = 0;
        int segmentStride = segmentCounts[slotCount] / slotCount;
        int angleStep = -102942 / segmentCounts[slotCount];
        int angle = 25735;

        for (int i = 0; i < segmentCounts[slotCount]; i++) {
            segmentX[i] = FixedMath.cosFixed(angle);
            segmentY[i] = FixedMath.sinFixed(angle);
            angle += angleStep;
        }

        int radius = 1064960; // 65.0
        int tileSize = Config.spriteWidth(254);
        int frame = DrawUtils.pingPong(Config.spriteHeight(254) / tileSize - 1, seqCounter);
        seqCounter++;
        for (int slot = 0; slot < slotCount; slot++) {
            int segment = segmentPos % segmentCounts[slotCount];
            if (segment < 0) {
                segment = segmentCounts[slotCount] + segment;
            }

            int posx = x + FixedMath.truncFixed(FixedMath.mulFixed(segmentX[segment], radius));
            int posy = y + FixedMath.truncFixed(FixedMath.mulFixed(segmentY[segment], radius));

            int spriteIndex = -1;
            int frameShift = 0;
            int panelSize = Config.spriteHeight(arcAngle);
            int markerOffset = panelSize * slot;
            int itemWheel = Config.spriteWidth(254);
            Config.spriteHeight(254);
            if (slot == GameState.selectedOption[index]) {
                frameShift = itemWheel * frame;
            }

            if (spriteIndex != -1) {
                g.setClip(posx - (itemWheel >> 1), posy - (itemWheel >> 1), itemWheel, itemWheel);
            } else {
                int offset = Config.spriteWidth(254);
                int left = posx - offset;
                int top = posy - offset;
                // corners
                g.setClip(left, top, offset, offset);
                Config.drawSprite(g, 254, left, top - frameShift, 20);
                g.setClip(posx, top, offset, offset);
                Config.drawSprite(g, 255, posx, top - frameShift, 20);
                int bottomShift = Config.spriteHeight(256) - offset;
                g.setClip(posx, posy, offset, offset);
                Config.drawSprite(g, 256, posx, posy - bottomShift + frameShift, 20);
                left = posx - offset;
                g.setClip(left, posy, offset, offset);
                Config.drawSprite(g, 257, left, posy - bottomShift + frameShift, 20);

                int panelX = posx - (panelSize >> 1);
                int panelY = posy - (panelSize >> 1);
                g.setClip(panelX, panelY, panelSize, panelSize);

                int soleAddr = -1;
                if (slot == 0) {
                    soleAddr = 5;
                } else if (slot == 1) {
                    soleAddr = 9;
                } else if (slot == 2) {
                    soleAddr = 10;
                } else if (slot == 3) {
                    soleAddr = 12;
                } else if (GameState.showExtraMarker) {
                    soleAddr = 61;
                }
                SlotMenu.drawPanel(g, arcAngle, panelX - markerOffset, panelY, panelSize, panelSize,
                        panelX, panelY, 20, soleAddr);
            }
            segmentPos += segmentStride;
        }

        framesLeft--;
        if (framesLeft <= 0) {
            frameOffset = 0;
            framesLeft = 0;
            return true;
        }
        return false;
    }

    static void resetWheel() {
        frameOffset = 0;
        framesLeft = 0;
    }
}
