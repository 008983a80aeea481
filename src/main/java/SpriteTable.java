public final class SpriteTable
{
    private static int unitScale = 16384;
    private static int doubleUnitScale = 16384 << 1;
    
    static int spawnCount = 0;
    
    static int sceneFlag = 0;
    
    // Nine ints per sprite: life, x, y, vx, vy, type, flags, frame, extra.
    static final int[] slots = new int[2251];
    
    static int slotCount;
    private static int maxSpeed;
    private static int walkSpeed;
    private static int runSpeed;
    private static int flySpeed;
    private static int gravity;
    private static int fallSpeed;
    private static int dropSpeed;
    private static int hitRadiusSq;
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
        maxSpeed = FixedMath.divFixed(120 * SpriteTable.unitScale, 100 * SpriteTable.unitScale);
        
        FixedMath.divFixed(110 * SpriteTable.unitScale, 100 * SpriteTable.unitScale);
        SpriteTable.walkSpeed = FixedMath.divFixed(19 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        SpriteTable.runSpeed = FixedMath.divFixed(18 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        SpriteTable.flySpeed = FixedMath.divFixed(16 * SpriteTable.unitScale, 20 * SpriteTable.unitScale);
        
        FixedMath.divFixed(SpriteTable.unitScale * 5729, 1638400);
        
        SpriteTable.gravity = FixedMath.divFixed(5 * SpriteTable.unitScale, 5 * SpriteTable.unitScale);
        
        SpriteTable.fallSpeed = FixedMath.mulFixed(SpriteTable.gravity, SpriteTable.doubleUnitScale);
        
        SpriteTable.dropSpeed = FixedMath.mulFixed(SpriteTable.gravity, SpriteTable.unitScale * 3);
        
        FixedMath.divFixed(SpriteTable.gravity, SpriteTable.unitScale << 2);
        
        SpriteTable.hitRadiusSq = SpriteTable.unitScale * (
                (GridRenderer.unitSize * GridRenderer.unitSize) + (GridRenderer.unitSize * GridRenderer.unitSize));
    }
    
    public static void spawn(int pPrimary, int pSecondary, int pTertiary, int pQuaternary, int pQuinary,
                             int pSenary)
    {
        int slotBase = (SpriteTable.slotCount * 9);
        int maxSlots;
        
        if ((maxSlots = ((SpriteTable.slots.length - slotBase) / 9)) >= 1)
        {
            if ((pSecondary == 17) && (pPrimary > maxSlots))
            {
                int i = 0;
                while (i < pPrimary - maxSlots)
                {
                    LevelMenu.advanceFrame();
                    ++i;
                }
            }
            
            int batchSize = Math.min(pPrimary, maxSlots);
            
            SpriteTable.slotCount += batchSize;
            
            int final_level = pSenary;
            int final_spawn_y = pQuinary;
            int final_spawn_x = pQuaternary;
            int final_spawn_id = pTertiary;
            int final_spawn_type = pSecondary;
            int final_spawn_count = batchSize;
            int final_slot_base = slotBase;
            
            // the coin sprite of each group of a type-4 burst (6-frame strips 89..91)
            char coin_index = "\u0059\u005a\u005b".charAt(0);
            int group_index = 0;
            int group_counter = 1;
            int last_group = "\u0059\u005a\u005b".length() - 1;
            
            if (((final_spawn_x != -1) && (final_spawn_y != -1)) || (final_spawn_id == -1))
            {
                final_spawn_x *= SpriteTable.unitScale;
                final_spawn_y *= SpriteTable.unitScale;
            }
            else if (final_spawn_id != -1)
            {
                if ((final_level != 2) && (final_spawn_type != 23))
                {
                    GameBoard.locate(final_spawn_id, false, true);
                }
                else
                {
                    GameBoard.locate(final_spawn_id, true, false);
                }
                final_spawn_x = (GameBoard.cellX * SpriteTable.unitScale);
                final_spawn_y = GameBoard.cellY * SpriteTable.unitScale;
                if ((final_spawn_type == 23) || (final_spawn_type == 24))
                {
                    final_spawn_x += SpriteTable.unitScale * 14;
                    final_spawn_y += SpriteTable.unitScale * 14;
                }
            }
            if (final_spawn_type == 5)
            {
                final_spawn_y += ((GridRenderer.unitSize / 2) * SpriteTable.unitScale);
            }
            
            int i = 0;
            while (i < final_spawn_count)
            {
                if (final_spawn_type == 2)
                {
                    int pCategory = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int heading = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int perimeter_dx = FixedMath.cosFixed(heading);
                    int perimeter_dy = FixedMath.sinFixed(heading);
                    int slot_offset =
                            (SpriteTable.unitScale * (
                                    (GridRenderer.unitSize / 2) - (Config.spriteWidth(294) / 18)));
                    int proximity_term = 0;
                    
                    int heading2;
                    
                    if (ByteUtils.nextRandomBounded(2) == 0)
                    {
                        proximity_term = 1;
                        heading2 = SpriteTable.randomRange(6, 9);
                    }
                    else
                    {
                        heading2 = SpriteTable.randomRange(6, 8);
                    }
                    
                    int pixel_dx = ByteUtils.nextRandomBounded(9);
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            int planet_table = (ByteUtils.nextRandomBounded(3) + 1);
                            if (proximity_term != 0)
                            {
                                planet_table = Math.max(1, planet_table - 1);
                            }
                            SpriteTable.slots[i1] = ((planet_table << 3) - pixel_dx);
                        }
                        else if (stride_distance == 1)
                        {
                            SpriteTable.slots[i1] =
                                    (final_spawn_x + slot_offset +
                                     FixedMath.mulFixed(perimeter_dx,
                                                        (SpriteTable.unitScale * (GridRenderer.unitSize / 2))));
                        }
                        else if (stride_distance == 2)
                        {
                            SpriteTable.slots[i1] =
                                    (final_spawn_y + slot_offset +
                                     FixedMath.mulFixed(perimeter_dy,
                                                        (SpriteTable.unitScale * (GridRenderer.unitSize / 2))));
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(perimeter_dx, heading2);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(perimeter_dy, heading2);
                        }
                        else if (stride_distance != 8)
                        {
                            if (stride_distance == 6)
                            {
                                SpriteTable.slots[i1] = 0;
                                if (proximity_term != 0)
                                {
                                    SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 2);
                                }
                            }
                            else if (stride_distance == 7)
                            {
                                SpriteTable.slots[i1] = pixel_dx;
                            }
                            else if (stride_distance == 5)
                            {
                                SpriteTable.slots[i1] = pCategory;
                            }
                        }
                        i1++;
                    }
                }
                else if ((final_spawn_type == 12) || (final_spawn_type == 6) ||
                         (final_spawn_type == 7) || (final_spawn_type == 8) ||
                         (final_spawn_type == 15))
                {
                    spawnSprite(final_slot_base, final_spawn_x,
                                final_spawn_y, final_spawn_type,
                                final_spawn_id, -1, final_level);
                }
                else if (final_spawn_type == 23)
                {
                    spawnSprite(final_slot_base, final_spawn_x,
                                final_spawn_y,
                                final_spawn_type,
                                final_spawn_id,
                                i, final_level);
                }
                else if (final_spawn_type == 5)
                {
                    int pLevelB = i;
                    int pTypeC = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int swirl_dx = pLevelB;
                    
                    if (final_spawn_count == 1)
                    {
                        swirl_dx = 1;
                    }
                    else if (final_spawn_count == 2)
                    {
                        if (swirl_dx == 0)
                        {
                            swirl_dx = 0;
                        }
                        else if (swirl_dx == 1)
                        {
                            swirl_dx = 2;
                        }
                    }
                    int base_integer = FixedMath.mulFixed(unitScale * (250 + (swirl_dx * 20)), 285);
                    int axis_offset = FixedMath.cosFixed(base_integer);
                    int stroke_width = FixedMath.sinFixed(base_integer);
                    int proximity_term = (unitScale * 9);
                    int slot_offset =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - (Config.spriteWidth(88) / 10)));
                    int current_level = (pLevelB * 5);
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i1] = (current_level + 30);
                        }
                        else if (stride_distance == 1)
                        {
                            int offset_x = FixedMath.mulFixed(axis_offset,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 2)));
                            SpriteTable.slots[i1] = (final_spawn_x + slot_offset + offset_x);
                        }
                        else if (stride_distance == 2)
                        {
                            int offset_y = FixedMath.mulFixed(stroke_width,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 2)));
                            SpriteTable.slots[i1] = (final_spawn_y + slot_offset + offset_y);
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(axis_offset, proximity_term);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(stroke_width, proximity_term);
                        }
                        else if (stride_distance == 8)
                        {
                            SpriteTable.slots[i1] =
                                    ((200 + (pLevelB * 100)) * Math.max(PuzzleBoard.multiplier, 1));
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (pLevelB > 0)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 8);
                            }
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pTypeC;
                        }
                        i1++;
                    }
                }
                else if (final_spawn_type == 16)
                {
                    int pDuration = final_spawn_id;
                    int pTypeA = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    SpriteTable.spawnCount = Math.max(1, SpriteTable.spawnCount + 1);
                    
                    int swirl_dx = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int square_swirl = FixedMath.cosFixed(swirl_dx);
                    int perimeter_dx = FixedMath.sinFixed(swirl_dx);
                    int speed_delta = randomRange(3, 5);
                    int amplitude_delta = (Config.spriteWidth(187) / 12);
                    int stroke_width =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - amplitude_delta));
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i1] = 10;
                        }
                        else if (stride_distance == 1)
                        {
                            SpriteTable.slots[i1] = (final_spawn_x + stroke_width);
                        }
                        else if (stride_distance == 2)
                        {
                            SpriteTable.slots[i1] = (final_spawn_y + stroke_width);
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(square_swirl, speed_delta);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(perimeter_dx, speed_delta);
                        }
                        else if (stride_distance == 8)
                        {
                            SpriteTable.slots[i1] = pDuration;
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pTypeA;
                        }
                        i1++;
                    }
                }
                else if (final_spawn_type == 3)
                {
                    int pTypeA = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int swirl_dx = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int square_swirl = FixedMath.cosFixed(swirl_dx);
                    int perimeter_dx = FixedMath.sinFixed(swirl_dx);
                    int speed_delta = randomRange(4, 6);
                    int amplitude_delta = (Config.spriteWidth(86) / 9);
                    int stroke_width = SpriteTable.unitScale * ((GridRenderer.unitSize / 2));
                    
                    int pixel_dx = ByteUtils.nextRandomBounded(9);
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            int planet_table = (ByteUtils.nextRandomBounded(1) + 1);
                            SpriteTable.slots[i1] = ((planet_table << 3) - pixel_dx);
                        }
                        else if (stride_distance == 1)
                        {
                            int proximity_term = FixedMath.mulFixed(square_swirl,
                                                                    (SpriteTable.unitScale * amplitude_delta));
                            SpriteTable.slots[i1] = (final_spawn_x + stroke_width + proximity_term);
                        }
                        else if (stride_distance == 2)
                        {
                            int proximity_term = FixedMath.mulFixed(perimeter_dx,
                                                                    (SpriteTable.unitScale * amplitude_delta));
                            SpriteTable.slots[i1] = (final_spawn_y + stroke_width + proximity_term);
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(square_swirl, speed_delta);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(perimeter_dx, speed_delta);
                        }
                        else if (stride_distance != 8)
                        {
                            if (stride_distance == 6)
                            {
                                SpriteTable.slots[i1] = 0;
                            }
                            else if (stride_distance == 7)
                            {
                                SpriteTable.slots[i1] = pixel_dx;
                            }
                            else if (stride_distance == 5)
                            {
                                SpriteTable.slots[i1] = pTypeA;
                            }
                        }
                        i1++;
                    }
                }
                else if ((final_spawn_type == 10) || (final_spawn_type == 22))
                {
                    int pVariant = final_level;
                    int pDelay = final_spawn_id;
                    int pType = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer;
                    
                    if (pVariant == -1)
                    {
                        base_integer = FixedMath.mulFixed(
                                SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    }
                    else
                    {
                        base_integer = FixedMath.mulFixed(
                                SpriteTable.unitScale * SpriteTable.randomAngle(pVariant, -1), 285);
                    }
                    
                    int square_swirl = FixedMath.cosFixed(base_integer);
                    int large_swirl = FixedMath.sinFixed(base_integer);
                    int amplitude_delta1 = (Config.spriteWidth(159) / 18);
                    int stroke_width =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - amplitude_delta1));
                    int proximity_term = 0;
                    int speed_delta;
                    if (pType == 22)
                    {
                        speed_delta = randomRange(3, 4);
                        
                        if (ByteUtils.nextRandomBounded(2) == 0)
                        {
                            proximity_term = 1;
                        }
                    }
                    else if (ByteUtils.nextRandomBounded(2) == 0)
                    {
                        proximity_term = 1;
                        speed_delta = randomRange(8, 9);
                    }
                    else
                    {
                        speed_delta = randomRange(7, 8);
                    }
                    int pixel_dx = ByteUtils.nextRandomBounded(9);
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            int band = (ByteUtils.nextRandomBounded(1) + 1);
                            
                            if (proximity_term != 0)
                            {
                                band = Math.max(1, band - 1);
                            }
                            
                            SpriteTable.slots[i1] = ((band << 3) - pixel_dx);
                        }
                        else if (stride_distance == 1)
                        {
                            int offset_x = 0;
                            if (pVariant != -1)
                            {
                                offset_x = FixedMath.mulFixed(-square_swirl,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 3)));
                            }
                            SpriteTable.slots[i1] = (final_spawn_x + stroke_width + offset_x);
                        }
                        else if (stride_distance == 2)
                        {
                            int offset_y = 0;
                            if (pVariant != -1)
                            {
                                offset_y = FixedMath.mulFixed(-large_swirl,
                                                              (SpriteTable.unitScale * (GridRenderer.unitSize / 3)));
                            }
                            SpriteTable.slots[i1] = (final_spawn_y + stroke_width + offset_y);
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(square_swirl, speed_delta);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = FixedMath.mulFixed(large_swirl, speed_delta);
                        }
                        else if (stride_distance == 8)
                        {
                            if ((PuzzleBoard.cellLayers[14] & (1L << pDelay)) != 0L)
                            {
                                SpriteTable.slots[i1] = 5;
                            }
                            else
                            {
                                SpriteTable.slots[i1] = PuzzleBoard.findLayer(1L << pDelay);
                            }
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (proximity_term != 0)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 0x10);
                            }
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = pixel_dx;
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pType;
                        }
                        i1++;
                    }
                }
                else if (final_spawn_type == 13)
                {
                    int pChannel = (16 + (i % 2));
                    int pDuration = final_spawn_id;
                    int pTypeA = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer = -SpriteTable.unitScale * Config.spriteWidth(325);
                    // orbit paths, (dx, dy) per step from the cell corner less the sprite size, -1 = behind the gem:
                    // channel 16 a flat ellipse, channel 17 an upright one (12 steps each)
                    int alpha = "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".length() / 2;
                    int planet_table = ByteUtils.nextRandomBounded(alpha);
                    boolean bl = false;
                    short rho = 0;
                    short sigma = 0;
                    if (pChannel == 16)
                    {
                        rho = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt(planet_table << 1);
                        sigma = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt((planet_table << 1) + 1);
                        if (rho == -1)
                        {
                            bl = true;
                        }
                    }
                    else if (pChannel == 17)
                    {
                        rho = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt(planet_table << 1);
                        sigma = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt((planet_table << 1) + 1);
                        if (rho == -1)
                        {
                            bl = true;
                        }
                    }
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 3)
                        {
                            if (!bl)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.unitScale * rho);
                            }
                        }
                        else if (stride_distance == 4)
                        {
                            if (!bl)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.unitScale * sigma);
                            }
                        }
                        else if (stride_distance == 1)
                        {
                            SpriteTable.slots[i1] = (final_spawn_x + base_integer);
                        }
                        else if (stride_distance == 2)
                        {
                            SpriteTable.slots[i1] = (final_spawn_y + base_integer);
                        }
                        else if (stride_distance == 8)
                        {
                            SpriteTable.slots[i1] = pDuration;
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            if (bl)
                            {
                                SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 8);
                            }
                            SpriteTable.slots[i1] = (SpriteTable.slots[i1] | (1 << pChannel));
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = planet_table;
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pTypeA;
                        }
                        i1++;
                    }
                    SpriteTable.flagMask |= (1L << final_spawn_id);
                }
                else if (final_spawn_type == 4)
                {
                    char pAmplitude = coin_index;
                    int pType = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    int square_swirl = FixedMath.cosFixed(base_integer);
                    int large_swirl = FixedMath.sinFixed(base_integer);
                    // spread of a type-4 burst in pixels: base radius, random extra
                    char spread_base = "\b\u0010".charAt(0);
                    
                    int amplitude_delta = (Config.spriteWidth(pAmplitude) / 12);
                    int stroke_width =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - amplitude_delta));
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i1] = 5;
                        }
                        else if (stride_distance == 1)
                        {
                            int spread_extra;
                            if ((spread_extra = "\b\u0010".charAt(1)) > 0)
                            {
                                spread_extra = ByteUtils.nextRandomBounded(spread_extra);
                            }
                            SpriteTable.slots[i1] =
                                    (final_spawn_x + stroke_width +
                                     FixedMath.mulFixed(square_swirl,
                                                        SpriteTable.unitScale * (spread_base + spread_extra)));
                        }
                        else if (stride_distance == 2)
                        {
                            int spread_extra;
                            if ((spread_extra = "\b\u0010".charAt(1)) > 0)
                            {
                                spread_extra = ByteUtils.nextRandomBounded(spread_extra);
                            }
                            SpriteTable.slots[i1] =
                                    (final_spawn_y + stroke_width +
                                     FixedMath.mulFixed(large_swirl,
                                                        SpriteTable.unitScale * (spread_base + spread_extra)));
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 8)
                        {
                            SpriteTable.slots[i1] = pAmplitude;
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                            SpriteTable.slots[i1] = (SpriteTable.slots[i1] | 0x20);
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pType;
                        }
                        i1++;
                    }
                    
                    int delta = final_spawn_count - (i + 1);
                    
                    // Start a new group of coins after the countdown runs out.
                    if ((--group_counter <= 0) && (i < final_spawn_count - 1))
                    {
                        if (++group_index == last_group)
                        {
                            group_counter = delta;
                        }
                        else
                        {
                            group_counter = Math.min(
                                    Math.max((delta / 3), ByteUtils.nextRandomBounded(delta)),
                                    (delta / 2));
                        }
                        coin_index = "\u0059\u005a\u005b".charAt(group_index);
                    }
                }
                else if (final_spawn_type == 14)
                {
                    int pBonus = PuzzleBoard.cellTimers[final_spawn_id];
                    int quadrant = 9 + (i * 2);
                    int pTypeA = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer = FixedMath.mulFixed(
                            SpriteTable.unitScale * SpriteTable.randomAngle(quadrant, 10), 285);
                    int square_swirl = FixedMath.cosFixed(base_integer);
                    int large_swirl = FixedMath.sinFixed(base_integer);
                    int proximity_term =
                            (SpriteTable.unitScale * ((GridRenderer.unitSize / 2) - (Config.spriteWidth(35) / 8)));
                    int axis_offset;
                    if (pBonus <= 1)
                    {
                        axis_offset = (SpriteTable.unitScale << 2);
                    }
                    else
                    {
                        axis_offset = FixedMath.divFixed((SpriteTable.unitScale << 2),
                                                         (SpriteTable.unitScale * (pBonus / 2)));
                    }
                    
                    int planet_table = SpriteTable.randomRangeMin(
                            axis_offset, (axis_offset + (1 * SpriteTable.unitScale)));
                    
                    int i2 = pSlotBase;
                    while (i2 < pSlotBase + 9)
                    {
                        int stride_delta;
                        if ((stride_delta = (i2 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i2] = 3;
                        }
                        else if (stride_delta == 1)
                        {
                            int pixel_dx = 0;
                            if (quadrant != -1)
                            {
                                pixel_dx = FixedMath.mulFixed(square_swirl,
                                                              SpriteTable.unitScale * ((GridRenderer.unitSize / 2) + 3));
                            }
                            SpriteTable.slots[i2] = (final_spawn_x + proximity_term + pixel_dx);
                        }
                        else if (stride_delta == 2)
                        {
                            int pixel_dy = 0;
                            if (quadrant != -1)
                            {
                                pixel_dy = FixedMath.mulFixed(large_swirl,
                                                              SpriteTable.unitScale * ((GridRenderer.unitSize / 2) + 3));
                            }
                            SpriteTable.slots[i2] = (final_spawn_y + proximity_term + pixel_dy);
                        }
                        else if (stride_delta == 3)
                        {
                            SpriteTable.slots[i2] = FixedMath.mulFixed(square_swirl, planet_table);
                        }
                        else if (stride_delta == 4)
                        {
                            SpriteTable.slots[i2] = FixedMath.mulFixed(large_swirl, planet_table);
                        }
                        else if (stride_delta != 8)
                        {
                            if (stride_delta == 6)
                            {
                                SpriteTable.slots[i2] = 0;
                            }
                            else if (stride_delta == 7)
                            {
                                SpriteTable.slots[i2] = 0;
                            }
                            else if (stride_delta == 5)
                            {
                                SpriteTable.slots[i2] = pTypeA;
                            }
                        }
                        i2++;
                    }
                }
                else if (final_spawn_type == 19)
                {
                    int pBonus = final_spawn_id;
                    int pTypeA = final_spawn_type;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer = FixedMath.mulFixed(
                            SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
                    SpriteTable.spawnCount = Math.max(1, SpriteTable.spawnCount + 1);
                    
                    int square_swirl = FixedMath.cosFixed(base_integer);
                    int large_swirl = FixedMath.sinFixed(base_integer);
                    
                    int speed_delta = (1 * SpriteTable.unitScale);
                    
                    int amplitude_delta1 = (Config.spriteWidth(187) / 12);
                    int stroke_width =
                            SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - amplitude_delta1));
                    
                    int i1 = pSlotBase;
                    while (i1 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i1 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i1] = 10;
                        }
                        else if (stride_distance == 1)
                        {
                            int swirl_dx = FixedMath.mulFixed(square_swirl,
                                                              SpriteTable.randomRangeMin(
                                                                      SpriteTable.unitScale * 60,
                                                                      SpriteTable.unitScale * 75));
                            SpriteTable.slots[i1] = (final_spawn_x + stroke_width + swirl_dx);
                        }
                        else if (stride_distance == 2)
                        {
                            int swirl_dy = FixedMath.mulFixed(large_swirl,
                                                              SpriteTable.randomRangeMin(
                                                                      SpriteTable.unitScale * 60,
                                                                      SpriteTable.unitScale * 75));
                            SpriteTable.slots[i1] = (final_spawn_y + stroke_width + swirl_dy);
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i1] = -FixedMath.mulFixed(square_swirl, speed_delta);
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i1] = -FixedMath.mulFixed(large_swirl, speed_delta);
                        }
                        else if (stride_distance == 8)
                        {
                            if (pBonus != -1)
                            {
                                SpriteTable.slots[i1] = pBonus;
                            }
                        }
                        else if (stride_distance == 6)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 7)
                        {
                            SpriteTable.slots[i1] = 0;
                        }
                        else if (stride_distance == 5)
                        {
                            SpriteTable.slots[i1] = pTypeA;
                        }
                        i1++;
                    }
                }
                else if (final_spawn_type == 21)
                {
                    int pTypeA = final_spawn_type;
                    int playerY = final_spawn_y;
                    int playerX = final_spawn_x;
                    int pSlotBase = final_slot_base;
                    
                    int base_integer = FixedMath.angleFromRatio(
                            (SpriteTable.unitScale * Config.centerY) - playerY,
                            (SpriteTable.unitScale * Config.centerX) - playerX);
                    int i3 = FixedMath.divFixed(SpriteTable.unitScale * 10, SpriteTable.unitScale * 21);
                    int velocityX = FixedMath.mulFixed(FixedMath.cosFixed(base_integer), i3);
                    int velocityY = FixedMath.mulFixed(FixedMath.sinFixed(base_integer), i3);
                    if (playerX >= SpriteTable.unitScale * (Config.centerX / 2))
                    {
                        velocityX = -Math.abs(velocityX);
                        if (playerY <= SpriteTable.unitScale * (Config.centerY / 2))
                        {
                            velocityY = Math.abs(velocityY);
                        }
                        else
                        {
                            velocityY = -Math.abs(velocityY);
                        }
                    }
                    
                    int i6 = pSlotBase;
                    while (i6 < pSlotBase + 9)
                    {
                        int stride_distance;
                        if ((stride_distance = (i6 - pSlotBase)) == 0)
                        {
                            SpriteTable.slots[i6] = 21;
                        }
                        else if (stride_distance == 1)
                        {
                            SpriteTable.slots[i6] = playerX;
                        }
                        else if (stride_distance == 2)
                        {
                            SpriteTable.slots[i6] = playerY;
                        }
                        else if (stride_distance == 3)
                        {
                            SpriteTable.slots[i6] = velocityX;
                        }
                        else if (stride_distance == 4)
                        {
                            SpriteTable.slots[i6] = velocityY;
                        }
                        else if (stride_distance != 8)
                        {
                            if (stride_distance == 6)
                            {
                                SpriteTable.slots[i6] = 4194304;
                            }
                            else if (stride_distance == 7)
                            {
                                SpriteTable.slots[i6] = 0;
                            }
                            else if (stride_distance == 5)
                            {
                                SpriteTable.slots[i6] = pTypeA;
                            }
                        }
                        i6++;
                    }
                }
                
                final_slot_base += 9;
                
                i++;
            }
        }
    }
    
    private static void expandBounds(int pSlotBase, int pType)
    {
        int planet_facet = FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 2) - 1]);
        int planet_component = FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 3) - 1]);
        
        int right = planet_facet;
        int bottom = planet_component;
        int proximity_term = SpriteTable.slots[(pSlotBase + 7) - 1];
        int axis_offset = 0;
        int divisor = 0;
        if (hasFlag(3, pSlotBase))
            return;
        
        if (pType == 2)
        {
            if ((proximity_term & 2) != 0)
            {
                axis_offset = 244;
                divisor = 1;
            }
            else
            {
                axis_offset = 294;
                divisor = 9;
            }
            int extent = Config.spriteWidth(axis_offset) / divisor;
            right += extent;
            bottom += extent;
        }
        else if ((pType == 10) || (pType == 22))
        {
            int i1char = "\u009f".charAt(0);
            int extent = Config.spriteWidth(i1char) / 9;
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
            int i1 = SpriteTable.slots[(pSlotBase + 9) - 1];
            int extent = Config.spriteWidth(i1) / 6;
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
            planet_facet += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 4) - 1]);
            planet_component += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 5) - 1]);
            
            int extent = Config.spriteWidth(325);
            right = (planet_facet + extent);
            bottom = (planet_component + extent);
        }
        else if (pType == 14)
        {
            planet_facet += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 4) - 1]);
            planet_component += FixedMath.roundFixed(SpriteTable.slots[(pSlotBase + 5) - 1]);
            
            int extent = Config.spriteWidth(35) / 4;
            right = (planet_facet + extent);
            bottom = (planet_component + extent);
        }
        else if (pType == 21)
        {
            axis_offset = 40;
            if ((proximity_term & 1) != 0)
            {
                axis_offset = 156;
            }
            int extent = Config.spriteWidth(axis_offset) / 7;
            right = planet_facet + extent;
            bottom = planet_component + extent;
        }
        if ((planet_facet < dirtyMinX) || (dirtyMinX == -1))
        {
            dirtyMinX = Math.max(planet_facet, 0);
        }
        if ((planet_component < dirtyMinY) || (dirtyMinY == -1))
        {
            dirtyMinY = Math.max(planet_component, 0);
        }
        if ((right > dirtyMaxX) || (dirtyMaxX == -1))
        {
            dirtyMaxX = Math.min(right, GridRenderer.screenHeight);
        }
        if ((bottom > dirtyMaxY) || (dirtyMaxY == -1))
        {
            dirtyMaxY = Math.min(bottom, GridRenderer.screenWidth);
        }
    }
    
    public static void update()
    {
        if (SpriteTable.slotCount > 0)
        {
            int slot_index = 0;
            
            for (int outer_index = 0; outer_index < SpriteTable.slotCount; outer_index++)
            {
                int baseline1 = (slot_index * 9);
                if (slot_index >= SpriteTable.slotCount)
                {
                    break;
                }
                if (SpriteTable.slots[baseline1] != -1)
                {
                    int tick_delta;
                    if ((tick_delta = SpriteTable.slots[(baseline1 + 6) - 1]) == 0)
                    {
                        removeMatching(0, -1, false);
                    }
                    expandBounds(baseline1, tick_delta);
                    int outer_iteration = baseline1;
                    if (tick_delta == 2)
                    {
                        boolean bl1 = false;
                        if (hasFlag(1, outer_iteration))
                        {
                            bl1 = true;
                        }
                        
                        int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1]--;
                        int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                        int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                        
                        SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                        int speed;
                        if (bl1)
                        {
                            SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + gravity);
                            
                            speed = runSpeed;
                            if (hasFlag(2, outer_iteration))
                            {
                                speed = flySpeed;
                            }
                        }
                        else
                        {
                            SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + dropSpeed);
                            
                            speed = walkSpeed;
                            if (hasFlag(2, outer_iteration))
                            {
                                speed = flySpeed;
                            }
                        }
                        
                        SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, speed);
                        SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, speed);
                        int frameLimit = bl1 ? 1 : 9;
                        if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= frameLimit)
                        {
                            SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                        }
                        int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                        int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                        if ((baseline2 <= 0) || (px < 0) ||
                            (px > GridRenderer.screenHeight) ||
                            (py > GridRenderer.screenWidth) ||
                            (py < 0))
                        {
                            SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                        }
                    }
                    else if (tick_delta == 5)
                    {
                        int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1];
                        SpriteTable.slots[(outer_iteration + 1) - 1] = baseline2 - 1;
                        if ((baseline2 <= 30) && (hasFlag(3, outer_iteration)))
                        {
                            clearFlag(3, outer_iteration);
                        }
                        else if (!hasFlag(3, outer_iteration))
                        {
                            int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                            int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                            SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                            SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + gravity);
                            SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, walkSpeed);
                            SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, runSpeed);
                            
                            if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 8)
                            {
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                            int size = (Config.spriteWidth(187) / 12);
                            if ((baseline2 <= 0) || (px < 0) ||
                                (px + size > GridRenderer.screenHeight) ||
                                (py + size > GridRenderer.screenWidth) ||
                                (py < 0))
                            {
                                spawn(20, 6, -1, px, py, -1);
                                int planet_index = SpriteTable.slots[(outer_iteration + 9) - 1];
                                Score.totalScore = Math.min(Score.totalScore + planet_index, 9999999);
                                Score.addPoints(planet_index, -1, -1, -1);
                                SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                            }
                        }
                    }
                    else if ((tick_delta != 12) && (tick_delta != 6) && (tick_delta != 7) &&
                             (tick_delta != 8) && (tick_delta != 15) && (tick_delta != 23))
                    {
                        if (tick_delta == 3)
                        {
                            int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1]--;
                            int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                            int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                            SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                            SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + fallSpeed);
                            SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, walkSpeed);
                            SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, runSpeed);
                            if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 9)
                            {
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                            }
                            if ((baseline2 <= 0) && (!(hasFlag(2, outer_iteration))))
                            {
                                setFlag(2, outer_iteration);
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                baseline2 = 8;
                                SpriteTable.slots[(outer_iteration + 1) - 1] = 8;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                            if ((baseline2 <= 0) ||
                                (px < 0) ||
                                (px > GridRenderer.screenHeight) ||
                                (py > GridRenderer.screenWidth) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                            }
                        }
                        else if ((tick_delta != 10) && (tick_delta != 22))
                        {
                            if (tick_delta == 4)
                            {
                                int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1];
                                SpriteTable.slots[(outer_iteration + 1) - 1] = baseline2 - 1;
                                if ((baseline2 <= 6) && (hasFlag(3, outer_iteration)))
                                {
                                    clearFlag(3, outer_iteration);
                                }
                                else if (!(hasFlag(3, outer_iteration)))
                                {
                                    if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 6)
                                    {
                                        SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                    }
                                    
                                    if (baseline2 <= 0)
                                    {
                                        SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                    }
                                }
                            }
                            else if (tick_delta == 13)
                            {
                                int pathLength = "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".length() / 2;
                                int step = ++SpriteTable.slots[(outer_iteration + 8) - 1] % pathLength;
                                short stepX;
                                short stepY;
                                if (hasFlag(16, outer_iteration))
                                {
                                    stepX = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt(step << 1);
                                    stepY = (short) "\"\u0012\u0020\u0015\u001a\u0017\u0012\u0018\n\u0017\u0004\u0015\u0002\u0012\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff".charAt((step << 1) + 1);
                                }
                                else
                                {
                                    stepX = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt(step << 1);
                                    stepY = (short) "\u0018\u0012\u0017\u001a\u0015\u0020\u0012\"\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0012\u0002\u0015\u0004\u0017\n".charAt((step << 1) + 1);
                                }
                                SpriteTable.slots[(outer_iteration + 4) - 1] = (SpriteTable.unitScale * stepX);
                                SpriteTable.slots[(outer_iteration + 5) - 1] = (SpriteTable.unitScale * stepY);
                                int linkedCell;
                                if ((linkedCell = SpriteTable.slots[(outer_iteration + 9) - 1]) >= 0)
                                {
                                    int offset = -SpriteTable.unitScale * Config.spriteWidth(325);
                                    GameBoard.locate(linkedCell, false, true);
                                    SpriteTable.slots[(outer_iteration + 2) - 1] =
                                            ((SpriteTable.unitScale * GameBoard.cellX) + offset);
                                    SpriteTable.slots[(outer_iteration + 3) - 1] =
                                            ((SpriteTable.unitScale * GameBoard.cellY) + offset);
                                }
                                if ((stepX != -1) && (Game2.state != 2))
                                {
                                    clearFlag(3, outer_iteration);
                                }
                                else
                                {
                                    setFlag(3, outer_iteration);
                                }
                                if (SpriteTable.slots[(outer_iteration + 1) - 1] < 0)
                                {
                                    SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                }
                            }
                            else if (tick_delta == 14)
                            {
                                int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1]--;
                                int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                                int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                                SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                                SpriteTable.slots[(outer_iteration + 3) - 1] += quotient;
                                SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, flySpeed);
                                SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, flySpeed);
                                if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 4)
                                {
                                    SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                }
                                
                                int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                                int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                                if ((baseline2 <= 0) ||
                                    (px < 0) ||
                                    (px > GridRenderer.screenHeight) ||
                                    (py > GridRenderer.screenWidth) ||
                                    (py < 0))
                                {
                                    SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                }
                            }
                            else if (tick_delta == 16)
                            {
                                int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1]--;
                                if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 10)
                                {
                                    SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                }
                                if (hasFlag(18, outer_iteration))
                                {
                                    int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                                    int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                                    int posX = SpriteTable.slots[(outer_iteration + 2) - 1];
                                    int posY = SpriteTable.slots[(outer_iteration + 3) - 1];
                                    if (SpriteTable.slots[(outer_iteration + 9) - 1] != -1)
                                    {
                                        int halfCell = (GridRenderer.unitSize / 2);
                                        GameBoard.locate(SpriteTable.slots[(outer_iteration + 9) - 1], true, false);
                                        int halfSize = (Config.spriteHeight(187) / 2);
                                        int targetX = ((GameBoard.cellX + halfCell) - halfSize) * SpriteTable.unitScale;
                                        int targetY = ((GameBoard.cellY + halfCell) - halfSize) * SpriteTable.unitScale;
                                        int turn = FixedMath.mulFixed(285, SpriteTable.unitScale * 15);
                                        // Steer by turning the velocity both ways and keeping the side closer to the target.
                                        int leftVx = FixedMath.mulFixed(remainder, FixedMath.cosFixed(turn))
                                                     - FixedMath.mulFixed(quotient, FixedMath.sinFixed(turn));
                                        int leftVy = FixedMath.mulFixed(remainder, FixedMath.sinFixed(turn))
                                                     + FixedMath.mulFixed(quotient, FixedMath.cosFixed(turn));
                                        int rightVx = FixedMath.mulFixed(remainder, FixedMath.cosFixed(-turn))
                                                      - FixedMath.mulFixed(quotient, FixedMath.sinFixed(-turn));
                                        int rightVy = FixedMath.mulFixed(remainder, FixedMath.sinFixed(-turn))
                                                      + FixedMath.mulFixed(quotient, FixedMath.cosFixed(-turn));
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
                                            newVx = (SpriteTable.slots[(outer_iteration + 4) - 1] = rightVx);
                                            newVy = (SpriteTable.slots[(outer_iteration + 5) - 1] = rightVy);
                                            newX = (SpriteTable.slots[(outer_iteration + 2) - 1] = rightX);
                                            newY = (SpriteTable.slots[(outer_iteration + 3) - 1] = rightY);
                                            bestDist = rightDist;
                                        }
                                        else
                                        {
                                            newVx = (SpriteTable.slots[(outer_iteration + 4) - 1] = leftVx);
                                            newVy = (SpriteTable.slots[(outer_iteration + 5) - 1] = leftVy);
                                            newX = (SpriteTable.slots[(outer_iteration + 2) - 1] = leftX);
                                            newY = (SpriteTable.slots[(outer_iteration + 3) - 1] = leftY);
                                            bestDist = leftDist;
                                        }
                                        int speedSum = (Math.abs(newVx) + Math.abs(newVy));
                                        if (!rectContains(
                                                FixedMath.truncFixed(targetX) - 12,
                                                FixedMath.truncFixed(targetY) - 12,
                                                25, 25,
                                                FixedMath.truncFixed(newX),
                                                FixedMath.truncFixed(newY)) &&
                                            (baseline2 != 0))
                                        {
                                            if ((bestDist > hitRadiusSq) && (speedSum < SpriteTable.unitScale * 10))
                                            {
                                                SpriteTable.slots[(outer_iteration + 4) - 1] =
                                                        FixedMath.mulFixed(newVx, maxSpeed);
                                                SpriteTable.slots[(outer_iteration + 5) - 1] =
                                                        FixedMath.mulFixed(newVy, maxSpeed);
                                            }
                                            else if (speedSum > SpriteTable.unitScale * 3)
                                            {
                                                SpriteTable.slots[(outer_iteration + 4) - 1] =
                                                        FixedMath.mulFixed(newVx, walkSpeed);
                                                SpriteTable.slots[(outer_iteration + 5) - 1] =
                                                        FixedMath.mulFixed(newVy, walkSpeed);
                                            }
                                        }
                                        else
                                        {
                                            SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                            SpriteTable.spawnCount = Math.max(0, (SpriteTable.spawnCount - 1));
                                            PuzzleBoard.speedFlag = true;
                                        }
                                    }
                                }
                                else if ((baseline2 <= 0) && (hasFlag(3, outer_iteration)))
                                {
                                    clearFlag(3, outer_iteration);
                                }
                                else if (!(hasFlag(3, outer_iteration)))
                                {
                                    int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                                    int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                                    SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                                    SpriteTable.slots[(outer_iteration + 3) - 1] += quotient;
                                    if (baseline2 <= 0)
                                    {
                                        setFlag(18, outer_iteration);
                                        SpriteTable.slots[(outer_iteration + 1) - 1] = 45;
                                    }
                                }
                            }
                            else if (tick_delta == 19)
                            {
                                int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                                int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                                int xPos1 = (SpriteTable.slots[(outer_iteration + 2) - 1] += remainder);
                                int xPos2 = (SpriteTable.slots[(outer_iteration + 3) - 1] += quotient);
                                SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, maxSpeed);
                                SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, maxSpeed);
                                if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 10)
                                {
                                    SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                }
                                int halfCell = (GridRenderer.unitSize / 2);
                                GameBoard.locate(SpriteTable.slots[(outer_iteration + 9) - 1], true, false);
                                int halfSize = (Config.spriteHeight(187) / 2);
                                int targetX = ((GameBoard.cellX + halfCell) - halfSize) * SpriteTable.unitScale;
                                int targetY = ((GameBoard.cellY + halfCell) - halfSize) * SpriteTable.unitScale;
                                int cellX = FixedMath.truncFixed(xPos1);
                                int cellY = FixedMath.truncFixed(xPos2);
                                // Removed when it reaches the target or moves past it.
                                if (rectContains(
                                        FixedMath.truncFixed(targetX) - (halfCell / 2),
                                        FixedMath.truncFixed(targetY) - (halfCell / 2),
                                        halfCell, halfCell, cellX, cellY) ||
                                    ((FixedMath.truncFixed(remainder) > 0) && (cellX > FixedMath.truncFixed(targetX))) ||
                                    ((FixedMath.truncFixed(remainder) < 0) && (cellX < FixedMath.truncFixed(targetX))) ||
                                    ((FixedMath.truncFixed(quotient) > 0) && (cellY > FixedMath.truncFixed(targetY))) ||
                                    ((FixedMath.truncFixed(quotient) < 0) && (cellY < FixedMath.truncFixed(targetY))))
                                {
                                    SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                    SpriteTable.spawnCount = Math.max(0, (SpriteTable.spawnCount - 1));
                                    PuzzleBoard.speedFlag = true;
                                }
                            }
                            else if (tick_delta == 21)
                            {
                                int baseline2 = --SpriteTable.slots[(outer_iteration + 1) - 1];
                                if (!hasFlag(0, outer_iteration))
                                {
                                    if ((baseline2 % 3) == 0)
                                    {
                                        SpriteTable.slots[(outer_iteration + 8) - 1]++;
                                    }
                                    int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                                    int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                                    if (baseline2 > 1)
                                    {
                                        SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                                        SpriteTable.slots[(outer_iteration + 3) - 1] += quotient;
                                    }
                                    if (baseline2 <= 0)
                                    {
                                        setFlag(0, outer_iteration);
                                        int shift = ((Config.spriteHeight(40) - Config.spriteHeight(156)) / 2) *
                                                    SpriteTable.unitScale;
                                        SpriteTable.slots[(outer_iteration + 2) - 1] += shift;
                                        SpriteTable.slots[(outer_iteration + 3) - 1] += shift;
                                        SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                        SpriteTable.slots[(outer_iteration + 1) - 1] = 7;
                                    }
                                }
                                else
                                {
                                    SpriteTable.slots[(outer_iteration + 8) - 1]++;
                                    if (baseline2 <= 0)
                                    {
                                        SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                                    }
                                }
                            }
                        }
                        else
                        {
                            boolean bl3 = false;
                            if (hasFlag(4, outer_iteration))
                            {
                                bl3 = true;
                            }
                            int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1]--;
                            int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                            int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                            SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                            int speed;
                            if (bl3)
                            {
                                SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + gravity);
                                
                                speed = runSpeed;
                                if (hasFlag(2, outer_iteration))
                                {
                                    speed = flySpeed;
                                }
                            }
                            else
                            {
                                if (SpriteTable.slots[(outer_iteration + 6) - 1] == 22)
                                {
                                    SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + gravity);
                                }
                                else
                                {
                                    SpriteTable.slots[(outer_iteration + 3) - 1] += (quotient + dropSpeed);
                                }
                                speed = walkSpeed;
                                if (hasFlag(2, outer_iteration))
                                {
                                    speed = flySpeed;
                                }
                            }
                            SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, speed);
                            SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, speed);
                            int frameLimit;
                            if (bl3)
                            {
                                if (!(hasFlag(2, outer_iteration)))
                                {
                                    frameLimit = 1;
                                }
                                else
                                {
                                    frameLimit = 9;
                                }
                            }
                            else if (hasFlag(2, outer_iteration))
                            {
                                frameLimit = 9;
                            }
                            else
                            {
                                frameLimit = 9;
                            }
                            if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= frameLimit)
                            {
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                            }
                            if ((baseline2 <= 0) && (!(hasFlag(2, outer_iteration))))
                            {
                                setFlag(2, outer_iteration);
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                                baseline2 = 8;
                                SpriteTable.slots[(outer_iteration + 1) - 1] = 8;
                            }
                            
                            int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                            if ((baseline2 <= 0) || (px < 0) ||
                                (px > GridRenderer.screenHeight) ||
                                (py > GridRenderer.screenWidth) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                            }
                        }
                    }
                    else
                    {
                        int baseline2 = SpriteTable.slots[(outer_iteration + 1) - 1];
                        SpriteTable.slots[(outer_iteration + 1) - 1] = baseline2 - 1;
                        if ((baseline2 <= 10) && hasFlag(3, outer_iteration))
                        {
                            clearFlag(3, outer_iteration);
                        }
                        else if (!hasFlag(3, outer_iteration))
                        {
                            int remainder = SpriteTable.slots[(outer_iteration + 4) - 1];
                            int quotient = SpriteTable.slots[(outer_iteration + 5) - 1];
                            SpriteTable.slots[(outer_iteration + 2) - 1] += remainder;
                            SpriteTable.slots[(outer_iteration + 3) - 1] += quotient;
                            SpriteTable.slots[(outer_iteration + 4) - 1] = FixedMath.mulFixed(remainder, walkSpeed);
                            SpriteTable.slots[(outer_iteration + 5) - 1] = FixedMath.mulFixed(quotient, walkSpeed);
                            if (++SpriteTable.slots[(outer_iteration + 8) - 1] >= 10)
                            {
                                SpriteTable.slots[(outer_iteration + 8) - 1] = 0;
                            }
                            int px = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 2) - 1]);
                            int py = FixedMath.roundFixed(SpriteTable.slots[(outer_iteration + 3) - 1]);
                            if ((baseline2 <= 0) || (px < 0) ||
                                (px > GridRenderer.screenHeight) ||
                                (py > GridRenderer.screenWidth) ||
                                (py < 0))
                            {
                                SpriteTable.slots[(outer_iteration + 1) - 1] = -1;
                            }
                        }
                    }
                    expandBounds(baseline1, tick_delta);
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
                int subIndex = (visited * 9);
                visited++;
                if (visited > SpriteTable.slotCount)
                    break;
                
                if (((pForce) || (SpriteTable.slots[(subIndex + 1) - 1] == -1)))
                {
                    if (((pForce) || (SpriteTable.slots[subIndex] == -1)))
                    {
                        if (((SpriteTable.slotCount == 1) || (pForce)))
                        {
                            SpriteTable.slots[0] = -1;
                            SpriteTable.slotCount =
                            SpriteTable.spawnCount = SpriteTable.sceneFlag = 0;
                            
                            break;
                        }
                        for (int from = (subIndex + 9);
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
    
    private static void setFlag(int pValue, int pSlot)
    {
        SpriteTable.slots[(pSlot + 7) - 1] |= (1 << pValue);
    }
    
    // Always clears bit 3, whatever pValue is.
    private static void clearFlag(int pValue, int pSlot)
    {
        SpriteTable.slots[(pSlot + 7) - 1] &= ~8;
    }
    
    private static final void spawnSprite(int slotBase, int x, int y, int category, int tertiary,
                                          int index, int pLevel)
    {
        int final_frame;
        
        if (category == 23)
        {
            int spread = (index * 13) % 360;
            final_frame = FixedMath.mulFixed(SpriteTable.unitScale * (pLevel + spread), 285);
        }
        else
        {
            final_frame = FixedMath.mulFixed(
                    SpriteTable.unitScale * Math.max(1, ByteUtils.nextRandomBounded(360)), 285);
        }
        
        int heading = FixedMath.cosFixed(final_frame);
        int perimeter_dx = FixedMath.sinFixed(final_frame);
        
        int stroke_width;
        
        if (category == 8)
        {
            if ((Game2.state == 2) && (Game2.subState == 9))
            {
                stroke_width = SpriteTable.randomRange(4, 6);
            }
            else
            {
                stroke_width = SpriteTable.randomRange(8, 12);
            }
        }
        else if (category == 12)
        {
            stroke_width = SpriteTable.randomRange(2, 4);
        }
        else if (category == 23)
        {
            stroke_width = (30 * SpriteTable.unitScale);
        }
        else
        {
            stroke_width = SpriteTable.randomRange(3, 5);
        }
        
        int proximity_term = (Config.spriteWidth(187) / 12);
        int slot_offset = 0;
        
        if (category != 12)
        {
            slot_offset = (SpriteTable.unitScale * (((GridRenderer.unitSize / 2) - proximity_term)));
        }
        
        int proximity_bonus = 0;
        
        if (category == 6)
        {
            proximity_bonus = ByteUtils.nextRandomBounded(6);
        }
        else if (category == 12)
        {
            proximity_bonus = ByteUtils.nextRandomBounded(18);
        }
        else if (category == 23)
        {
            proximity_bonus = (index + ByteUtils.nextRandomBounded(3));
        }
        
        for (int i = slotBase; i < slotBase + 9; i++)
        {
            int stride_distance;
            
            if ((stride_distance = (i - slotBase)) == 0)
            {
                SpriteTable.slots[i] = (proximity_bonus + 10);
            }
            else if (stride_distance == 1)
            {
                int slot_delta;
                if (category == 12)
                {
                    slot_delta = (SpriteTable.unitScale * ByteUtils.nextRandomBounded(GridRenderer.unitSize / 2));
                }
                else if (category == 15)
                {
                    slot_delta = 0;
                }
                else if (category == 23)
                {
                    slot_delta = FixedMath.mulFixed(heading, stroke_width);
                }
                else
                {
                    slot_delta = FixedMath.mulFixed(heading, (SpriteTable.unitScale * proximity_term));
                }
                
                SpriteTable.slots[i] = (x + slot_offset + slot_delta);
            }
            else if (stride_distance == 2)
            {
                int slot_delta;
                if (category == 12)
                {
                    slot_delta = (SpriteTable.unitScale * ByteUtils.nextRandomBounded(GridRenderer.unitSize / 2));
                }
                else if (category == 15)
                {
                    slot_delta = 0;
                }
                else if (category == 23)
                {
                    slot_delta = FixedMath.mulFixed(perimeter_dx, stroke_width);
                }
                else
                {
                    slot_delta = FixedMath.mulFixed(perimeter_dx, (SpriteTable.unitScale * proximity_term));
                }
                
                SpriteTable.slots[i] = (y + slot_offset + slot_delta);
            }
            else if (stride_distance == 3)
            {
                if ((category != 12) && (category != 23))
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(heading, stroke_width);
                }
                else
                {
                    SpriteTable.slots[i] = 0;
                }
            }
            else if (stride_distance == 4)
            {
                if (category == 12)
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(-SpriteTable.unitScale, stroke_width);
                }
                else if (category == 23)
                {
                    SpriteTable.slots[i] = 0;
                }
                else
                {
                    SpriteTable.slots[i] = FixedMath.mulFixed(perimeter_dx, stroke_width);
                }
            }
            else if (stride_distance == 8)
            {
                if ((category == 12) && (tertiary != -1))
                {
                    SpriteTable.slots[i] = tertiary;
                }
            }
            else if (stride_distance == 6)
            {
                SpriteTable.slots[i] = 0;
                if (proximity_bonus > 0)
                {
                    SpriteTable.slots[i] = (SpriteTable.slots[i] | 8);
                }
            }
            else if (stride_distance == 7)
            {
                SpriteTable.slots[i] = proximity_bonus;
            }
            else if (stride_distance == 5)
            {
                SpriteTable.slots[i] = category;
            }
        }
    }
    
    static final void directSpawn(int secondary, int senary)
    {
        int fromRow = (secondary / 8);
        int fromColumn = (secondary % 8);
        int toRow = (senary / 8);
        int toColumn = (senary % 8);
        int category;
        
        if (toColumn < fromColumn)
        {
            if (toRow == fromRow)
            {
                category = 12;
            }
            else if (toRow < fromRow)
            {
                category = 13;
            }
            else
            {
                category = 11;
            }
        }
        else if (toColumn > fromColumn)
        {
            if (toRow == fromRow)
            {
                category = 8;
            }
            else if (toRow < fromRow)
            {
                category = 15;
            }
            else
            {
                category = 9;
            }
        }
        else if (toRow == fromRow)
        {
            category = -1;
        }
        else if (toRow < fromRow)
        {
            category = 14;
        }
        else
        {
            category = 10;
        }
        SpriteTable.spawn(4, 10, senary, -1, -1, category);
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
    
    static final void removeLinked(int secondary)
    {
        if ((SpriteTable.slotCount > 0) &&
            ((SpriteTable.flagMask & (1L << secondary)) != 0L))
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
                    (SpriteTable.slots[(slotIndex + 9) - 1] == secondary))
                {
                    SpriteTable.slots[(slotIndex + 1) - 1] = -1;
                    SpriteTable.flagMask &= ~(1L << secondary);
                    setFlag(3, slotIndex);
                }
                position++;
            }
        }
    }
    
    static final void removeMatching(int pType, int pSlotRef, boolean pStateFilter)
    {
        final int _id = pType;
        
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
                    (SpriteTable.slots[(slotIndex + 6) - 1] == _id) &&
                    (((pStateFilter) && hasFlag(3, slotIndex)) ||
                     (!(pStateFilter))))
                {
                    if (((pSlotRef != -1) &&
                         (SpriteTable.slots[(slotIndex + 9) - 1] == pSlotRef)) ||
                        (pSlotRef == -1))
                    {
                        SpriteTable.slots[(slotIndex + 1) - 1] = -1;
                    }
                }
                position++;
            }
        }
        
        if (_id == 12)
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
        SpriteTable.spawn(15, 15, -1, HudPainter.timeX, HudPainter.timeY, -1);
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
                    spawnY = (Config.baseCenterY + jitter);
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
                    spawnY = (Config.baseCenterY - spawnY);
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
        int i1 = (FixedMath.mulFixed(pDx, pDx) + FixedMath.mulFixed(pDy, pDy));
        
        return i1 >= 0 ? i1 : -1;
    }
    
    private static boolean rectContains(int pX, int pY, int pW, int pH, int pRX, int pRY)
    {
        return ((pRX >= pX) && (pRX < pX + pW) && (pRY >= pY) && (pRY < pY + pH));
    }
    
    private static int randomRange(int pOuter, int pPadding)
    {
        int inclusive_lower_bound = Math.max(ByteUtils.nextRandomBounded(100), 1) * SpriteTable.unitScale;
        
        return
                Math.max(
                        (FixedMath.divFixed(
                                FixedMath.mulFixed(pPadding * SpriteTable.unitScale,
                                                   inclusive_lower_bound), 1638400)),
                        (pOuter * SpriteTable.unitScale));
    }
    
    static int randomRangeMin(int pAxis, int pLowerBound)
    {
        return
                Math.max(
                        (FixedMath.divFixed(
                                FixedMath.mulFixed(pLowerBound,
                                                   Math.max(ByteUtils.nextRandomBounded(100), 1) *
                                                   SpriteTable.unitScale), 1638400)),
                        (pAxis));
    }
}
