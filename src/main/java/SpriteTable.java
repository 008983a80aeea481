public final class SpriteTable
{
    private static int unitScale = 16384;
    private static int doubleUnitScale = unitScale << 1;
    
    static int homingCount = 0;
    
    static int sceneFlag = 0;
    
    // Nine ints per sprite: life, x, y, vx, vy, type, flags, frame, extra.
    static final int[] slots = new int[2251];
    
    static int slotCount;
    private static int boost;
    private static int dragLight;
    private static int dragMedium;
    private static int dragHeavy;
    private static int gravity;
    private static int doubleGravity;
    private static int tripleGravity;
    private static int cellDiagonalSq;
    private static int dirtyMinX;
    private static int dirtyMinY;
    private static int dirtyMaxX;
    private static int dirtyMaxY;
    static long flagMask;
    
    static
    {
        slotCount = 0;
        dirtyMinX = 0;
        dirtyMinY = 0;
        dirtyMaxX = 0;
        dirtyMaxY = 0;
    }
    
    static void init()
    {
        boost = FixedMath.divFixed(120 * SpriteTable.unitScale, 100 * SpriteTable.unitScale);
        
        FixedMath.divFixed(110 * SpriteTable.unitScale, 100 * SpriteTable.unitScale);
        SpriteTable.dragLight = FixedMath.divFixed(19 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        SpriteTable.dragMedium = FixedMath.divFixed(18 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        SpriteTable.dragHeavy = FixedMath.divFixed(16 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        FixedMath.divFixed(SpriteTable.unitScale * 5729, 1638400);
        
        SpriteTable.gravity = FixedMath.divFixed(5 * SpriteTable.unitScale, 5 * SpriteTable.unitScale);
        
        SpriteTable.doubleGravity = FixedMath.mulFixed(SpriteTable.gravity, SpriteTable.doubleUnitScale);
        
        SpriteTable.tripleGravity = FixedMath.mulFixed(SpriteTable.gravity, SpriteTable.unitScale * 3);
        
        FixedMath.divFixed(SpriteTable.gravity, SpriteTable.unitScale << 2);
        
        SpriteTable.cellDiagonalSq = SpriteTable.unitScale * (
                (GridRenderer.unitSize * GridRenderer.unitSize) + (GridRenderer.unitSize * GridRenderer.unitSize));
    }
    
    public static void spawn(int count, int type, int cell, int x, int y,
                             int variant)
    {
        int slotBase = (SpriteTable.slotCount * 9);
        int maxSlots;
        
        if ((maxSlots = ((SpriteTable.slots.length - slotBase) / 9)) >= 1)
        {
            if ((type == 17) && (count > maxSlots))
            {
                int i = 0;
                while (i < count - maxSlots)
                {
                    LevelMenu.advanceMeter();
                    ++i;
                }
            }
            
            int batchSize = Math.min(count, maxSlots);
            
            SpriteTable.slotCount += batchSize;
            
            int spawnY = y;
            int spawnX = x;
            int base = slotBase;
            
            // the coin sprite of each group of a type-4 burst (6-frame strips 89..91)
            char coinSprite = "\u0059\u005a\u005b".charAt(0);
            int group_index = 0;
            int group_counter = 1;
            int last_group = "\u0059\u005a\u005b".length() - 1;
            
            if (((spawnX != -1) && (spawnY != -1)) || (cell == -1))
            {
                spawnX *= SpriteTable.unitScale;
                spawnY *= SpriteTable.unitScale;
            }
            else if (cell != -1)
            {
                if ((variant != 2) && (type != 23))
                {
                    GameBoard.locate(cell, false, true);
                }
                else
                {
                    GameBoard.locate(cell, true, false);
                }
                spawnX = (GameBoard.cellX * SpriteTable.unitScale);
                spawnY = GameBoard.cellY * SpriteTable.unitScale;
                if ((type == 23) || (type == 24))
                {
                    spawnX += SpriteTable.unitScale * 14;
                    spawnY += SpriteTable.unitScale * 14;
                }
            }
            if (type == 5)
            {
                spawnY += ((GridRenderer.unitSize / 2) * SpriteTable.unitScale);
            }
            
            int i = 0;
            while (i < batchSize)
            {
                if (type == 2)
                {
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int centerOffset =
                            (SpriteTable.unitScale * (
                                    (GridRenderer.unitSize / 2) - (Config.spriteWidth(294) / 18)));
                    int singleFrame = 0;
                    
                    int speed;
                    
                    if (ByteUtils.nextRandomBounded(2) == 0)
                    {
                        singleFrame = 1;
                        speed = SpriteTable.randomRange(6, 9);
                    }
                    else
                    {
                        speed = SpriteTable.randomRange(6, 8);
                    }
                    
                    int frame = ByteUtils.nextRandomBounded(9);
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            int lifeUnits = (ByteUtils.nextRandomBounded(3) + 1);
                            if (singleFrame != 0)
                            {
                                lifeUnits = Math.max(1, lifeUnits - 1);
                            }
                            SpriteTable.slots[i1] = ((lifeUnits << 3) - frame);
                        }
                        else if (field == 1)
                        {
                            SpriteTable.slots[i1] =
                                    (spawnX + centerOffset +
                                     FixedMath.mulFixed(dirX,
                                                        (SpriteTable.unitScale * (GridRenderer.unitSize / 2))));
                        }
                        else if (field == 2)
                        {
                            SpriteTable.slots[i1] =
                                    (spawnY + centerOffset +
                                     FixedMath.mulFixed(dirY,
                                                        (SpriteTable.unitScale * (GridRenderer.unitSize / 2))));
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field != 8)
                        {
                            if (field == 6)
                            {
                                SpriteTable.slots[i1] = 0;
                                if (singleFrame != 0)
                                {
                                    SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 2);
                                }
                            }
                            else if (field == 7)
                            {
                                SpriteTable.slots[i1] = frame;
                            }
                            else if (field == 5)
                            {
                                SpriteTable.slots[i1] = type;
                            }
                        }
                        i1++;
                    }
                }
                else if ((type == 12) || (type == 6) ||
                         (type == 7) || (type == 8) ||
                         (type == 15))
                {
                    spawnSprite(base, spawnX,
                                spawnY, type,
                                cell, -1, variant);
                }
                else if (type == 23)
                {
                    spawnSprite(base, spawnX,
                                spawnY,
                                type,
                                cell,
                                i, variant);
                }
                else if (type == 5)
                {
                    int coinIndex = i;
                    
                    int position = coinIndex;
                    
                    if (batchSize == 1)
                    {
                        position = 1;
                    }
                    else if (batchSize == 2)
                    {
                        if (position == 0)
                        {
                            position = 0;
                        }
                        else if (position == 1)
                        {
                            position = 2;
                        }
                    }
                    int angle = FixedMath.mulFixed(unitScale * (250 + (position * 20)), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int speed = (unitScale * 9);
                    int centerOffset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - (Config.spriteWidth(88) / 10)));
                    int delay = (coinIndex * 5);
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            SpriteTable.slots[i1] = (delay + 30);
                        }
                        else if (field == 1)
                        {
                            int offset_x = FixedMath.mulFixed(dirX,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 2)));
                            SpriteTable.slots[i1] = (spawnX + centerOffset + offset_x);
                        }
                        else if (field == 2)
                        {
                            int offset_y = FixedMath.mulFixed(dirY,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 2)));
                            SpriteTable.slots[i1] = (spawnY + centerOffset + offset_y);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field == 8)
                        {
                            SpriteTable.slots[i1] =
                                    ((200 + (coinIndex * 100)) * Math.max(PuzzleBoard.multiplier, 1));
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (coinIndex > 0)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 8);
                            }
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                }
                else if (type == 16)
                {
                    int targetCell = cell;
                    
                    SpriteTable.homingCount = Math.max(1, SpriteTable.homingCount + 1);
                    
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int speed = randomRange(3, 5);
                    int halfSize = (Config.spriteWidth(187) / 12);
                    int centerOffset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - halfSize));
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            SpriteTable.slots[i1] = 10;
                        }
                        else if (field == 1)
                        {
                            SpriteTable.slots[i1] = (spawnX + centerOffset);
                        }
                        else if (field == 2)
                        {
                            SpriteTable.slots[i1] = (spawnY + centerOffset);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field == 8)
                        {
                            SpriteTable.slots[i1] = targetCell;
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                }
                else if (type == 3)
                {
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int speed = randomRange(4, 6);
                    int radius = (Config.spriteWidth(86) / 9);
                    int centerOffset = SpriteTable.unitScale * ((GridRenderer.unitSize / 2));
                    
                    int frame = ByteUtils.nextRandomBounded(9);
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            int lifeUnits = (ByteUtils.nextRandomBounded(1) + 1);
                            SpriteTable.slots[i1] = ((lifeUnits << 3) - frame);
                        }
                        else if (field == 1)
                        {
                            int offset = FixedMath.mulFixed(dirX,
                                                            (SpriteTable.unitScale * radius));
                            SpriteTable.slots[i1] = (spawnX + centerOffset + offset);
                        }
                        else if (field == 2)
                        {
                            int offset = FixedMath.mulFixed(dirY,
                                                            (SpriteTable.unitScale * radius));
                            SpriteTable.slots[i1] = (spawnY + centerOffset + offset);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field != 8)
                        {
                            if (field == 6)
                            {
                                SpriteTable.slots[i1] = 0;
                            }
                            else if (field == 7)
                            {
                                SpriteTable.slots[i1] = frame;
                            }
                            else if (field == 5)
                            {
                                SpriteTable.slots[i1] = type;
                            }
                        }
                        i1++;
                    }
                }
                else if ((type == 10) || (type == 22))
                {
                    int direction = variant;
                    int gemCell = cell;
                    
                    int angle;
                    
                    if (direction == -1)
                    {
                        angle = FixedMath.mulFixed(
                                SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    }
                    else
                    {
                        angle = FixedMath.mulFixed(
                                SpriteTable.unitScale * SpriteTable.randomAngle(direction, -1), 285);
                    }
                    
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int halfSize = (Config.spriteWidth(159) / 18);
                    int centerOffset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - halfSize));
                    int singleFrame = 0;
                    int speed;
                    if (type == 22)
                    {
                        speed = randomRange(3, 4);
                        
                        if (ByteUtils.nextRandomBounded(2) == 0)
                        {
                            singleFrame = 1;
                        }
                    }
                    else if (ByteUtils.nextRandomBounded(2) == 0)
                    {
                        singleFrame = 1;
                        speed = randomRange(8, 9);
                    }
                    else
                    {
                        speed = randomRange(7, 8);
                    }
                    int frame = ByteUtils.nextRandomBounded(9);
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            int lifeUnits = (ByteUtils.nextRandomBounded(1) + 1);
                            
                            if (singleFrame != 0)
                            {
                                lifeUnits = Math.max(1, lifeUnits - 1);
                            }
                            
                            SpriteTable.slots[i1] = ((lifeUnits << 3) - frame);
                        }
                        else if (field == 1)
                        {
                            int offset_x = 0;
                            if (direction != -1)
                            {
                                offset_x = FixedMath.mulFixed(-dirX,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 3)));
                            }
                            SpriteTable.slots[i1] = (spawnX + centerOffset + offset_x);
                        }
                        else if (field == 2)
                        {
                            int offset_y = 0;
                            if (direction != -1)
                            {
                                offset_y = FixedMath.mulFixed(-dirY,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 3)));
                            }
                            SpriteTable.slots[i1] = (spawnY + centerOffset + offset_y);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field == 8)
                        {
                            if ((PuzzleBoard.cellLayers[14] & (1L << gemCell)) != 0L)
                            {
                                SpriteTable.slots[i1] = 5;
                            }
                            else
                            {
                                SpriteTable.slots[i1] = PuzzleBoard.findLayer(1L << gemCell);
                            }
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (singleFrame != 0)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 0x10);
                            }
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = frame;
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                }
                else if (type == 13)
                {
                    int pChannel = (16 + (i % 2));
                    int linkedCell = cell;
                    
                    int offset = -SpriteTable.unitScale * Config.spriteWidth(325);
                    // orbit paths, (dx, dy) per step from the cell corner less the sprite size, -1 = behind the gem:
                    // channel 16 a flat ellipse, channel 17 an upright one (12 steps each)
                    int pathLength = "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".length() / 2;
                    int step = ByteUtils.nextRandomBounded(pathLength);
                    boolean hidden = false;
                    short stepX = 0;
                    short stepY = 0;
                    if (pChannel == 16)
                    {
                        stepX = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt(step << 1);
                        stepY = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt((step << 1) + 1);
                        if (stepX == -1)
                        {
                            hidden = true;
                        }
                    }
                    else if (pChannel == 17)
                    {
                        stepX = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt(step << 1);
                        stepY = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt((step << 1) + 1);
                        if (stepX == -1)
                        {
                            hidden = true;
                        }
                    }
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 3)
                        {
                            if (!hidden)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.unitScale * stepX);
                            }
                        }
                        else if (field == 4)
                        {
                            if (!hidden)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.unitScale * stepY);
                            }
                        }
                        else if (field == 1)
                        {
                            SpriteTable.slots[i1] = (spawnX + offset);
                        }
                        else if (field == 2)
                        {
                            SpriteTable.slots[i1] = (spawnY + offset);
                        }
                        else if (field == 8)
                        {
                            SpriteTable.slots[i1] = linkedCell;
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (hidden)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 8);
                            }
                            SpriteTable.slots[i1] = (SpriteTable.slots[i1] | (1 << pChannel));
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = step;
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                    SpriteTable.flagMask |= (1L << cell);
                }
                else if (type == 4)
                {
                    char sprite = coinSprite;
                    
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    // spread of a type-4 burst in pixels: base radius, random extra
                    char spread_base = "\b\u0010".charAt(0);
                    
                    int halfSize = (Config.spriteWidth(sprite) / 12);
                    int centerOffset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - halfSize));
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            SpriteTable.slots[i1] = 5;
                        }
                        else if (field == 1)
                        {
                            int spread_extra;
                            if ((spread_extra = "\b\u0010".charAt(1)) > 0)
                            {
                                spread_extra = ByteUtils.nextRandomBounded(spread_extra);
                            }
                            SpriteTable.slots[i1] =
                                    (spawnX + centerOffset +
                                     FixedMath.mulFixed(dirX,
                                                        SpriteTable.unitScale * (spread_base + spread_extra)));
                        }
                        else if (field == 2)
                        {
                            int spread_extra;
                            if ((spread_extra = "\b\u0010".charAt(1)) > 0)
                            {
                                spread_extra = ByteUtils.nextRandomBounded(spread_extra);
                            }
                            SpriteTable.slots[i1] =
                                    (spawnY + centerOffset +
                                     FixedMath.mulFixed(dirY,
                                                        SpriteTable.unitScale * (spread_base + spread_extra)));
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 8)
                        {
                            SpriteTable.slots[i1] = sprite;
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 0x20);
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                    
                    int remaining = batchSize - (i + 1);
                    
                    // Start a new group of coins after the countdown runs out.
                    if ((--group_counter <= 0) && (i < batchSize - 1))
                    {
                        if (++group_index == last_group)
                        {
                            group_counter = remaining;
                        }
                        else
                        {
                            group_counter = Math.min(
                                    Math.max((remaining / 3), ByteUtils.nextRandomBounded(remaining)),
                                    (remaining / 2));
                        }
                        coinSprite = "\u0059\u005a\u005b".charAt(group_index);
                    }
                }
                else if (type == 14)
                {
                    int timer = PuzzleBoard.cellTimers[cell];
                    int quadrant = 9 + (i * 2);
                    
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * SpriteTable.randomAngle(quadrant, 10), 285);
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    int centerOffset =
                            (SpriteTable.unitScale * ((GridRenderer.unitSize / 2) - (Config.spriteWidth(35) / 8)));
                    int minSpeed;
                    if (timer <= 1)
                    {
                        minSpeed = (SpriteTable.unitScale << 2);
                    }
                    else
                    {
                        minSpeed = FixedMath.divFixed((SpriteTable.unitScale << 2),
                                                      (SpriteTable.unitScale * (timer / 2)));
                    }
                    
                    int speed = SpriteTable.randomRangeMin(
                            minSpeed, (minSpeed + (1 * SpriteTable.unitScale)));
                    
                    int i2 = base;
                    while (i2 < base + 9)
                    {
                        int field;
                        if ((field = (i2 - base)) == 0)
                        {
                            SpriteTable.slots[i2] = 3;
                        }
                        else if (field == 1)
                        {
                            int offset = 0;
                            if (quadrant != -1)
                            {
                                offset = FixedMath.mulFixed(dirX,
                                                            SpriteTable.unitScale * ((GridRenderer.unitSize / 2) + 3));
                            }
                            SpriteTable.slots[i2] = (spawnX + centerOffset + offset);
                        }
                        else if (field == 2)
                        {
                            int offset = 0;
                            if (quadrant != -1)
                            {
                                offset = FixedMath.mulFixed(dirY,
                                                            SpriteTable.unitScale * ((GridRenderer.unitSize / 2) + 3));
                            }
                            SpriteTable.slots[i2] = (spawnY + centerOffset + offset);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i2] = FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i2] = FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field != 8)
                        {
                            if (field == 6)
                            {
                                SpriteTable.slots[i2] = 0;
                            }
                            else if (field == 7)
                            {
                                SpriteTable.slots[i2] = 0;
                            }
                            else if (field == 5)
                            {
                                SpriteTable.slots[i2] = type;
                            }
                        }
                        i2++;
                    }
                }
                else if (type == 19)
                {
                    int targetCell = cell;
                    
                    int angle = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    SpriteTable.homingCount = Math.max(1, SpriteTable.homingCount + 1);
                    
                    int dirX = FixedMath.cosFixed(angle);
                    int dirY = FixedMath.sinFixed(angle);
                    
                    int speed = (1 * SpriteTable.unitScale);
                    
                    int halfSize = (Config.spriteWidth(187) / 12);
                    int centerOffset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - halfSize));
                    
                    int i1 = base;
                    while (i1 < base + 9)
                    {
                        int field;
                        if ((field = (i1 - base)) == 0)
                        {
                            SpriteTable.slots[i1] = 10;
                        }
                        else if (field == 1)
                        {
                            int offset = FixedMath.mulFixed(dirX,
                                                            SpriteTable.randomRangeMin(
                                                                    SpriteTable.unitScale * 60,
                                                                    SpriteTable.unitScale * 75));
                            SpriteTable.slots[i1] = (spawnX + centerOffset + offset);
                        }
                        else if (field == 2)
                        {
                            int offset = FixedMath.mulFixed(dirY,
                                                            SpriteTable.randomRangeMin(
                                                                    SpriteTable.unitScale * 60,
                                                                    SpriteTable.unitScale * 75));
                            SpriteTable.slots[i1] = (spawnY + centerOffset + offset);
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i1] = -FixedMath.mulFixed(dirX, speed);
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i1] = -FixedMath.mulFixed(dirY, speed);
                        }
                        else if (field == 8)
                        {
                            if (targetCell != -1)
                            {
                                SpriteTable.slots[i1] = targetCell;
                            }
                        }
                        else if (field == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (field == 5)
                        {
                            SpriteTable.slots[i1] = type;
                        }
                        i1++;
                    }
                }
                else if (type == 21)
                {
                    int angle = FixedMath.angleFromRatio(
                            (SpriteTable.unitScale * Config.centerY) - spawnY,
                            (SpriteTable.unitScale * Config.centerX) - spawnX);
                    int speed = FixedMath.divFixed(SpriteTable.unitScale * 10, SpriteTable.unitScale * 21);
                    int velocityX = FixedMath.mulFixed(FixedMath.cosFixed(angle), speed);
                    int velocityY = FixedMath.mulFixed(FixedMath.sinFixed(angle), speed);
                    if (spawnX >= SpriteTable.unitScale * (Config.centerX / 2))
                    {
                        velocityX = -Math.abs(velocityX);
                        if (spawnY <= SpriteTable.unitScale * (Config.centerY / 2))
                        {
                            velocityY = Math.abs(velocityY);
                        }
                        else
                        {
                            velocityY = -Math.abs(velocityY);
                        }
                    }
                    
                    int i6 = base;
                    while (i6 < base + 9)
                    {
                        int field;
                        if ((field = (i6 - base)) == 0)
                        {
                            SpriteTable.slots[i6] = 21;
                        }
                        else if (field == 1)
                        {
                            SpriteTable.slots[i6] = spawnX;
                        }
                        else if (field == 2)
                        {
                            SpriteTable.slots[i6] = spawnY;
                        }
                        else if (field == 3)
                        {
                            SpriteTable.slots[i6] = velocityX;
                        }
                        else if (field == 4)
                        {
                            SpriteTable.slots[i6] = velocityY;
                        }
                        else if (field != 8)
                        {
                            if (field == 6)
                            {
                                SpriteTable.slots[i6] = 4194304;
                            }
                            else if (field == 7)
                            {
                                SpriteTable.slots[i6] = 0;
                            }
                            else if (field == 5)
                            {
                                SpriteTable.slots[i6] = type;
                            }
                        }
                        i6++;
                    }
                }
                
                base += 9;
                
                i++;
            }
        }
    }
    
    private static void expandBounds(int pSlotBase, int pType)
    {
        int left = FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 2) - 1]);
        int top = FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 3) - 1]);
        
        int right = left;
        int bottom = top;
        int flags = SpriteTable.slots[(pSlotBase + 7) - 1];
        int sprite = 0;
        int divisor = 0;
        if (hasFlag(3, pSlotBase))
            return;
        
        if (pType == 2)
        {
            if ((flags & 2) != 0)
            {
                sprite = 244;
                divisor = 1;
            }
            else
            {
                sprite = 294;
                divisor = 9;
            }
            int extent = Config.spriteWidth(sprite) / divisor;
            right += extent;
            bottom += extent;
        }
        else if ((pType == 10) || (pType == 22))
        {
            int extent = Config.spriteWidth("\u009f".charAt(0)) / 9;
            right += extent;
            bottom += extent;
        }
        else if (pType == 3)
        {
            int extent = Config.spriteWidth(86) / 9;
            right += extent;
            bottom += extent;
        }
        else if (pType == 5)
        {
            int extent = Config.spriteWidth(88) / 5;
            right += extent;
            bottom += extent;
        }
        else if (pType == 4)
        {
            int coinSprite = SpriteTable.slots[(pSlotBase + 9) - 1];
            int extent = Config.spriteWidth(coinSprite) / 6;
            right += extent;
            bottom += extent;
        }
        else if ((pType == 12) || (pType == 15) || (pType == 6) || (pType == 7) ||
                 (pType == 8) || (pType == 16) || (pType == 19) || (pType == 23))
        {
            int extent = Config.spriteWidth(187) / 6;
            right += extent;
            bottom += extent;
        }
        else if (pType == 13)
        {
            left += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 4) - 1]);
            top += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 5) - 1]);
            
            int extent = Config.spriteWidth(325);
            right = (left + extent);
            bottom = (top + extent);
        }
        else if (pType == 14)
        {
            left += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 4) - 1]);
            top += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 5) - 1]);
            
            int extent = Config.spriteWidth(35) / 4;
            right = (left + extent);
            bottom = (top + extent);
        }
        else if (pType == 21)
        {
            sprite = 40;
            if ((flags & 1) != 0)
            {
                sprite = 156;
            }
            int extent = Config.spriteWidth(sprite) / 7;
            right = left + extent;
            bottom = top + extent;
        }
        if ((left < dirtyMinX) || (dirtyMinX == -1))
        {
            dirtyMinX = Math.max(left, 0);
        }
        if ((top < dirtyMinY) || (dirtyMinY == -1))
        {
            dirtyMinY = Math.max(top, 0);
        }
        if ((right > dirtyMaxX) || (dirtyMaxX == -1))
        {
            dirtyMaxX = Math.min(right, GridRenderer.screenWidth);
        }
        if ((bottom > dirtyMaxY) || (dirtyMaxY == -1))
        {
            dirtyMaxY = Math.min(bottom, GridRenderer.screenHeight);
        }
    }
    
    public static void update()
    {
        if (SpriteTable.slotCount > 0)
        {
            int slot_index = 0;
            
            for (int outer_index = 0; outer_index < SpriteTable.slotCount; outer_index++)
            {
                int slotBase = (slot_index * 9);
                if (slot_index >= SpriteTable.slotCount)
                {
                    break;
                }
                if (SpriteTable.slots[slotBase] != -1)
                {
                    int type;
                    if ((type = SpriteTable.slots[(slotBase + 6) - 1]) == 0)
                    {
                        removeMatching(0, -1, false);
                    }
                    expandBounds(slotBase, type);
                    if (type == 2)
                    {
                        boolean singleFrame = false;
                        if (hasFlag(1, slotBase))
                        {
                            singleFrame = true;
                        }
                        
                        int life = SpriteTable.slots[(slotBase + 1) - 1]--;
                        int vx = SpriteTable.slots[(slotBase + 4) - 1];
                        int vy = SpriteTable.slots[(slotBase + 5) - 1];
                        
                        SpriteTable.slots[(slotBase + 2) - 1] += vx;
                        int drag;
                        if (singleFrame)
                        {
                            SpriteTable.slots[(slotBase + 3) - 1] += (vy + gravity);
                            
                            drag = dragMedium;
                            if (hasFlag(2, slotBase))
                            {
                                drag = dragHeavy;
                            }
                        }
                        else
                        {
                            SpriteTable.slots[(slotBase + 3) - 1] += (vy + tripleGravity);
                            
                            drag = dragLight;
                            if (hasFlag(2, slotBase))
                            {
                                drag = dragHeavy;
                            }
                        }
                        
                        SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, drag);
                        SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, drag);
                        int frameLimit = singleFrame ? 1 : 9;
                        if (++SpriteTable.slots[(slotBase + 8) - 1] >= frameLimit)
                        {
                            SpriteTable.slots[(slotBase + 8) - 1] = 0;
                        }
                        int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                        int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                        if ((life <= 0) || (px < 0) ||
                            (px > GridRenderer.screenWidth) ||
                            (py > GridRenderer.screenHeight) ||
                            (py < 0))
                        {
                            SpriteTable.slots[(slotBase + 1) - 1] = -1;
                        }
                    }
                    else if (type == 5)
                    {
                        int life = SpriteTable.slots[(slotBase + 1) - 1];
                        SpriteTable.slots[(slotBase + 1) - 1] = life - 1;
                        if ((life <= 30) && (hasFlag(3, slotBase)))
                        {
                            clearFlag(3, slotBase);
                        }
                        else if (!hasFlag(3, slotBase))
                        {
                            int vx = SpriteTable.slots[(slotBase + 4) - 1];
                            int vy = SpriteTable.slots[(slotBase + 5) - 1];
                            SpriteTable.slots[(slotBase + 2) - 1] += vx;
                            SpriteTable.slots[(slotBase + 3) - 1] += (vy + gravity);
                            SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, dragLight);
                            SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, dragMedium);
                            
                            if (++SpriteTable.slots[(slotBase + 8) - 1] >= 8)
                            {
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                            int size = (Config.spriteWidth(187) / 12);
                            if ((life <= 0) || (px < 0) ||
                                (px + size > GridRenderer.screenWidth) ||
                                (py + size > GridRenderer.screenHeight) ||
                                (py < 0))
                            {
                                spawn(20, 6, -1, px, py, -1);
                                int points = SpriteTable.slots[(slotBase + 9) - 1];
                                Score.totalScore = Math.min(Score.totalScore + points, 9999999);
                                Score.addPoints(points, -1, -1, -1);
                                SpriteTable.slots[(slotBase + 1) - 1] = -1;
                            }
                        }
                    }
                    else if ((type != 12) && (type != 6) && (type != 7) &&
                             (type != 8) && (type != 15) && (type != 23))
                    {
                        if (type == 3)
                        {
                            int life = SpriteTable.slots[(slotBase + 1) - 1]--;
                            int vx = SpriteTable.slots[(slotBase + 4) - 1];
                            int vy = SpriteTable.slots[(slotBase + 5) - 1];
                            SpriteTable.slots[(slotBase + 2) - 1] += vx;
                            SpriteTable.slots[(slotBase + 3) - 1] += (vy + doubleGravity);
                            SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, dragLight);
                            SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, dragMedium);
                            if (++SpriteTable.slots[(slotBase + 8) - 1] >= 9)
                            {
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                            }
                            if ((life <= 0) && (!(hasFlag(2, slotBase))))
                            {
                                setFlag(2, slotBase);
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                life = 8;
                                SpriteTable.slots[(slotBase + 1) - 1] = 8;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                            if ((life <= 0) ||
                                (px < 0) ||
                                (px > GridRenderer.screenWidth) ||
                                (py > GridRenderer.screenHeight) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(slotBase + 1) - 1] = -1;
                            }
                        }
                        else if ((type != 10) && (type != 22))
                        {
                            if (type == 4)
                            {
                                int life = SpriteTable.slots[(slotBase + 1) - 1];
                                SpriteTable.slots[(slotBase + 1) - 1] = life - 1;
                                if ((life <= 6) && (hasFlag(3, slotBase)))
                                {
                                    clearFlag(3, slotBase);
                                }
                                else if (!(hasFlag(3, slotBase)))
                                {
                                    if (++SpriteTable.slots[(slotBase + 8) - 1] >= 6)
                                    {
                                        SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                    }
                                    
                                    if (life <= 0)
                                    {
                                        SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                    }
                                }
                            }
                            else if (type == 13)
                            {
                                int pathLength = "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".length() / 2;
                                int step = ++SpriteTable.slots[(slotBase + 8) - 1] % pathLength;
                                short stepX;
                                short stepY;
                                if (hasFlag(16, slotBase))
                                {
                                    stepX = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt(step << 1);
                                    stepY = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt((step << 1) + 1);
                                }
                                else
                                {
                                    stepX = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt(step << 1);
                                    stepY = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt((step << 1) + 1);
                                }
                                SpriteTable.slots[(slotBase + 4) - 1] = (SpriteTable.unitScale * stepX);
                                SpriteTable.slots[(slotBase + 5) - 1] = (SpriteTable.unitScale * stepY);
                                int linkedCell;
                                if ((linkedCell = SpriteTable.slots[(slotBase + 9) - 1]) >= 0)
                                {
                                    int offset = -SpriteTable.unitScale * Config.spriteWidth(325);
                                    GameBoard.locate(linkedCell, false, true);
                                    SpriteTable.slots[(slotBase + 2) - 1] =
                                            ((SpriteTable.unitScale * GameBoard.cellX) + offset);
                                    SpriteTable.slots[(slotBase + 3) - 1] =
                                            ((SpriteTable.unitScale * GameBoard.cellY) + offset);
                                }
                                if ((stepX != -1) && (Game2.state != 2))
                                {
                                    clearFlag(3, slotBase);
                                }
                                else
                                {
                                    setFlag(3, slotBase);
                                }
                                if (SpriteTable.slots[(slotBase + 1) - 1] < 0)
                                {
                                    SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                }
                            }
                            else if (type == 14)
                            {
                                int life = SpriteTable.slots[(slotBase + 1) - 1]--;
                                int vx = SpriteTable.slots[(slotBase + 4) - 1];
                                int vy = SpriteTable.slots[(slotBase + 5) - 1];
                                SpriteTable.slots[(slotBase + 2) - 1] += vx;
                                SpriteTable.slots[(slotBase + 3) - 1] += vy;
                                SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, dragHeavy);
                                SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, dragHeavy);
                                if (++SpriteTable.slots[(slotBase + 8) - 1] >= 4)
                                {
                                    SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                }
                                
                                int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                                int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                                if ((life <= 0) ||
                                    (px < 0) ||
                                    (px > GridRenderer.screenWidth) ||
                                    (py > GridRenderer.screenHeight) ||
                                    (py < 0))
                                {
                                    SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                }
                            }
                            else if (type == 16)
                            {
                                int life = SpriteTable.slots[(slotBase + 1) - 1]--;
                                if (++SpriteTable.slots[(slotBase + 8) - 1] >= 10)
                                {
                                    SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                }
                                if (hasFlag(18, slotBase))
                                {
                                    int vx = SpriteTable.slots[(slotBase + 4) - 1];
                                    int vy = SpriteTable.slots[(slotBase + 5) - 1];
                                    int posX = SpriteTable.slots[(slotBase + 2) - 1];
                                    int posY = SpriteTable.slots[(slotBase + 3) - 1];
                                    if (SpriteTable.slots[(slotBase + 9) - 1] != -1)
                                    {
                                        int halfCell = (GridRenderer.unitSize / 2);
                                        GameBoard.locate(SpriteTable.slots[(slotBase + 9) - 1], true, false);
                                        int halfSize = (Config.spriteHeight(187) / 2);
                                        int targetX = ((GameBoard.cellX + halfCell) - halfSize) * SpriteTable.unitScale;
                                        int targetY = ((GameBoard.cellY + halfCell) - halfSize) * SpriteTable.unitScale;
                                        int turn = FixedMath.mulFixed(285, SpriteTable.unitScale * 15);
                                        // Steer by turning the velocity both ways and keeping the side closer to the target.
                                        int leftVx = FixedMath.mulFixed(vx, FixedMath.cosFixed(turn))
                                                     - FixedMath.mulFixed(vy, FixedMath.sinFixed(turn));
                                        int leftVy = FixedMath.mulFixed(vx, FixedMath.sinFixed(turn))
                                                     + FixedMath.mulFixed(vy, FixedMath.cosFixed(turn));
                                        int rightVx = FixedMath.mulFixed(vx, FixedMath.cosFixed(-turn))
                                                      - FixedMath.mulFixed(vy, FixedMath.sinFixed(-turn));
                                        int rightVy = FixedMath.mulFixed(vx, FixedMath.sinFixed(-turn))
                                                      + FixedMath.mulFixed(vy, FixedMath.cosFixed(-turn));
                                        int leftX = (posX + leftVx);
                                        int leftY = (posY + leftVy);
                                        int rightX = (posX + rightVx);
                                        int rightY = (posY + rightVy);
                                        int leftDist = squaredDistance(Math.abs(leftX - targetX), Math.abs(leftY - targetY));
                                        int rightDist = squaredDistance(Math.abs(rightX - targetX), Math.abs(rightY - targetY));
                                        int newVx;
                                        int newVy;
                                        int newX;
                                        int newY;
                                        int bestDist;
                                        if (rightDist <= leftDist)
                                        {
                                            newVx = (SpriteTable.slots[(slotBase + 4) - 1] = rightVx);
                                            newVy = (SpriteTable.slots[(slotBase + 5) - 1] = rightVy);
                                            newX = (SpriteTable.slots[(slotBase + 2) - 1] = rightX);
                                            newY = (SpriteTable.slots[(slotBase + 3) - 1] = rightY);
                                            bestDist = rightDist;
                                        }
                                        else
                                        {
                                            newVx = (SpriteTable.slots[(slotBase + 4) - 1] = leftVx);
                                            newVy = (SpriteTable.slots[(slotBase + 5) - 1] = leftVy);
                                            newX = (SpriteTable.slots[(slotBase + 2) - 1] = leftX);
                                            newY = (SpriteTable.slots[(slotBase + 3) - 1] = leftY);
                                            bestDist = leftDist;
                                        }
                                        int speedSum = (Math.abs(newVx) + Math.abs(newVy));
                                        if (!rectContains(
                                                FixedMath.truncFixed(targetX) - 12,
                                                FixedMath.truncFixed(targetY) - 12,
                                                25, 25,
                                                FixedMath.truncFixed(newX),
                                                FixedMath.truncFixed(newY)) &&
                                            (life != 0))
                                        {
                                            if ((bestDist > cellDiagonalSq) && (speedSum < SpriteTable.unitScale * 10))
                                            {
                                                SpriteTable.slots[(slotBase + 4) - 1] =
                                                        FixedMath.mulFixed(newVx, boost);
                                                SpriteTable.slots[(slotBase + 5) - 1] =
                                                        FixedMath.mulFixed(newVy, boost);
                                            }
                                            else if (speedSum > SpriteTable.unitScale * 3)
                                            {
                                                SpriteTable.slots[(slotBase + 4) - 1] =
                                                        FixedMath.mulFixed(newVx, dragLight);
                                                SpriteTable.slots[(slotBase + 5) - 1] =
                                                        FixedMath.mulFixed(newVy, dragLight);
                                            }
                                        }
                                        else
                                        {
                                            SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                            SpriteTable.homingCount = Math.max(0, (SpriteTable.homingCount - 1));
                                            PuzzleBoard.sparkArrived = true;
                                        }
                                    }
                                }
                                else if ((life <= 0) && (hasFlag(3, slotBase)))
                                {
                                    clearFlag(3, slotBase);
                                }
                                else if (!(hasFlag(3, slotBase)))
                                {
                                    int vx = SpriteTable.slots[(slotBase + 4) - 1];
                                    int vy = SpriteTable.slots[(slotBase + 5) - 1];
                                    SpriteTable.slots[(slotBase + 2) - 1] += vx;
                                    SpriteTable.slots[(slotBase + 3) - 1] += vy;
                                    if (life <= 0)
                                    {
                                        setFlag(18, slotBase);
                                        SpriteTable.slots[(slotBase + 1) - 1] = 45;
                                    }
                                }
                            }
                            else if (type == 19)
                            {
                                int vx = SpriteTable.slots[(slotBase + 4) - 1];
                                int vy = SpriteTable.slots[(slotBase + 5) - 1];
                                int posX = (SpriteTable.slots[(slotBase + 2) - 1] += vx);
                                int posY = (SpriteTable.slots[(slotBase + 3) - 1] += vy);
                                SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, boost);
                                SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, boost);
                                if (++SpriteTable.slots[(slotBase + 8) - 1] >= 10)
                                {
                                    SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                }
                                int halfCell = (GridRenderer.unitSize / 2);
                                GameBoard.locate(SpriteTable.slots[(slotBase + 9) - 1], true, false);
                                int halfSize = (Config.spriteHeight(187) / 2);
                                int targetX = ((GameBoard.cellX + halfCell) - halfSize) * SpriteTable.unitScale;
                                int targetY = ((GameBoard.cellY + halfCell) - halfSize) * SpriteTable.unitScale;
                                int pixelX = FixedMath.truncFixed(posX);
                                int pixelY = FixedMath.truncFixed(posY);
                                // Removed when it reaches the target or moves past it.
                                if (rectContains(
                                        FixedMath.truncFixed(targetX) - (halfCell / 2),
                                        FixedMath.truncFixed(targetY) - (halfCell / 2),
                                        halfCell, halfCell, pixelX, pixelY) ||
                                    ((FixedMath.truncFixed(vx) > 0) && (pixelX > FixedMath.truncFixed(targetX))) ||
                                    ((FixedMath.truncFixed(vx) < 0) && (pixelX < FixedMath.truncFixed(targetX))) ||
                                    ((FixedMath.truncFixed(vy) > 0) && (pixelY > FixedMath.truncFixed(targetY))) ||
                                    ((FixedMath.truncFixed(vy) < 0) && (pixelY < FixedMath.truncFixed(targetY))))
                                {
                                    SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                    SpriteTable.homingCount = Math.max(0, (SpriteTable.homingCount - 1));
                                    PuzzleBoard.sparkArrived = true;
                                }
                            }
                            else if (type == 21)
                            {
                                int life = --SpriteTable.slots[(slotBase + 1) - 1];
                                if (!hasFlag(0, slotBase))
                                {
                                    if ((life % 3) == 0)
                                    {
                                        SpriteTable.slots[(slotBase + 8) - 1]++;
                                    }
                                    int vx = SpriteTable.slots[(slotBase + 4) - 1];
                                    int vy = SpriteTable.slots[(slotBase + 5) - 1];
                                    if (life > 1)
                                    {
                                        SpriteTable.slots[(slotBase + 2) - 1] += vx;
                                        SpriteTable.slots[(slotBase + 3) - 1] += vy;
                                    }
                                    if (life <= 0)
                                    {
                                        setFlag(0, slotBase);
                                        int shift = ((Config.spriteHeight(40) - Config.spriteHeight(156)) / 2) *
                                                    SpriteTable.unitScale;
                                        SpriteTable.slots[(slotBase + 2) - 1] += shift;
                                        SpriteTable.slots[(slotBase + 3) - 1] += shift;
                                        SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                        SpriteTable.slots[(slotBase + 1) - 1] = 7;
                                    }
                                }
                                else
                                {
                                    SpriteTable.slots[(slotBase + 8) - 1]++;
                                    if (life <= 0)
                                    {
                                        SpriteTable.slots[(slotBase + 1) - 1] = -1;
                                    }
                                }
                            }
                        }
                        else
                        {
                            boolean singleFrame = false;
                            if (hasFlag(4, slotBase))
                            {
                                singleFrame = true;
                            }
                            int life = SpriteTable.slots[(slotBase + 1) - 1]--;
                            int vx = SpriteTable.slots[(slotBase + 4) - 1];
                            int vy = SpriteTable.slots[(slotBase + 5) - 1];
                            SpriteTable.slots[(slotBase + 2) - 1] += vx;
                            int drag;
                            if (singleFrame)
                            {
                                SpriteTable.slots[(slotBase + 3) - 1] += (vy + gravity);
                                
                                drag = dragMedium;
                                if (hasFlag(2, slotBase))
                                {
                                    drag = dragHeavy;
                                }
                            }
                            else
                            {
                                if (SpriteTable.slots[(slotBase + 6) - 1] == 22)
                                {
                                    SpriteTable.slots[(slotBase + 3) - 1] += (vy + gravity);
                                }
                                else
                                {
                                    SpriteTable.slots[(slotBase + 3) - 1] += (vy + tripleGravity);
                                }
                                drag = dragLight;
                                if (hasFlag(2, slotBase))
                                {
                                    drag = dragHeavy;
                                }
                            }
                            SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, drag);
                            SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, drag);
                            int frameLimit;
                            if (singleFrame)
                            {
                                if (!(hasFlag(2, slotBase)))
                                {
                                    frameLimit = 1;
                                }
                                else
                                {
                                    frameLimit = 9;
                                }
                            }
                            else if (hasFlag(2, slotBase))
                            {
                                frameLimit = 9;
                            }
                            else
                            {
                                frameLimit = 9;
                            }
                            if (++SpriteTable.slots[(slotBase + 8) - 1] >= frameLimit)
                            {
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                            }
                            if ((life <= 0) && (!(hasFlag(2, slotBase))))
                            {
                                setFlag(2, slotBase);
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                                life = 8;
                                SpriteTable.slots[(slotBase + 1) - 1] = 8;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                            if ((life <= 0) || (px < 0) ||
                                (px > GridRenderer.screenWidth) ||
                                (py > GridRenderer.screenHeight) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(slotBase + 1) - 1] = -1;
                            }
                        }
                    }
                    else
                    {
                        int life = SpriteTable.slots[(slotBase + 1) - 1];
                        SpriteTable.slots[(slotBase + 1) - 1] = life - 1;
                        if ((life <= 10) && hasFlag(3, slotBase))
                        {
                            clearFlag(3, slotBase);
                        }
                        else if (!hasFlag(3, slotBase))
                        {
                            int vx = SpriteTable.slots[(slotBase + 4) - 1];
                            int vy = SpriteTable.slots[(slotBase + 5) - 1];
                            SpriteTable.slots[(slotBase + 2) - 1] += vx;
                            SpriteTable.slots[(slotBase + 3) - 1] += vy;
                            SpriteTable.slots[(slotBase + 4) - 1] = FixedMath.mulFixed(vx, dragLight);
                            SpriteTable.slots[(slotBase + 5) - 1] = FixedMath.mulFixed(vy, dragLight);
                            if (++SpriteTable.slots[(slotBase + 8) - 1] >= 10)
                            {
                                SpriteTable.slots[(slotBase + 8) - 1] = 0;
                            }
                            int px = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(slotBase + 3) - 1]);
                            if ((life <= 0) || (px < 0) ||
                                (px > GridRenderer.screenWidth) ||
                                (py > GridRenderer.screenHeight) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(slotBase + 1) - 1] = -1;
                            }
                        }
                    }
                    expandBounds(slotBase, type);
                }
                slot_index++;
            }
            if (dirtyMinX != -1)
            {
                ClipStack.addClip(dirtyMinX, dirtyMinY,
                                  dirtyMaxX - dirtyMinX,
                                  dirtyMaxY - dirtyMinY);
                
                dirtyMaxY =
                dirtyMinY = dirtyMinX =
                dirtyMaxX = -1;
            }
        }
        else
        {
            dirtyMaxY =
            dirtyMinY = dirtyMinX =
            dirtyMaxX = -1;
        }
    }
    
    public static void clearSlots(boolean pForce)
    {
        int visited = 0;
        
        if (SpriteTable.slotCount > 0)
        {
            for (int iterator = 0; iterator < SpriteTable.slotCount; iterator++)
            {
                int slotIndex = (visited * 9);
                visited++;
                if (visited > SpriteTable.slotCount)
                    break;
                
                if (((pForce) || (SpriteTable.slots[(slotIndex + 1) - 1] == -1)))
                {
                    if (((pForce) || (SpriteTable.slots[slotIndex] == -1)))
                    {
                        if (((SpriteTable.slotCount == 1) || (pForce)))
                        {
                            SpriteTable.slots[0] = -1;
                            SpriteTable.slotCount =
                            SpriteTable.homingCount = SpriteTable.sceneFlag = 0;
                            
                            break;
                        }
                        for (int from = (slotIndex + 9);
                             (from < SpriteTable.slots.length) &&
                             (from < SpriteTable.slotCount * 9);
                             from++)
                        {
                            SpriteTable.slots[from - 9] = SpriteTable.slots[from];
                            SpriteTable.slots[from] = -1;
                        }
                        SpriteTable.slotCount--;
                        // the next slot has moved into this place: it is looked at next
                        visited--;
                        iterator--;
                    }
                }
            }
        }
    }
    
    private static boolean hasFlag(int pBit, int pBase)
    {
        return (SpriteTable.slots[(pBase + 7) - 1] & (1 << pBit)) != 0;
    }
    
    private static void setFlag(int pBit, int pSlot)
    {
        SpriteTable.slots[(pSlot + 7) - 1] |= (1 << pBit);
    }
    
    // Always clears bit 3, whatever pBit is.
    private static void clearFlag(int pBit, int pSlot)
    {
        SpriteTable.slots[(pSlot + 7) - 1] &= ~8;
    }
    
    private static final void spawnSprite(int slotBase, int x, int y, int category, int cell,
                                          int index, int variant)
    {
        int angle;
        
        if (category == 23)
        {
            int spread = (index * 13) % 360;
            angle = FixedMath.mulFixed(SpriteTable.unitScale * (variant + spread), 285);
        }
        else
        {
            angle = FixedMath.mulFixed(
                    SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
        }
        
        int dirX = FixedMath.cosFixed(angle);
        int dirY = FixedMath.sinFixed(angle);
        
        int speed;
        
        if (category == 8)
        {
            if ((Game2.state == 2) && (Game2.subState == 9))
            {
                speed = SpriteTable.randomRange(4, 6);
            }
            else
            {
                speed = SpriteTable.randomRange(8, 12);
            }
        }
        else if (category == 12)
        {
            speed = SpriteTable.randomRange(2, 4);
        }
        else if (category == 23)
        {
            speed = (30 * SpriteTable.unitScale);
        }
        else
        {
            speed = SpriteTable.randomRange(3, 5);
        }
        
        int halfSize = (Config.spriteWidth(187) / 12);
        int centerOffset = 0;
        
        if (category != 12)
        {
            centerOffset = (SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - halfSize)));
        }
        
        int delay = 0;
        
        if (category == 6)
        {
            delay = ByteUtils.nextRandomBounded(6);
        }
        else if (category == 12)
        {
            delay = ByteUtils.nextRandomBounded(18);
        }
        else if (category == 23)
        {
            delay = (index + ByteUtils.nextRandomBounded(3));
        }
        
        for (int i = slotBase; i < slotBase + 9; i++)
        {
            int field;
            
            if ((field = (i - slotBase)) == 0)
            {
                SpriteTable.slots[i] = (delay + 10);
            }
            else if (field == 1)
            {
                int offset;
                if (category == 12)
                {
                    offset = (SpriteTable.unitScale * ByteUtils.nextRandomBounded(GridRenderer.unitSize / 2));
                }
                else if (category == 15)
                {
                    offset = 0;
                }
                else if (category == 23)
                {
                    offset = FixedMath.mulFixed(dirX, speed);
                }
                else
                {
                    offset = FixedMath.mulFixed(dirX, (SpriteTable.unitScale * halfSize));
                }
                
                SpriteTable.slots[i] = (x + centerOffset + offset);
            }
            else if (field == 2)
            {
                int offset;
                if (category == 12)
                {
                    offset = (SpriteTable.unitScale * ByteUtils.nextRandomBounded(GridRenderer.unitSize / 2));
                }
                else if (category == 15)
                {
                    offset = 0;
                }
                else if (category == 23)
                {
                    offset = FixedMath.mulFixed(dirY, speed);
                }
                else
                {
                    offset = FixedMath.mulFixed(dirY, (SpriteTable.unitScale * halfSize));
                }
                
                SpriteTable.slots[i] = (y + centerOffset + offset);
            }
            else if (field == 3)
            {
                if ((category != 12) && (category != 23))
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(dirX, speed);
                }
                else
                {
                    SpriteTable.slots[i] = 0;
                }
            }
            else if (field == 4)
            {
                if (category == 12)
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(-SpriteTable.unitScale, speed);
                }
                else if (category == 23)
                {
                    SpriteTable.slots[i] = 0;
                }
                else
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(dirY, speed);
                }
            }
            else if (field == 8)
            {
                if ((category == 12) && (cell != -1))
                {
                    SpriteTable.slots[i] = cell;
                }
            }
            else if (field == 6)
            {
                SpriteTable.slots[i] = 0;
                if (delay > 0)
                {
                    SpriteTable.slots[i] = (SpriteTable.slots[i] | 8);
                }
            }
            else if (field == 7)
            {
                SpriteTable.slots[i] = delay;
            }
            else if (field == 5)
            {
                SpriteTable.slots[i] = category;
            }
        }
    }
    
    static final void directSpawn(int fromCell, int toCell)
    {
        int fromRow = (fromCell / 8);
        int fromColumn = (fromCell % 8);
        int toRow = (toCell / 8);
        int toColumn = (toCell % 8);
        int direction;
        
        if (toColumn < fromColumn)
        {
            if (toRow == fromRow)
            {
                direction = 12;
            }
            else if (toRow < fromRow)
            {
                direction = 13;
            }
            else
            {
                direction = 11;
            }
        }
        else if (toColumn > fromColumn)
        {
            if (toRow == fromRow)
            {
                direction = 8;
            }
            else if (toRow < fromRow)
            {
                direction = 15;
            }
            else
            {
                direction = 9;
            }
        }
        else if (toRow == fromRow)
        {
            direction = -1;
        }
        else if (toRow < fromRow)
        {
            direction = 14;
        }
        else
        {
            direction = 10;
        }
        SpriteTable.spawn(4, 10, toCell, -1, -1, direction);
    }
    
    private static final int randomAngle(int pQuadrant, int pRange)
    {
        pQuadrant -= 8;
        int angle;
        
        if (pRange == -1)
        {
            angle = ByteUtils.nextRandomBounded(45);
        }
        else
        {
            angle = ByteUtils.nextRandomBounded(pRange);
        }
        if (pQuadrant == 8)
        {
            angle -= 22;
        }
        else
        {
            angle += (pQuadrant * 45);
        }
        return angle;
    }
    
    static final void removeLinked(int pCell)
    {
        if ((SpriteTable.slotCount > 0) &&
            ((SpriteTable.flagMask & (1L << pCell)) != 0L))
        {
            int position = 0;
            for (int pass = 0; pass < SpriteTable.slotCount; pass++)
            {
                int slotIndex = (position * 9);
                if (position >= SpriteTable.slotCount)
                {
                    return;
                }
                if ((SpriteTable.slots[slotIndex] != -1) &&
                    (SpriteTable.slots[(slotIndex + 6) - 1] == 13) &&
                    (SpriteTable.slots[(slotIndex + 9) - 1] == pCell))
                {
                    SpriteTable.slots[(slotIndex + 1) - 1] = -1;
                    SpriteTable.flagMask &= ~(1L << pCell);
                    setFlag(3, slotIndex);
                }
                position++;
            }
        }
    }
    
    static final void removeMatching(int pType, int pCell, boolean pHiddenOnly)
    {
        if (SpriteTable.slotCount > 0)
        {
            int position = 0;
            
            for (int pass = 0; pass < SpriteTable.slotCount; pass++)
            {
                int slotIndex = (position * 9);
                if (position >= SpriteTable.slotCount)
                {
                    break;
                }
                if ((SpriteTable.slots[slotIndex] != -1) &&
                    (SpriteTable.slots[(slotIndex + 6) - 1] == pType) &&
                    (((pHiddenOnly) && hasFlag(3, slotIndex)) ||
                     (!(pHiddenOnly))))
                {
                    if (((pCell != -1) &&
                         (SpriteTable.slots[(slotIndex + 9) - 1] == pCell)) ||
                        (pCell == -1))
                    {
                        SpriteTable.slots[(slotIndex + 1) - 1] = -1;
                    }
                }
                position++;
            }
        }
        
        if (pType == 12)
        {
            GameBoard.emitTimer = 0;
        }
    }
    
    static final void relinkSlot(int pOldId, int pNewId)
    {
        if ((SpriteTable.slotCount > 0) &&
            ((SpriteTable.flagMask & (1L << pOldId)) != 0L))
        {
            int position = 0;
            int relinked = 0;
            for (int pass = 0; pass < SpriteTable.slotCount; pass++)
            {
                int slotIndex = (position * 9);
                if (position >= SpriteTable.slotCount)
                {
                    return;
                }
                if ((SpriteTable.slots[slotIndex] != -1) &&
                    (SpriteTable.slots[(slotIndex + 6) - 1] == 13) &&
                    (SpriteTable.slots[(slotIndex + 9) - 1] == pOldId))
                {
                    SpriteTable.flagMask &= ~(1L << pOldId);
                    SpriteTable.flagMask |= (1L << pNewId);
                    
                    SpriteTable.slots[(slotIndex + 9) - 1] = pNewId;
                    // At most two sprites are moved to the new id.
                    if (++relinked == 2)
                    {
                        return;
                    }
                }
                position++;
            }
        }
    }
    
    static final void spawnFromMask(long pMask)
    {
        for (int bit = ByteUtils.nextSetBitFrom(pMask, 0); bit != -1;
             bit = ByteUtils.nextSetBitFrom(pMask, bit + 1))
        {
            SpriteTable.spawn(2, 13, bit, -1, -1, -1);
        }
    }
    
    static final void spawnDefault()
    {
        SpriteTable.spawn(15, 15, -1, HudPainter.sparkOriginX, HudPainter.sparkOriginY, -1);
    }
    
    static final void spawnRandom()
    {
        for (int i4 = 0, count = ByteUtils.nextRandomBounded(3); i4 < count; i4++)
        {
            int jitter = (ByteUtils.nextRandomBounded(8) - 4);
            int spawnX = 0;
            int spawnY;
            
            if (ByteUtils.nextRandomBounded(2) == 0)
            {
                spawnX = ByteUtils.nextRandomBounded(Config.rangeX);
                if (ByteUtils.nextRandomBounded(2) == 0)
                {
                    spawnY = (Config.screenBottom + jitter);
                }
                else
                {
                    spawnY = (jitter + 0);
                }
            }
            else
            {
                spawnY = ByteUtils.nextRandomBounded(GridRenderer.originY);
                if (ByteUtils.nextRandomBounded(2) == 0)
                {
                    spawnY = (Config.screenBottom - spawnY);
                }
                
                if (ByteUtils.nextRandomBounded(2) == 0)
                {
                    spawnX = (Config.rangeX + jitter);
                }
                else
                {
                    spawnX += jitter;
                }
            }
            SpriteTable.spawn(1, 21, -1, spawnX, spawnY, -1);
        }
    }
    
    private static int squaredDistance(int pDx, int pDy)
    {
        int distSq = (FixedMath.mulFixed(pDx, pDx) + FixedMath.mulFixed(pDy, pDy));
        
        return distSq >= 0 ? distSq : -1;
    }
    
    private static boolean rectContains(int pX, int pY, int pW, int pH, int pRX, int pRY)
    {
        return ((pRX >= pX) && (pRX < pX + pW) && (pRY >= pY) && (pRY < pY + pH));
    }
    
    private static int randomRange(int pMin, int pMax)
    {
        int percent = Math.max(ByteUtils.nextRandomBounded(100), 1) * SpriteTable.unitScale;
        
        return
                Math.max(
                        (FixedMath.divFixed(
                                FixedMath.mulFixed(pMax * SpriteTable.unitScale,
                                                   percent), 1638400)),
                        (pMin * SpriteTable.unitScale));
    }
    
    static int randomRangeMin(int pMin, int pMax)
    {
        return
                Math.max(
                        (FixedMath.divFixed(
                                FixedMath.mulFixed(pMax,
                                                   Math.max(ByteUtils.nextRandomBounded(100), 1) *
                                                   SpriteTable.unitScale), 1638400)),
                        (pMin));
    }
}
