import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TextLayout {
    static String[] texts = new String[361];
    private static int backColor = 16777215;
    static StringBuffer textBuffer = new StringBuffer(2800);
    private static StringBuffer wrapBuffer = new StringBuffer(2800);
    private static StringBuffer numberBuffer = new StringBuffer(64);
    static int[] formatArgs = new int[10];
    private static int lineCount;
    static int totalLines;
    private static int scrollOffset;
    static int visibleLineCount;
    static int wrapWidth;
    private static int maxLineWidth;
    static int areaHeight;
    private static int fontId;
    private static int lineHeight;
    private static int[] lineStarts = new int[256];
    private static int[] lineFlags = new int[256];
    private static boolean scrollable;
    private static int wrapLimit;
    private static int lineSpacing;
    public static int languageIndex = -1;
    static int scrollPos = 0;
    static int scrollTop = 0;
    static int viewLeft = 0;
    static int viewRight = 0;
    private static int scrollStep = 0;
    private static int scrollFont = 0;
    static int scrollPadding = 0;
    private static int scrollDirection = 0;
    static int scrollRepeat = 0;
    static int scrollTextWidth = 0;
    static StringBuffer scrollText = new StringBuffer(500);
    private static int markerCount;
    private static int[] markerDrawX = new int[5];
    private static int[] markerDrawY = new int[5];
    private static int[] markerPositions = new int[5];

    static void init() {
        FontMetrics.init();
    }

    static void loadTextSet(int index) {
        languageIndex = index;
        if (index == -1) {
            index = 0;
        }
        if (texts[0] == null) {
            readStrings("/t", 0, 11);
        }
        readStrings(new StringBuffer().append("/t-").append(texts["\u0006\u0007\b\t\n".charAt(index)]).toString(), 11, 350);
    }

    private static void readStrings(String path, int start, int count) {
        try {
            DataInputStream stream = new DataInputStream(Config.owner.getClass().getResourceAsStream(path));
            for (int index = 0; index < count; index++) {
                texts[start + index] = stream.readUTF();
            }
            stream.close();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    static int wrapText(StringBuffer buffer, int start, int length, int width, int height, int fontId, boolean scrollable, int spacing, boolean fitWidth, int extra1, int extra2) {
        wrapBuffer.setLength(0);
        wrapBuffer.append((Object) buffer);
        int maxMarks = 0;
        markerCount = 0;
        if (maxMarks > 0) {
            for (int index = 0; index < wrapBuffer.length(); index++) {
                if (wrapBuffer.charAt(index) == '\u00ac') {
                    markerPositions[markerCount] = index;
                    markerCount++;
                    wrapBuffer.setCharAt(index, ' ');
                }
            }
        }
        wrapBuffer.ensureCapacity(2800);
        char escapeChar = '\u0000';
        if (wrapBuffer.charAt(0) == '@') {
            escapeChar = wrapBuffer.charAt(1);
            start += 2;
            length -= 2;
        }
        wrapWidth = width;
        areaHeight = height;
        TextLayout.fontId = fontId;
        lineHeight = FontMetrics.fontHeight(fontId);
        TextLayout.lineSpacing = spacing;
        lineCount = 0;
        scrollOffset = 0;
        TextLayout.areaHeight = (visibleLineCount = (areaHeight + lineSpacing) / (lineHeight + lineSpacing)) * (lineHeight + lineSpacing) - lineSpacing;
        wrapLimit = wrapWidth;
        maxLineWidth = 0;
        TextLayout.scrollable = scrollable;
        if (scrollable) {
            wrapLimit -= 12;
        }
        int lineWidth = 0;
        int lineStart = start;
        int wordStart = start;
        int wordWidth = 0;
        int end = start + length;
        int breakPos = start;
        int lastSpaceIndex = start;
        for (int index = start; index < end; index++) {
            char ch = wrapBuffer.charAt(index);
            if (!(ch == '\n') && ch != escapeChar && !isCaret(ch)) {
                int charWidth = FontMetrics.charWidth(ch, fontId, false);
                int nextWidth = lineWidth + charWidth;
                if (ch == ' ' || ch == '\t') {
                    if (lastSpaceIndex < index - 1) {
                        breakPos = index;
                    }
                    wordStart = index + 1;
                    wordWidth = 0;
                    lastSpaceIndex = index;
                    lineWidth = nextWidth;
                } else if (nextWidth > wrapLimit) {
                    if (wordStart > lineStart) {
                        markLine(ch, lineCount);
                        lineStarts[lineCount++] = lineStart << 16 | breakPos - lineStart;
                        lineStart = wordStart;
                        lineWidth = wordWidth + charWidth;
                        if (nextWidth - wordWidth - charWidth > maxLineWidth) {
                            maxLineWidth = nextWidth - wordWidth - charWidth;
                        }
                    } else {
                        markLine(ch, lineCount);
                        lineStarts[lineCount++] = lineStart << 16 | index - lineStart;
                        lineStart = index;
                        lineWidth = charWidth;
                        wordStart = index;
                        wordWidth = charWidth;
                        if (nextWidth - charWidth > maxLineWidth) {
                            maxLineWidth = nextWidth - charWidth;
                        }
                    }
                } else {
                    lineWidth = nextWidth;
                    wordWidth += charWidth;
                }
            } else {
                markLine(ch, lineCount);
                lineStarts[lineCount++] = lineStart << 16 | index - lineStart;
                lineStart = index + 1;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                lineWidth = 0;
                wordStart = index + 1;
                wordWidth = 0;
            }
        }
        if (lineWidth > 0) {
            lineFlags[lineCount] = -1;
            lineStarts[lineCount++] = lineStart << 16 | end - lineStart;
            if (maxLineWidth == 0 || lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        if (fitWidth) {
            if (TextLayout.scrollable) {
                wrapWidth = maxLineWidth + 12;
                wrapLimit = maxLineWidth;
            } else {
                wrapLimit = maxLineWidth;
                wrapWidth = maxLineWidth;
            }
        }
        totalLines = 0;
        for (int index = 0; index < lineCount; index++) {
            if (lineFlags[index] == -1) {
                totalLines++;
            }
        }
        if (totalLines < visibleLineCount) {
            visibleLineCount = totalLines;
            if (fitWidth) {
                areaHeight = visibleLineCount * (lineHeight + lineSpacing) - lineSpacing;
            }
        }
        return visibleLineCount;
    }

    private static boolean isCaret(char c) {
        if (c == '^') {
            return true;
        }
        return false;
    }

    private static void markLine(char c, int line) {
        lineFlags[line] = -1;
        if (isCaret(c) && c == '^') {
            lineFlags[line] = 3;
        }
    }

    static void paintText(Graphics graphics, int baseX, int baseY, int align, boolean unusedFlag) {
        if (lineCount > 0) {
            int curY = baseY;
            int curAlign = align;
            boolean styled = false;
            int skipIndex = 0;
            int skipped = 0;
            // skip segments until scrollOffset full lines are passed
            while (skipped < scrollOffset) {
                if (lineFlags[skipIndex] == -1) {
                    skipped++;
                }
                skipIndex++;
            }
            int lineIndex = skipIndex;
            int drawnLines = 0;
            while (drawnLines < visibleLineCount) {
                int lineX = baseX;
                if (curAlign == 2) {
                    lineX += wrapLimit / 2;
                } else if (curAlign == 3) {
                    lineX += wrapLimit;
                }
                if (scrollable && totalLines <= visibleLineCount) {
                    lineX += 6;
                }
                int start = (lineStarts[lineIndex] >> 16) & 65535;
                int len = lineStarts[lineIndex] & 65535;
                if (markerCount > 0) {
                    for (int marker = 0; marker < markerCount; marker++) {
                        if (markerPositions[marker] >= start && markerPositions[marker] <= start + len) {
                            int width = FontMetrics.rangeWidth(wrapBuffer, start, len, fontId);
                            int offset = FontMetrics.rangeWidth(wrapBuffer, start, markerPositions[marker] - start, fontId);
                            markerDrawX[marker] = lineX - width / 2 + offset;
                            markerDrawY[marker] = curY;
                        }
                    }
                }
                if (len > 0) {
                    drawTextAligned(graphics, wrapBuffer, start, len, lineX, curY, fontId, curAlign, styled);
                }
                if (lineFlags[lineIndex] == -1) {
                    curY += lineHeight + lineSpacing;
                    drawnLines++;
                    curAlign = align;
                } else if (lineFlags[lineIndex] == 3) {
                    curAlign = 3;
                }
                lineIndex++;
            }
            if (scrollable && totalLines > visibleLineCount) {
                SlotMenu.drawCursor();
                graphics.setColor(backColor);
                int barX = baseX + wrapLimit + 1;
                DrawUtils.drawBeveledBox(graphics, barX, baseY + 1, 5, 16762391, 3, 20, 1253152);
                DrawUtils.drawBeveledBoxMirror(graphics, barX, baseY + areaHeight - 1 - 5, 5, 16762391, 3, 20, 1253152);
                int trackHeight = (areaHeight - 10) - 4;
                DrawUtils.drawFadingFrame(graphics, barX, baseY + 5 + 2 + ((scrollOffset * (trackHeight - Math.min((visibleLineCount * trackHeight) / totalLines, areaHeight))) / (totalLines - visibleLineCount)), 10, Math.min((visibleLineCount * trackHeight) / totalLines, areaHeight), 16762391, 4, 20, 1253152);
            }
        }
    }

    static void scrollBy(int delta) {
        if (delta < 0) {
            scrollOffset = Math.max(0, scrollOffset + delta);
        } else {
            scrollOffset = Math.min(totalLines - visibleLineCount, scrollOffset + delta);
        }
    }

    static StringBuffer formatNumber(int value) {
        numberBuffer.setLength(0);
        numberBuffer.append(value);
        int length;
        if ((length = numberBuffer.length()) >= 4) {
            for (int index = length - 3; index >= 1; index -= 3) {
                numberBuffer.insert(index, ',');
            }
        }
        numberBuffer.ensureCapacity(64);
        return numberBuffer;
    }

    static void drawLabel(Graphics graphics, int index, int x, int y, int font, int align) {
        String text = texts[index];
        int length = text.length();
        boolean styled = false;
        if (align == 2) {
            x -= FontMetrics.stringWidth(text, 0, length, font, styled) / 2;
        } else if (align == 3) {
            x -= FontMetrics.stringWidth(text, 0, length, font, styled);
        }
        FontMetrics.drawString(graphics, text, 0, length, x, y, font, styled);
    }

    static void drawText(Graphics graphics, StringBuffer buffer, int start, int length, int x, int y, int fontId, int align) {
        drawTextAligned(graphics, buffer, start, length, x, y, fontId, align, false);
    }

    static void drawTextAligned(Graphics graphics, StringBuffer buffer, int start, int length, int x, int y, int fontId, int align, boolean styled) {
        if (align == 2) {
            x -= FontMetrics.bufferWidth(buffer, start, length, fontId, styled) / 2;
        } else if (align == 3) {
            x -= FontMetrics.bufferWidth(buffer, start, length, fontId, styled);
        }
        FontMetrics.drawBuffer(graphics, buffer, start, length, x, y, fontId, styled);
    }

    static void clearAllScroll() {
        scrollPos = 0;
        scrollTop = 0;
        viewLeft = 0;
        viewRight = 0;
        scrollStep = 0;
        scrollFont = 0;
        scrollPadding = 0;
        scrollDirection = 0;
        scrollRepeat = 0;
        scrollTextWidth = 0;
        scrollText.setLength(0);
    }

    static void startScrollingText(int textIndex, int newPos, int newTop, int newLeft, int newRight, int extra1, int extra2, int extra3, int extra4, int extra5, int extra6) {
        startScroll(null, null, textIndex, newPos, newTop, newLeft, newRight, 5, 2, 0, 0, 1, 0);
    }

    static void startScrollingBuffer(StringBuffer buffer, int pos, int top, int left, int right, int step, int font, int padding, int unusedA, int repeat, int unusedB) {
        startScroll(null, buffer, -1, pos, top, left, right, step, font, padding, 0, repeat, 0);
    }

    private static void startScroll(String source, StringBuffer buffer, int textIndex, int newPos, int newTop, int newLeft, int newRight, int newStep, int newFont, int newPadding, int newDirection, int newRepeat, int argCount) {
        scrollPos = newPos;
        scrollTop = newTop;
        viewLeft = newLeft;
        viewRight = newRight;
        scrollStep = Math.abs(newStep);
        scrollFont = newFont;
        scrollPadding = newPadding;
        scrollDirection = newDirection;
        scrollRepeat = newRepeat;
        scrollText.setLength(0);
        if (textIndex != -1) {
            scrollText.append(texts[textIndex]);
        } else if (buffer != null) {
            scrollText.append((Object) buffer);
        }
        if (argCount > 0) {
            scrollText = substituteArgs(scrollText, argCount, true);
        }
        scrollTextWidth = FontMetrics.textWidth(scrollText, scrollFont);
        if (scrollDirection == 0) {
            scrollStep = -scrollStep;
        }
    }

    static void advanceScroll() {
        if (scrollText.length() > 0) {
            scrollPos += scrollStep;
            if (scrollDirection == 0) {
                if (scrollPos + scrollTextWidth + scrollPadding < viewLeft) {
                    int remaining = scrollRepeat - 1;
                    scrollRepeat = remaining;
                    if (remaining == 0) {
                        clearAllScroll();
                        return;
                    } else {
                        scrollPos = viewRight;
                        return;
                    }
                }
                return;
            }
            if (scrollDirection == 1 && scrollPos - scrollPadding > viewRight) {
                int remaining = scrollRepeat - 1;
                scrollRepeat = remaining;
                if (remaining == 0) {
                    clearAllScroll();
                } else {
                    scrollPos = viewLeft - scrollTextWidth;
                }
            }
        }
    }

    static void paintScroll(Graphics graphics, int extra) {
        if (scrollText.length() > 0) {
            int fwdDone = (scrollDirection == 0 && scrollPos + scrollTextWidth < viewLeft) ? 1 : 0;
            int backDone = (scrollDirection == 1 && scrollPos > viewRight) ? 1 : 0;
            if (fwdDone == 0 || backDone == 0) {
                drawText(graphics, scrollText, 0, scrollText.length(), scrollPos, scrollTop, scrollFont, 1);
            }
        }
    }

    static StringBuffer substituteArgs(StringBuffer buffer, int count, boolean grouped) {
        if (count > 0) {
            int argIndex = 0;
            for (int index = 0; index < buffer.length() - 1 && argIndex != count; index++) {
                if (buffer.charAt(index) == '%' && buffer.charAt(index + 1) == 'd') {
                    buffer.delete(index, index + 2);
                    if (grouped) {
                        buffer.insert(index, (Object) formatNumber(formatArgs[argIndex]));
                        argIndex++;
                    } else {
                        buffer.insert(index, formatArgs[argIndex]);
                        argIndex++;
                    }
                }
            }
        }
        return buffer;
    }

    static final int indexOfChar(StringBuffer buffer, char c, int from) {
        int length = buffer.length();
        if (from >= length) {
            return -1;
        }
        for (int index = from; index < length; index++) {
            if (buffer.charAt(index) == c) {
                return index;
            }
        }
        return -1;
    }

    static final boolean replaceRange(StringBuffer buffer, int from, int to, int value) {
        int length = buffer.length();
        if (from >= 0 && to >= 0 && from < length && to < length && from <= to) {
            buffer.delete(from, to);
            buffer.insert(from, value);
            return true;
        }
        return false;
    }

    static final int measureDigits(StringBuffer buffer, String digits) {
        int total = 0;
        for (int index = 0; index < buffer.length(); index++) {
            char ch;
            int digit;
            if ((ch = buffer.charAt(index)) == ',') {
                digit = 10;
            } else {
                digit = buffer.charAt(index) - '0';
            }
            total += digits.charAt((digit << 1) + 1);
        }
        return total;
    }

    static final void drawDigits(Graphics graphics, StringBuffer buffer, String digits, int spriteId, boolean unusedFlag, int x, int y, int divisor, int row, int align) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int cellHeight = Config.spriteHeight(spriteId) / divisor;
        int totalWidth = measureDigits(buffer, digits);
        if (align == 2) {
            x -= totalWidth / 2;
        } else if (align == 3) {
            x -= totalWidth;
        }
        for (int index = 0; index < buffer.length(); index++) {
            char ch;
            int digit;
            if ((ch = buffer.charAt(index)) == ',') {
                digit = 10;
            } else {
                digit = buffer.charAt(index) - '0';
            }
            char cellWidth = digits.charAt((digit << 1) + 1);
            char cellOffset = digits.charAt(digit << 1);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            graphics.clipRect(x, y, cellWidth, cellHeight);
            Config.drawSprite(graphics, spriteId, x - cellOffset, y - (cellHeight * row), 20);
            x += cellWidth;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
