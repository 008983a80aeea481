/*
 * Animates an option selector and draws a ring of option slots. startScroll gives the label a
 * fixed-point velocity. Each updateScroll call then accelerates the label off the selector, swaps
 * in the newly selected option at snapX, and slows it back to the centre. drawSelectedLabel paints
 * whichever option is moving and recomputes snapX. Once the label rests, updateScroll resizes
 * selectorWidth toward pendingWidth's target. drawWheel lays one slot per option on a circle of
 * radius 65 and counts framesLeft down.
 */
import javax.microedition.lcdui.Graphics;

public final class WheelView {
    /**
     * Zero means not measured yet: drawSelectedLabel sets it once from a centred label, and both
     * width setters do nothing until then.
     */
    private static int selectorWidth = 0;
    /**
     * Width still to add (positive) or remove (negative), applied only while scrollVelocity is
     * zero.
     */
    static int pendingWidth = 0;
    private static int frameTick, selectedIndex = 0;
    private static boolean settling = false;
    /**
     * Fixed-point pixels per update, with the sign giving the direction; zero means at rest. While
     * moving, the magnitude stays between 163840 (10.0) and 983040 (60.0).
     */
    static int scrollVelocity = 0;
    private static int labelX = 0, labelWidth = 0, snapX = 0, layoutWidth = 0;
    /**
     * scrollStep is divFixed(1.0, 10.0), 1638, about 0.1 pixel of speed change per update; maxStep
     * is the largest width change per update.
     */
    private static int scrollStep = FixedMath.divFixed(16384, 163840), labelFont, maxStep = 10;
    private static int panelSprite, seqCounter;
    /**
     * segmentCounts gives, per option count, how many points are computed around the circle; the
     * segment arrays hold up to 36.
     */
    private static int[] segmentCounts = {0, 36, 36, 36, 36, 35}, segmentX = new int[36], segmentY = new int[36];

    private static int frameOffset, framesLeft;

    static void setLabelFont(int font) {
        labelFont = font;
        labelX = Config.startX;
    }

    static void drawSelectedLabel(Graphics g, int screen, int originX, int originY) {
        g.setClip(0, 0, Config.viewWidth, Config.viewHeight);
        int item = GameState.selectedOption[screen];
        // While scrolling, the option kept in selectedIndex is drawn at the moving labelX instead
        // of the current selection.
        if (scrollVelocity == 0) {
            labelWidth = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(screen, item)], labelFont);
            labelX = (Config.viewWidth - labelWidth) / 2;
            if (selectorWidth == 0) {
                selectorWidth = labelWidth + 9;
            }
        } else {
            item = selectedIndex;
        }

        ItemListRenderer.drawSelector(g, originX, originY, selectorWidth, GameState.optionValue(screen, item),
                GameState.optionTextId(screen, item), labelFont, labelX - originX + labelWidth / 2, true);

        ItemListRenderer.tileImage.getHeight();
        // snapX comes out one pixel right of the selector's left edge: viewWidth 240 and
        // selectorWidth 100 give 120 - 50 - 8 + 9 = 71.
        snapX = Config.viewWidth / 2 - selectorWidth / 2 - 8;

        snapX += 9;
        g.setClip(0, 0, Config.fullWidth, Config.fullHeight);
    }

    static void startScroll(int currentButton, int selected) {
        SlotMenu.dirty = true;
        frameTick = 0;
        settling = false;
        // A running scroll is left alone, so repeated presses neither restart it nor change
        // selectedIndex.
        if (scrollVelocity == 0) {
            scrollVelocity = 163840;
            // 4096 is the bit KeyState sets for Canvas.LEFT, which moves the label left.
            if (currentButton == 4096) {
                scrollVelocity = -scrollVelocity;
            }
            // Keeps the option being left so it is still drawn until the label passes snapX.
            selectedIndex = selected;
        }
    }

    /**
     * A title 80 pixels wide with selectorWidth 100 gives pendingWidth 80 + 9 - 100 = -11.
     */
    static void setTargetWidth(int screen) {
        if (selectorWidth != 0) {
            // the pending width change of the selector, to fit the screen's title
            pendingWidth = FontMetrics.stringWidth(TextLayout.texts[GameState.titleTextId(screen)], labelFont) + 9 - selectorWidth;
        }
    }

    static void resetTargetWidth() {
        if (selectorWidth != 0) {
            // Sized to text 28 instead of a screen title.
            pendingWidth = FontMetrics.stringWidth(TextLayout.texts[28], labelFont) + 9 - selectorWidth;
        }
    }

    static void updateScroll(int screen, boolean animate) {
        if (animate) {
            // frameTick advances every second frame and cycles through 0 to 14.
            if (GameState.frameCount % 2 == 0) {
                frameTick++;
                if (frameTick > 14) {
                    frameTick = 0;
                }
            }
        }
        if (scrollVelocity != 0) {
            if (!settling) {
                // Before the swap the speed grows by scrollStep per update up to 60.0; after it,
                // the speed shrinks but never below 10.0, so the label always reaches the centre.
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
                labelX += FixedMath.roundFixed(scrollVelocity);
                // Moving left, the swap comes once the old label's right edge passes snapX, and
                // the new label starts with its left edge at snapX; moving right, it comes once
                // the left edge passes snapX, and the new label's right edge is put there.
                if (direction < 0 && ((labelX + labelWidth) < snapX)) {
                    settling = true;
                    selectedIndex = GameState.selectedOption[screen];
                    labelX = snapX;
                    labelWidth = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(screen, selectedIndex)], labelFont);
                } else if (direction > 0 && labelX > snapX) {
                    settling = true;
                    selectedIndex = GameState.selectedOption[screen];
                    labelWidth = FontMetrics.stringWidth(TextLayout.texts[GameState.optionTextId(screen, selectedIndex)], labelFont);
                    labelX = snapX - labelWidth;
                }
            }

            // Runs on the swap frame too, so that frame moves the label by the velocity twice.
            if (settling) {
                labelX += FixedMath.roundFixed(scrollVelocity);
                // Ends once the label's centre reaches or crosses the view centre; the label is
                // then centred exactly and the selector starts resizing to the title.
                if ((direction < 0 && (labelX + labelWidth / 2) <= Config.viewWidth / 2) || (direction > 0 && (labelX + labelWidth / 2) >= Config.viewWidth / 2)) {
                    scrollVelocity = 0;
                    labelX = (Config.viewWidth - labelWidth) / 2;
                    setTargetWidth(screen);
                }
            }
        } else if (pendingWidth > 0) {
            // pendingWidth 23 is applied as 10, 10, then 3.
            int absStep = maxStep;
            if (pendingWidth < maxStep) {
                absStep = pendingWidth;
            }
            selectorWidth += absStep;
            pendingWidth -= absStep;
        } else if (pendingWidth < 0) {
            int absStep = maxStep;
            if (pendingWidth > -maxStep) {
                absStep = -pendingWidth;
            }
            selectorWidth -= absStep;
            pendingWidth += absStep;
        }
    }

    static void setPanelSprite(int unused) {
        panelSprite = 295;
    }

    static boolean drawWheel(Graphics g, int screen, int x, int y, int mode, int type) {
        // place the wheel slots evenly on a circle
        int slotCount = GameState.optionCount(screen);
        int segmentPos = 0;
        // Four options use 36 / 4 = 9 points apart, a quarter turn; five use 35 / 5 = 7.
        int segmentStride = segmentCounts[slotCount] / slotCount;
        int angleStep = -102942 / segmentCounts[slotCount];
        // Angles fall from a quarter turn; with y growing downward, slot 0 lands below the centre
        // and, for four options, slot 1 to its right.
        int angle = 25735;

        for (int i = 0; i < segmentCounts[slotCount]; i++) {
            segmentX[i] = FixedMath.cosFixed(angle);
            segmentY[i] = FixedMath.sinFixed(angle);
            angle += angleStep;
        }

        int radius = 1064960; // 65.0
        int tileSize = Config.spriteWidth(254);
        // pingPong steps through the frames stacked in sprite 254, advancing once per call through
        // seqCounter.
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
            int panelSize = Config.spriteHeight(panelSprite);
            int markerOffset = panelSize * slot;
            int cornerSize = Config.spriteWidth(254);
            Config.spriteHeight(254);
            if (slot == GameState.selectedOption[screen]) {
                // Shifting the corner sprites by whole tiles shows another frame row through the
                // same clip.
                frameShift = cornerSize * frame;
            }

            if (spriteIndex != -1) {
                g.setClip(posx - (cornerSize >> 1), posy - (cornerSize >> 1), cornerSize, cornerSize);
            } else {
                int offset = Config.spriteWidth(254);
                int left = posx - offset;
                int top = posy - offset;
                // corners
                g.setClip(left, top, offset, offset);
                // Each of corner sprites 254 to 257 is clipped to its own square at the slot
                // centre; the bottom two are raised by their extra height and shifted the opposite
                // way by frameShift.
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

                // Slots 0 to 3 get 5, 9, 10 and 12; later slots get 61 only when showExtraMarker
                // is set, else -1.
                int slotValue = -1;
                if (slot == 0) {
                    slotValue = 5;
                } else if (slot == 1) {
                    slotValue = 9;
                } else if (slot == 2) {
                    slotValue = 10;
                } else if (slot == 3) {
                    slotValue = 12;
                } else if (GameState.showExtraMarker) {
                    slotValue = 61;
                }
                // Offsetting by panelSize times the slot puts that slot's column of the panel
                // strip inside the clip.
                SlotMenu.drawPanel(g, panelSprite, panelX - markerOffset, panelY, panelSize, panelSize,
                        panelX, panelY, 20, slotValue);
            }
            segmentPos += segmentStride;
        }

        // framesLeft is private and only decremented or zeroed here, so after resetWheel the next
        // call returns true.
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
