import javax.microedition.lcdui.Graphics;

final class SlotMenu
{
  public static short state = -1;
  public static int cursorX, cursorY;

  static boolean pointerDown

    = false,

    pressPending

    = false,

    dragPending

    = false,

    releasePending = false;

  static int pressX = -1, pressY = -1, dragX = -1, dragY = -1,

    releaseX = -1, releaseY = -1;

  private static int savedX = -1, savedY = -1;

  public static int hoverIndex = -1;

  private static int pressedIndex = -1, targetIndex = -1;

  static boolean visible = false,

    dirty = false;

  private static int lastHit = -1;

  private static long lastTime;

  public static int count = 5;

  // 9 ints per slot: x, y, w, h, index, value, moved flag, keep flag, kind
  private static int[] slots;

  private static int [] topLeft = new int []{
    cursorX, cursorY
  };

  private static int
    lastDragY = -1, scrollStep = 0, direction = -1;

  private static boolean

    pressed = false;

  static void drawText(Graphics g, int strIdx, int x, int y, int font,

    int unused1, int value, int unused2, int unused3)

  {

    int anchor = 2;

    TextLayout.drawLabel(g, strIdx, x, y, font, anchor);

    x = alignX(x, anchor, font, strIdx);

    int panelX = x - 20, panelY = y - 20, strW = FontMetrics.stringWidth(

      TextLayout.texts[strIdx], 0, TextLayout.texts[strIdx].length(), font),

      strH = FontMetrics.fontHeight(font), panelW = strW + 40, panelH = strH + 40;

    placeItem(panelX, panelY, panelW, panelH, value, strIdx);

  }

  static void drawTextOffset(Graphics g, int strIdx, int x, int y, int font,

    int unused1, int value, int left, int right, int top, int bottom)

  {

    int anchor = 2;

    TextLayout.drawLabel(g, strIdx, x, y, font, anchor);

    x = alignX(x, anchor, font, strIdx);

    int panelX = x - left, panelY = y - top,

      strW = FontMetrics.stringWidth(TextLayout.texts[strIdx], 0,

        TextLayout.texts[strIdx].length(), font), strH = FontMetrics.fontHeight(font),

      panelW = strW + left + right, panelH = strH + top + bottom;

    placeItem(panelX, panelY, panelW, panelH, value, strIdx);

  }

  static void drawBuffer(Graphics g, StringBuffer sb,
    int unused1, int len, int x, int y, int font,

    int unused2, boolean unused3, int unused4)

  {

    int anchor = 2, value = 0x66, start = 0;

    TextLayout.drawTextAligned(g, sb, start, len, x, y, font, anchor, false);

    if(anchor == 2)

      x -= FontMetrics.bufferWidth(sb, start, len, font, false) / 2;

    else if(anchor == 3)

      x -= FontMetrics.bufferWidth(sb, start, len, font, false);

    int strW = FontMetrics.bufferWidth(sb, start, len, font, false), strH = FontMetrics.fontHeight(

        font);

    placeItem(x, y, strW, strH, value, -1);

  }

  static void drawAt(int line, int y, int opt, boolean selected)

  {

    int inset = GameState.lineInset(line);

    placeItem(GameState.contentX + inset, y, GameState.contentWidth - (inset << 1),
      GameState.lineHeight(line, selected), GameState.optionValue(line, opt), GameState.optionKind(line, opt));

  }

  static void drawPanel(Graphics g, int imgIdx, int x, int y, int w,

    int h, int fixedX, int fixedY, int unused, int value)

  {

    drawAnchored(g, imgIdx, x, y, w, h, fixedX, fixedY, Graphics.TOP | Graphics.LEFT, value, 0,

      0, 0, 0);

  }

  static void drawAnchored(Graphics g, int imgIdx, int x, int y, int w,

    int h, int fixedX, int fixedY, int align, int value, int left,

    int right, int top, int bottom)

  {

    Config.drawSprite(g, imgIdx, x, y, align);

    topLeft[0] = x;

    topLeft[1] = y;

    if((align & Graphics.HCENTER) != 0)

      topLeft[0] -= w / 2;

    if((align & Graphics.VCENTER) != 0)

      topLeft[1] -= h / 2;

    if((align & Graphics.RIGHT) != 0)

      topLeft[0] -= w;

    if((align & Graphics.BOTTOM) != 0)

      topLeft[1] -= h;

    if(fixedX != 0)

      topLeft[0] = fixedX;

    if(fixedY != 0)

      topLeft[1] = fixedY;

    placeItem(topLeft[0] - left, topLeft[1] - top, w + left + right,

      h + top + bottom, value, -1);

  }

  private static boolean placeItem(int x, int y, int w, int h,

    int value, int kind)

  {

    int i = 0;

    for(i = 5; i < count; i++)

      if(slots[i * 9 + 2] == w && slots[i * 9 + 3] == h &&

        slots[i * 9 + 8] == kind && slots[i * 9 + 5] == value)

      {

        int dx = Math.abs(slots[i * 9] - x),

          dy = Math.abs(slots[i * 9 + 1] - y);

        if(dx != 0 || dy != 0)

        {

          int idx = slots[i * 9 + 4];

          slots[idx * 9] = x;

          slots[idx * 9 + 1] = y;

          slots[idx * 9 + 6] = 1;

          slots[idx * 9 + 7] = 1;

        }

        else

          slots[i * 9 + 7] = 1;

        return false;

      }

    if(i == count)

    {

      insert(x, y, w, h, count, value, 0, kind);

      return true;

    }

    return false;

  }

  static void update()

  {

    int value = 0;

    if(pressPending)

    {

      state = 0;

      cursorX = savedX = pressX;

      cursorY = savedY = pressY;

      pressPending = false;

    }

    else if(dragPending)

    {

      state = 2;

      cursorX = savedX = dragX;

      cursorY = savedY = dragY;

      dragPending = false;

    }

    else if(pointerDown)

    {

      state = 2;

      cursorX = savedX;

      cursorY = savedY;

    }

    else if(releasePending)

    {

      state = 1;

      cursorX = releaseX;

      cursorY = releaseY;

      releasePending = false;

    }

    else

    {

      state = -1;

      cursorX = -1;

      cursorY = -1;

    }

    hoverIndex = -1;

    if(state != -1 || pointerDown)

      for(int i = 0; i < count; i++)

      {

        boolean insideLeft = slots[i * 9] < cursorX,

          insideTop = slots[i * 9 + 1] < cursorY,

          insideRight = slots[i * 9] + slots[i * 9 + 2] > cursorX,

          insideBottom = slots[i * 9 + 1] + slots[i * 9 + 3] > cursorY;

        if(insideLeft && insideTop && insideRight && insideBottom)

        {

          hoverIndex = slots[i * 9 + 4];



          if(state == 0)

          {

            pressedIndex = hoverIndex;

            pressed = true;

          }

          else if(state == 2 && !pressed)

          {

            pressedIndex = hoverIndex;

            pressed = true;

          }

          else if(state == 1)

            pressed = false;

          break;

        }

      }

    if(state == 2 && pressedIndex != hoverIndex)

      pressedIndex = -1;

    if(pressedIndex < 5)

    {

      if(state == 1 && hoverIndex != -1)

      {

        switch(hoverIndex)

        {

        case 0:

          if(pressedIndex == 0)

            KeyState.pressKey((short)"\ufffa\ufff9123456789".charAt(0));

          break;

        case 1:

          if(pressedIndex == 1)

            KeyState.pressKey((short)"\ufffa\ufff9123456789".charAt(1));

          break;

        }

      }

    }

    boolean selectNow = false;

    if((value = getValueOf(hoverIndex)) != -1)

      if(value == 100 || value == 101 || value == 98 || value == 99 || value == 102)

        selectNow = true;

      else if("\u0000\u0008\u0001\u0000\u0000\u0001\u0001\u0000\u0000\u0002\u0000\u0000\u0000\u0000\u0001\u0001\u0000\u0001\u0000\u0000\u0001\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0000".charAt(GameState.screenId) == '\b')

        selectNow = true;

    if(selectNow)

      handleSelection();

    for(int i = 5; i < count; i++)

    {

      int moved = slots[i * 9 + 6], keep = slots[i * 9 + 7];

      if(moved == 1)

      {

        if(keep == 0)

        {

          int oldIndex = slots[i * 9 + 4];

          for(int j = oldIndex; j < count - 1; j++)

          {

            slots[j * 9] = slots[(j + 1) * 9];

            slots[j * 9 + 1] = slots[(j + 1) * 9 + 1];

            slots[j * 9 + 2] = slots[(j + 1) * 9 + 2];

            slots[j * 9 + 3] = slots[(j + 1) * 9 + 3];

            slots[j * 9 + 5] = slots[(j + 1) * 9 + 5];

            slots[j * 9 + 6] = slots[(j + 1) * 9 + 6];

            slots[j * 9 + 7] = slots[(j + 1) * 9 + 7];

            slots[j * 9 + 8] = slots[(j + 1) * 9 + 8];

          }

          clearEntry(count - 1);

          count--;

          i--;

        }

        else

          slots[i * 9 + 7] = 0;

      }

    }

  }

  static void handleSelection()

  {

    if(dirty)

    {

      dirty = false;

      clearAll();

    }

    if(hoverIndex == -1 || hoverIndex == lastHit &&
      System.currentTimeMillis() - lastTime < 1500L)

    {

      state = -1;

      return;

    }

    if(hoverIndex >= 5 &&
      GameState.screenId != -1 && GameState.screenId != -1)

      if(OptionControl.delayTicks == 0 && OptionControl.lockTicks == 0)

      {

        updateTarget(GameState.screenId);

        if(state != 1)

        {

          if(hoverIndex != targetIndex)

          {

            int hovered = hoverIndex, line = GameState.screenId,

              oldOpt = GameState.selectedOption[line], kind = getKindOf(hovered),

              val = getValueOf(hovered), optionCount = GameState.optionCount(line),
              base = GameState.optionOffset(line), lineType = "\u0000\u0008\u0001\u0000\u0000\u0001\u0001\u0000\u0000\u0002\u0000\u0000\u0000\u0000\u0001\u0001\u0000\u0001\u0000\u0000\u0001\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0000"

              .charAt(line);

            for(int i = 0; i < optionCount; i++)

            {

              if(kind != -1)

              {

                if(kind == GameState.optionKind(line, i))

                {

                  GameState.selectedOption[line] = i;

                  if(lineType == '\u0003')

                    OptionControl.setOptionValue(line, i);

                  else if(lineType == '\u0002')

                    OptionControl.setOptionChoice(line, i);

                  else if(lineType == '\b')

                    if(oldOpt != i)

                      WheelView.startScroll(0, oldOpt);

                  break;

                }

                continue;

              }

              if(val != -1)

              {

                if(val == GameState.optionValue(line, i))

                {

                  GameState.selectedOption[line] = i;

                  if(lineType == '\u0003')

                    OptionControl.setOptionValue(line, i);

                  else if(lineType == '\u0002')

                    OptionControl.setOptionChoice(line, i);

                  else if(lineType == '\b')

                    if(oldOpt != i)

                      WheelView.startScroll(0, oldOpt);

                  break;

                }

              }

            }

          }

        }

        else

        {

          int value = getValueOf(hoverIndex);

          if(value != -1)

            GameState.applyValue(value);

        }

      }

    if(pressedIndex < 5 && hoverIndex != -1)

        switch(hoverIndex)

        {

        case 2:

          int change = 0;

          if(state == 1)

          {

            direction = -1;

            scrollStep = 0;

            lastDragY = -1;

          }

          else if(state == 0)

            lastDragY = cursorY;

          else if(state == 2)

          {

            if(Math.abs(cursorY - lastDragY) >= 10 && lastDragY != -1)

              change = cursorY - lastDragY;

            if(direction == -1)

            {

              scrollStep = 0;

              if(Math.abs(change) > 0 && Math.abs(change) < 4)

                scrollStep = 1;

              else if(Math.abs(change) > 4 && Math.abs(change) < 20)

                scrollStep = 2;

              else if(Math.abs(change) >= 20)

                scrollStep = 3;

              if(change > 0)

              {

                direction = 0;

                TextLayout.scrollBy(scrollStep);

              }

              else if(change < 0)

              {

                direction = 1;

                TextLayout.scrollBy(-scrollStep);

              }

            }

            else if(change > 0)

            {

              direction = 0;

              TextLayout.scrollBy(scrollStep);

            }

            else if(change < 0)

            {

              direction = 1;

              TextLayout.scrollBy(-scrollStep);

            }

            lastDragY = cursorY;

          }

          else if(direction != -1 && pointerDown)

            if(direction == 0)

              TextLayout.scrollBy(scrollStep);

            else if(direction == 1)

              TextLayout.scrollBy(-scrollStep);

          break;

        }

    state = -1;

  }

  static void updateTarget(int line)

  {

    targetIndex = -1;

    for(int i = 5; i < count; i++)

    {

      int kind = 0;

      if((kind = getKindOf(i)) != -1)

      {

        if(kind == GameState.optionKind(line, GameState.selectedOption[line]))

        {

          targetIndex = i;

          return;

        }

      }

      else if(getValueOf(i) == GameState.optionValue(line, GameState.selectedOption[line]))

      {

        targetIndex = i;

        return;

      }

    }

  }

  private static int getValueOf(int index)

  {

    for(int i = 0; i < count; i++)

      if(index == slots[i * 9 + 4])

        return slots[i * 9 + 5];

    return -1;

  }

  private static int getKindOf(int index)

  {

    for(int i = 0; i < count; i++)

      if(index == slots[i * 9 + 4])

      {

        int kind = slots[i * 9 + 8];

        if(kind == 57 || kind == 58 || kind == 55 ||

          kind == 56)

          kind = -1;

        if(kind == 67 || kind == 68)

          kind = -1;

        return kind;

      }

    return -1;

  }

  static void drawCursor()

  {

    boolean slotFree = false;

    if(slots[2 * 9] == -1 && slots[2 * 9 + 1] == -1 &&

      slots[2 * 9 + 2] == -1 &&

      slots[2 * 9 + 3] == -1 && slots[2 * 9 + 5] == -1 &&

      slots[2 * 9 + 8] == -1)

      slotFree = true;

    if(slotFree)

    {

      int maxX = Config.screenWidth, top = 0, endY, line = GameState.screenId;

      if(GameState.layoutMode(line) == 0)

        endY = GameState.listTop + GameState.lineTop(line) + GameState.lineSpan(
          line) + TextLayout.areaHeight;

      else

        endY = Config.screenHeight - 4 - Config.spriteHeight(368) - 20;

      add(0, top, maxX, endY, 2);

    }

  }

  static void init()

  {

    slots = new int[60 * 9];

    hoverIndex = -1;

    int bottomX = Config.screenWidth - (4 +
      Config.spriteWidth(368) + 20), bottomY = Config.screenHeight - (4 +
        Config.spriteHeight(368) + 20),

      boxW = 4 + Config.spriteWidth(368) + 20,

      boxH = 20 + Config.spriteHeight(368) + 4;

    add(0, bottomY, boxW, boxH, 0);

    add(bottomX, bottomY, boxW, boxH, 1);

  }

  static void clearAll()

  {

    if(slots == null)

      return;

    for(int i = 2; i < count; i++)

      clearEntry(i);

    count = 5;

  }

  private static void clearEntry(int i)

  {

    slots[i * 9] = -1;

    slots[i * 9 + 1] = -1;

    slots[i * 9 + 2] = -1;

    slots[i * 9 + 3] = -1;

    slots[i * 9 + 4] = -1;

    slots[i * 9 + 5] = -1;

    slots[i * 9 + 6] = -1;

    slots[i * 9 + 7] = -1;

    slots[i * 9 + 8] = -1;

  }

  private static int alignX(int x, int anchor, int font, int strIdx)

  {

    String str = TextLayout.texts[strIdx];

    int strW = FontMetrics.stringWidth(str, 0, str.length(), font),

      strH = FontMetrics.fontHeight(font);

    if(anchor == 2)

      x -= strW / 2;

    else if(anchor == 3)

      x -= strW;

    return x;

  }

  static void add(int x, int y, int w, int h, int index)

  {

    insert(x, y, w, h, index, -1, 0, -1);

  }

  private static void insert(int x, int y, int w, int h, int index,

    int value, int unused, int kind)

  {

    if(count > 59)

      return;

    slots[index * 9] = x;

    slots[index * 9 + 1] = y;

    slots[index * 9 + 2] = w;

    slots[index * 9 + 3] = h;

    slots[index * 9 + 4] = index;

    slots[index * 9 + 5] = value;

    slots[index * 9 + 6] = 0;

    slots[index * 9 + 7] = 0;

    slots[index * 9 + 8] = kind;

    if(index >= 5)

      count++;

  }

  static void tryOpen(int line)

  {

    if("\u0000\u0008\u0001\u0000\u0000\u0001\u0001\u0000\u0000\u0002\u0000\u0000\u0000\u0000\u0001\u0001\u0000\u0001\u0000\u0000\u0001\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0005\u0005\u0005\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0000"

      .charAt(line) == '\005')

      if(placeItem(GameState.popupX,

        GameState.popupY, GameState.popupWidth, GameState.popupHeight, 0x66, -1))

      {

        lastHit = count - 1;

        lastTime = System.currentTimeMillis();

      }

  }

}
