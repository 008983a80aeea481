public final class GameBoard
{
    static final int[] fallSpeed = new int[64];
    static final int[] fallOffset = new int[64];
    static int[] moveX = new int[64];
    static int[] moveY = new int[64];
    static int[] moveTarget = new int[64];
    private static int[] moveSpeed = new int[64];
    static int[] moveDelay = new int[64];
    private static long[] moveFlags = new long[64];
    private static int[] flashColors = { 0xE03030, 0xF09020, 0xF0E040, 0x40C040, 0x4070F0, 0xB040E0, 0xF0F0F0, 0x404040 }; // the gem colours and coal
    static boolean boardChanged;
    static int frameCycle;
    static int emitTimer;
    static long emitMask;
    private static int wakeTimer;
    static final int[] downCounter = new int[64];
    static final int[] upCounter = new int[64];
    static final int[] sideCounter = new int[64];
    static int[] scratchX = new int[125];
    static int[] scratchY = new int[125];
    static int[] scratchFlags = new int[125];
    static boolean blinkPending;
    static int animFrame;
    private static int animTick;
    private static int animDelay;
    private static int slowCycle;
    static int animMode;
    private static int animRepeats;
    static final int[] flashTimers = new int[128];
    static int transitionBlend;
    static final int[] blinkStep = new int[64];
    static final int[] blinkPiece = new int[64];
    static final int[] blinkLoops = new int[64];
    static int cellX;
    static int cellY;
    static final int[] queuedAction = new int[64];
    private static int[] queuedDelay = new int[64];
    private static long queuedMask;
    static long chainMask;
    static int chainCount;
    static long rayUp;
    static long rayDown;
    static long rayLeft;
    static long rayRight;
    static int pushStrength;
    private static int defaultSpeed;
    private static int returnSpeed;
    static final int[] respawnDelay = new int[64];
    static long filledRows;
    static int fillStep;
    static int redrawCount;
    static int redrawTick;
    static final int[] statusFrame = new int[64];

    static final void initialize() {
        MotionConfig.startStep = 16384;
        MotionConfig.ratio = FixedMath.divFixed(1, 2);
        MotionConfig.limit = FixedMath.toFixed(20);
        MotionConfig.endStep = 16384;

        MotionConfig.init();

        pushStrength = FixedMath.divFixed(65536, 65536);
        defaultSpeed = FixedMath.divFixed(98304, 65536);
        returnSpeed = FixedMath.divFixed(65536, 65536);
    }

    static final void resetSubsystems() {
        HudPainter.loadImages();
    }

    static final void reset() {
        ByteUtils.fillInts(fallSpeed, 0);
        ByteUtils.fillInts(fallOffset, 0);
        ByteUtils.fillInts(moveX, 0);
        ByteUtils.fillInts(moveY, 0);
        ByteUtils.fillInts(moveTarget, 0);
        ByteUtils.fillInts(moveSpeed, 0);
        ByteUtils.clearLongs(moveFlags, 0L);

        boardChanged = false;
        frameCycle = 0;
        ByteUtils.fillInts(downCounter, 0);
        ByteUtils.fillInts(upCounter, 0);
        ByteUtils.fillInts(sideCounter, 0);

        blinkPending = false;
        animFrame = 0;
        animDelay = 0;
        animTick = 0;
        slowCycle = 0;
        animMode = 0;
        animRepeats = 0;
        LevelMenu.enemyCountTarget = 0;
        LevelMenu.enemyCount = 0;

        ByteUtils.fillInts(flashTimers, -1000);

        transitionBlend = 0;
        cellX = -1;
        cellY = -1;

        ByteUtils.fillInts(queuedAction, -1);
        ByteUtils.fillInts(queuedDelay, -1);
        queuedMask = 0L;

        ByteUtils.fillInts(EntryTable.repeatCounters, -1);

        chainMask = -1L;
        chainCount = 0;
        rayUp = 0L;
        rayDown = 0L;
        rayLeft = 0L;
        rayRight = 0L;

        emitTimer = 0;
        emitMask = 0L;
        wakeTimer = 0;

        ByteUtils.fillInts(respawnDelay, 0);

        filledRows = 0L;
        fillStep = -1;

        SpriteTable.flagMask = 0L;
        SpriteTable.clearSlots(true);

        ByteUtils.fillInts(blinkStep, -1);
        ByteUtils.fillInts(blinkPiece, -1);
        ByteUtils.fillInts(blinkLoops, -1);
        ByteUtils.fillInts(statusFrame, 0);

        redrawCount = 0;
        redrawTick = 0;
    }

    static final void update() {
        if (!Game2.replayOverlay) {
            WaveGrid.stepGrid();
        }

        if (chainMask != -1L) {
            if (PuzzleBoard.cellLayers[37] == 0L && PuzzleBoard.cellLayers[38] == 0L && PuzzleBoard.cellLayers[42] == 0L) {
                int i = queuedAction.length;

                if (queuedMask != 0L) {
                    for (i = 0; i < queuedAction.length; ++i) {
                        if (queuedAction[i] == 42 || queuedAction[i] == 37) {
                            break;
                        }
                    }
                }

                if (i == queuedAction.length) {
                    chainMask = -1L;
                    rayRight = 0L;
                    rayLeft = 0L;
                    rayDown = 0L;
                    rayUp = 0L;

                    chainCount = 0;
                }
            }
        }

        if (queuedMask != 0L) {
            for (int i = 0; i < queuedAction.length; ++i) {
                if (queuedDelay[i] > 0) {
                    if (--queuedDelay[i] == 0 && queuedAction[i] != -1) {
                        setAction(i, queuedAction[i], 0);
                        queuedAction[i] = -1;
                        queuedDelay[i] = -1;
                        queuedMask &= ~(1L << i);
                    }
                }
            }
        }

        SpriteTable.update();
        SpriteTable.clearSlots(false);

        Game2.advanceScore();

        if (++frameCycle >= 11) {
            frameCycle = 0;
        }

        for (int i = 0; i < 64; ++i) {
            if (flashTimers[i] != -1000) {
                flashTimers[i]++;
                redrawCell(i);

                if (flashTimers[i] == 25) {
                    flashTimers[i] = -1000;
                }
            }
        }

        if (Game2.stateTimer % 2 == 0) {
            if (++slowCycle >= 9) {
                slowCycle = 0;
            }
        }

        if (animMode == 0) {
            if (animFrame >= 0) {
                if (++animTick % 2 == 0) {
                    if (++animFrame > GridRenderer.symbolsTurned.length - 1 + "\u0061\u0062\u0063\u0120".length() - 1) {
                        animFrame = -1;
                        animDelay = 10;
                    }
                }
            }
            else if (animDelay >= 0) {
                if (--animDelay < 0) {
                    animTick = 0;
                    animFrame = 0;
                }
            }
        }
        else if (animMode == 1) {
            if (++animTick % 2 == 0) {
                if (++animFrame > AnimationTable.lastFrame("\u0065\u0066\u0067".length())) {
                    animFrame = 0;
                    if (--animRepeats <= 0) {
                        setCursorAnim(0, 0, -1);
                    }
                }
            }
        }
        else if (animMode == 2) {
            if (++animFrame > AnimationTable.lastFrame("\u0068\u0069\u006a".length())) {
                animFrame = 0;
                if (--animRepeats <= 0) {
                    setCursorAnim(0, 0, -1);
                }
            }
        }

        final int count = ByteUtils.popCount(PuzzleBoard.cellLayers[7]);
        if (count > 0) {
            if (Game2.state != 8) {
                final int limit = Math.max(100 - count * 5, 15);
                wakeTimer = Math.min(wakeTimer + 1, limit - 1);

                if (wakeTimer > limit / 2) {
                    if (ByteUtils.nextRandomBounded(limit - wakeTimer) == 0) {
                        if (Game2.state == 3) {
                            wakeTimer = 0;
                            final int pos = ByteUtils.randomSetBit(PuzzleBoard.cellLayers[7]);
                            if (pos != -1) {
                                if (findAction(pos) == 23 && (PuzzleBoard.cellLayers[21] & (1L << pos)) == 0L) {
                                    setAction(pos, 39, 0);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (LevelMenu.menuState == 10 || (Game2.mode == 2 && Game2.state != 2)) {
            TextLayout.advanceScroll();

            if (LevelMenu.msgX >= 0) {
                LevelMenu.msgX++;
                if (--LevelMenu.msgY < 0) {
                    LevelMenu.messageBuffer.setLength(0);
                    LevelMenu.msgY = -1;
                    LevelMenu.msgX = -1;
                }
            }
            else if (Game2.mode != 2 && TextLayout.scrollText.length() == 0 && !Game2.replayOverlay && Game2.state != 2) {
                LevelMenu.setHeaderOpen(false);
            }
        }

        if (LevelMenu.selection >= -1) {
            if (++LevelMenu.selection >= 6) {
                LevelMenu.phase -= 1;
                LevelMenu.selection = 0;

                if (animMode != 16 && LevelMenu.phase <= 0) {
                    LevelMenu.selection = -2;
                }
            }
        }
        else if (Game2.mode == 3 && PuzzleBoard.hudCounter / 60 == 0 && Game2.state != 2 && LevelMenu.selection == -2) {
            LevelMenu.selection = -1;
        }

        if (LevelMenu.mode == 4) {
            if (--LevelMenu.step <= 0) {
                LevelMenu.step = 0;

                LevelMenu.level = Math.min(LevelMenu.level + 1, Game2.totalLevels);
                LevelMenu.mode = 3;
                SpriteTable.spawnDefault();
            }
        }
        else if (LevelMenu.mode == 3) {
            LevelMenu.step = Math.min(LevelMenu.step + 1, 10);

            if (LevelMenu.level >= Game2.totalLevels) {
                LevelMenu.mode = 15;
                LevelMenu.step = 0;
            }
            else if (LevelMenu.step >= 5) {
                final int remaining = 10 - LevelMenu.step;
                if (remaining == 3) {
                    LevelMenu.step = 3;
                    LevelMenu.mode = 0;
                }
            }
        }
        else if (LevelMenu.mode == 2) {
            LevelMenu.step = Math.max(LevelMenu.step - 1, -4);

            if (LevelMenu.step == 0) {
                LevelMenu.level = PuzzleBoard.phaseIndex;
            }
            else if (LevelMenu.step <= -4) {
                LevelMenu.step = 3;
                LevelMenu.mode = 0;
            }
        }
        else if (LevelMenu.mode == 15) {
            if (LevelMenu.level < Game2.totalLevels || Game2.stateTimer % 2 == 0) {
                ++LevelMenu.step;
            }

            if (LevelMenu.level >= Game2.totalLevels) {
                if (LevelMenu.step >= AnimationTable.lastFrame(6)) {
                    LevelMenu.step = 0;
                }
            }
            else if (LevelMenu.step >= 10) {
                LevelMenu.step = 0;
            }
        }

        if (LevelMenu.mode == 8) {
            LevelMenu.step = Math.max(LevelMenu.step - 1, 0);

            if (LevelMenu.step <= 0) {
                LevelMenu.mode = 0;
                LevelMenu.step = 0;
                LevelMenu.setGaugeState(14);
            }
        }

        if (LevelMenu.mode == 9) {
            LevelMenu.step = Math.min(LevelMenu.step + 1, 10);

            if (LevelMenu.step >= 5) {
                final int remaining = 10 - LevelMenu.step;
                if (remaining == 3) {
                    LevelMenu.step = 3;

                    if (LevelMenu.level == Game2.totalLevels) {
                        LevelMenu.mode = 15;
                    }
                    else {
                        LevelMenu.mode = 0;
                    }
                }
            }
        }

        if (LevelMenu.menuTarget == 8) {
            if (++LevelMenu.menuSpeed == 5) {
                LevelMenu.menuSpeed = -1;
                LevelMenu.menuTarget = 7;
            }
        }
        else if (LevelMenu.menuTarget == 9) {
            if (--LevelMenu.menuSpeed <= 2) {
                LevelMenu.menuSpeed = 2;
                LevelMenu.menuTarget = 7;
            }
        }
        else if (LevelMenu.menuTarget == 7) {
            if (LevelMenu.menuState != 10) {
                if (Score.displayScore < Score.totalScore) {
                    LevelMenu.menuSpeed = Math.max(LevelMenu.menuSpeed - 1, 0);
                }
                else if (LevelMenu.menuSpeed < 2) {
                    LevelMenu.menuSpeed = Math.min(LevelMenu.menuSpeed + 1, 2);
                }
            }
        }

        if (LevelMenu.menuState == 8) {
            if (LevelMenu.menuTarget == 7) {
                LevelMenu.menuState = 10;
            }
        }
        else if (LevelMenu.menuState == 9) {
            if (LevelMenu.menuTarget == 7) {
                LevelMenu.menuState = 7;
            }
        }

        if (LevelMenu.gaugeState != 11 && LevelMenu.gaugeState != 12) {
            if (LevelMenu.gaugeState == 14) {
                if (--LevelMenu.gaugeFrame <= 0) {
                    LevelMenu.gaugeState = 12;
                }
            }
            else if (LevelMenu.gaugeState == 13) {
                if (++LevelMenu.gaugeFrame >= 5) {
                    LevelMenu.gaugeState = 11;
                    LevelMenu.mode = 9;
                    LevelMenu.step = 0;
                }
            }
        }

        if (LevelMenu.pulseState == 0) {
            LevelMenu.pulseTimer = -1;
            LevelMenu.pulseState = -1;
        }
        else if (LevelMenu.pulseState == 1) {
            if (++LevelMenu.pulseTimer == 20) {
                LevelMenu.pulseTimer = -1;
                LevelMenu.pulseState = 2;
            }
        }
        else if (LevelMenu.pulseState == -1) {
            LevelMenu.pulseTimer = -1;
        }
        else if (LevelMenu.pulseState == 2) {
            LevelMenu.pulseTimer = -1;
        }

        int emitter;
        int emitLimit;

        if (PuzzleBoard.cellLayers[12] != 0L && Game2.state != 2) {
            emitLimit = Math.max(100 - ByteUtils.popCount(PuzzleBoard.cellLayers[12]) * 10, 15);
            emitTimer = Math.min(emitTimer + 1, emitLimit - 1);

            if (emitTimer > emitLimit / 2) {
                if (ByteUtils.nextRandomBounded(emitLimit - emitTimer) == 0) {
                    emitTimer = 0;
                    if (emitMask == 0L) {
                        emitMask = PuzzleBoard.cellLayers[12];
                    }
                    emitter = ByteUtils.randomSetBit(emitMask);
                    if (emitter != -1) {
                        emitMask &= ~(1L << emitter);
                        if ((PuzzleBoard.cellLayers[12] & (1L << emitter)) != 0L) {
                            SpriteTable.spawn(10, 12, emitter, -1, -1, -1);
                        }
                    }
                }
            }
        }

        if (Game2.state == 3) {
            int restart = 0;

            for (int pos = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], 0); pos != -1; pos = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], pos + 1)) {
                // the rescan passes over the cell that has fired (restart holds its place + 1)
                if (pos == restart - 1) {
                    continue;
                }

                if (PuzzleBoard.cellTimers[pos] <= 3) {
                    if (ByteUtils.nextRandomBounded(2) == 0) {
                        SpriteTable.spawn(4, 14, pos, -1, -1, -1);
                    }
                }

                if (queuedAction[pos] == -1) {
                    if ((statusFrame[pos] >= 0 || --respawnDelay[pos] > 0) && restart == 0) {
                        continue;
                    }

                    setAction(pos, 34, 0);

                    if (PuzzleBoard.cellTimers[pos] <= 5 && blinkStep[pos] == -1) {
                        startBlink(pos, 1, true, -1);
                    }
                    else {
                        startBlink(pos, 0, true, -1);
                    }

                    respawnDelay[pos] = 5;

                    // once one cell fires, rescan the layer and fire the rest too
                    if (restart == 0) {
                        restart = pos + 1;
                        pos = -1;
                    }
                }
            }

            if (restart != 0 || ByteUtils.popCount(PuzzleBoard.cellLayers[13]) == 0 && ByteUtils.popCount(PuzzleBoard.cellLayers[14]) > 0) {
                if (Game2.state == 3) {
                    for (int pos = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], 0); pos != -1; pos = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], pos + 1)) {
                        if (restart == 0) {
                            if (queuedAction[pos] != -1 || statusFrame[pos] >= 0) {
                                continue;
                            }

                            if (--respawnDelay[pos] > 0) {
                                continue;
                            }
                        }

                        setAction(pos, 57, 0);
                        startBlink(pos, 0, true, -1);
                        respawnDelay[pos] = 5;
                    }
                }
            }
        }

        for (int i = 0; i < 2; ++i) {
            if (KeyState.softKeyIndex[i] == 3) {
                clipSoftKeys(true, false);
            }
        }

        if (redrawCount > 0) {
            if (++redrawTick % 2 == 0) {
                --redrawCount;

                PuzzleBoard.stepMeter(true, false);
                LevelMenu.advanceMeter();
            }
        }
    }

    static final void setCursorAnim(int mode, int lVal1, int lVal2) {
        animMode = mode;
        animFrame = 0;
        animRepeats = -1;
        animTick = 0;
    }

    static final void clipCursor(int xpos, int ypos) {
        final int dY = Math.abs(ypos - Game2.cursorY);
        final int dX = Math.abs(xpos - Game2.cursorX);

        final int drawX = GridRenderer.originX + Math.min(Game2.cursorX, xpos) * 29;
        final int drawY = GridRenderer.originY + Math.min(Game2.cursorY, ypos) * 29;

        // cursor pieces (8x8, sprite 288 too) sit inside the 2x2 block at 4, 25 and 46 px, so this rectangle covers them
        ClipStack.addClip(drawX + (short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt(0), drawY + ((short) "\u0004\u0004\u0019\u0004\u002e\u0004\u002e\u0019\u002e\u002e\u0019\u002e\u0004\u002e\u0004\u0019".charAt(1) - Config.spriteHeight(288)), GridRenderer.halfCursorSpan * (dX + 2), GridRenderer.halfCursorSpan * (dY + 2));
    }

    private static void flashCells(long mask, int mode) {
        for (int pos = ByteUtils.nextSetBitFrom(mask, 0); pos != -1; pos = ByteUtils.nextSetBitFrom(mask, pos + 1)) {
            final int piece = PuzzleBoard.findLayer(1L << pos);

            flashTimers[pos] = 0;
            flashTimers[pos + 64] = flashColors[piece];
        }
    }

    static final void setAction(int pos, int action, int delay) {
        final long posFlag = 1L << pos;

        if (action == 29) {
            if (PuzzleBoard.findFreeLayer(posFlag, true, true, true) != -1) {
                queuedAction[pos] = -1;
                queuedDelay[pos] = -1;
                queuedMask &= ~posFlag;
                EntryTable.repeatCounters[pos] = -1;
                return;
            }
        }

        final int entryId = action - 23;

        final int prevAction = findAction(pos);
        if (prevAction == 32 || (PuzzleBoard.cellLayers[16] & posFlag) != 0L) {
            SpriteTable.removeLinked(pos);
        }

        final int prevEntryId = prevAction - 23;

        if (delay < 0) {
            queueAction(pos, action, Math.abs(delay));
        }
        else {
            if (Game2.state != 2) {
                if (action == 24 || action == 31 || action == 32) {
                    CommandDispatcher.playEvent(32);
                }
                else if (action == 26) {
                    CommandDispatcher.playEvent(50);
                }
            }

            queuedAction[pos] = -1;
            queuedDelay[pos] = -1;
            queuedMask &= ~posFlag;
            EntryTable.repeatCounters[pos] = -1;

            int effect = ByteUtils.nextSetBitFrom(EntryTable.actionMasks[prevEntryId], 0);

            // when the previous entry's lowest action bit is 1, its remaining actions run as well
            if (effect == 1) {
                effect = ByteUtils.nextSetBitFrom(EntryTable.actionMasks[prevEntryId], effect + 1);
                while (effect != -1) {
                    if (effect == 0) {
                        break;
                    }

                    performAction(pos, effect);
                    effect = ByteUtils.nextSetBitFrom(EntryTable.actionMasks[prevEntryId], effect + 1);
                }
            }

            effect = ByteUtils.nextSetBitFrom(EntryTable.actionMasks[entryId], 0);

            while (effect != -1) {
                if (effect == 0) {
                    break;
                }
                else if (effect == 1) {
                    break;
                }

                performAction(pos, effect);
                effect = ByteUtils.nextSetBitFrom(EntryTable.actionMasks[entryId], effect + 1);
            }

            for (int i = 23; i < 61; ++i) {
                PuzzleBoard.cellLayers[i] &= ~posFlag;
            }

            PuzzleBoard.cellLayers[action] |= posFlag;
            downCounter[pos] = delay;
            upCounter[pos] = 0;
            sideCounter[pos] = 0;

            redrawCell(pos);
        }
    }

    private static void performAction(int pos, int effect) {
        if (effect == 9) {
            flashCells(1L << pos, 0);
        }
        else if (effect == 2) {
            if (Game2.state != 2) {
                SpriteTable.spawn(15, effect, pos, -1, -1, -1);
            }
        }
        else if (effect == 5) {
            if (Game2.state != 2) {
                if (Game2.state != 8) {
                    if (Game2.mode != 2) {
                        SpriteTable.spawn(ByteUtils.nextBounded(3, PuzzleBoard.random) + 1, effect, pos, -1, -1, -1);
                    }
                }
            }
        }
        else if (effect == 7) {
            SpriteTable.spawn(5, effect, pos, -1, -1, -1);
        }
        else if (effect == 8) {
            if (Game2.state != 2) {
                SpriteTable.spawn(40, effect, pos, -1, -1, -1);
            }
        }
        else if (effect == 3) {
            SpriteTable.spawn(15, effect, pos, -1, -1, -1);
        }
        else if (effect == 10) {
            SpriteTable.spawn(15, effect, pos, -1, -1, -1);
        }
        else if (effect == 11) {
            SpriteTable.spawn(3, 10, pos, -1, -1, -1);
        }
        else if (effect == 4) {
            if (Game2.state != 2) {
                SpriteTable.spawn(16, effect, pos, -1, -1, -1);
            }
        }
        else if (effect == 13) {
            SpriteTable.spawn(2, effect, pos, -1, -1, -1);
        }
        else if (effect == 22) {
            SpriteTable.spawn(7, effect, pos, -1, -1, -1);
        }
    }

    static final void actOnCells(long mask, int action, int delay) {
        int cell = ByteUtils.nextSetBitFrom(mask, 0);

        while (cell != -1 && cell < 64) {
            setAction(cell, 27, 0);
            cell = ByteUtils.nextSetBitFrom(mask, cell + 1);
        }
    }

    private static int findAction(int pos) {
        for (int k = 23; k < 61; ++k) {
            if ((PuzzleBoard.cellLayers[k] & (1L << pos)) != 0L) {
                return k;
            }
        }

        return 23;
    }

    static final boolean stepCounters(int pos) {
        final long posFlag = 1L << pos;

        final int entryId = getEntryId(pos);
        final int piece = PuzzleBoard.findLayer(posFlag);

        if (entryId == -1) {
            return false;
        }
        else if (piece < 0) {
            return false;
        }
        else if (piece >= EntryTable.symbolsA[entryId].length()) {
            return false;
        }

        boolean changed = false;
        final int dirMode = EntryTable.directionMode[entryId];
        changed |= advanceCounter(pos, EntryTable.actionType[entryId], entryId, EntryTable.masksA[entryId], EntryTable.limitsA[entryId], upCounter, dirMode == 1);
        changed |= advanceCounter(pos, EntryTable.actionType[entryId], entryId, EntryTable.masksB[entryId], EntryTable.limitsB[entryId], downCounter, dirMode == 0);
        changed |= advanceCounter(pos, EntryTable.actionType[entryId], entryId, EntryTable.masksC[entryId], EntryTable.limitsC[entryId], sideCounter, dirMode == 2);

        if (changed) {
            redrawCell(pos);
        }

        return true;
    }

    private static boolean advanceCounter(int pos, int nextAction, int entryId, long flags, int limit, int[] counters, boolean updateTriggered) {
        final int prev = counters[pos];
        boolean repeatsDone = false;
        boolean noRepeatLimit = true;

        if (updateTriggered && EntryTable.repeatLimit[entryId] != -1) {
            noRepeatLimit = false;

            if (++EntryTable.repeatCounters[pos] >= EntryTable.repeatLimit[entryId]) {
                repeatsDone = true;
            }
        }

        boolean tick = true;

        if ((flags & 16) != 0) {
            tick = Game2.stateTimer % 2 == 0;
        }
        else if ((flags & 32) != 0) {
            tick = Game2.stateTimer % 3 == 0;
        }
        else if ((flags & 64) != 0) {
            tick = Game2.stateTimer % 4 == 0;
        }
        else if ((flags & 8192) != 0) {
            tick = Game2.stateTimer % 10 == 0;
        }

        if ((flags & 0x3) == 0x2) {
            limit = (2 * limit) - 2;
        }

        if (tick) {
            if ((flags & 0x1) == 0) {
                if ((flags & 0x2) != 0) {
                    counters[pos]++;
                }
                else if ((flags & 0x8) != 0) {
                    counters[pos] = 0;
                }
                else if ((flags & 0x4) != 0) {
                    counters[pos] = ByteUtils.nextRandomBounded(limit);
                }
                else if ((flags & 0x1000) != 0) {
                    ++counters[pos];

                    if (ByteUtils.nextRandomBounded(10) == 0) {
                        ++counters[pos];
                    }
                }
                else {
                    counters[pos]++;
                }
            }
            else {
                counters[pos]++;
            }
        }

        if (counters[pos] >= limit || repeatsDone) {
            if (updateTriggered && nextAction != -1 && noRepeatLimit && queuedAction[pos] == -1 || repeatsDone) {
                if (nextAction < 0) {
                    if (nextAction == -2) {
                        setAction(pos, 28, 0);
                        flashCells(1L << pos, 0);
                    }
                }
                else {
                    setAction(pos, nextAction, 0);
                }
            }
            else {
                counters[pos] = 0;
            }
        }

        return counters[pos] != prev;
    }

    static final void updateCells() {
        if (Game2.state == 6) {
            blinkPending = true;
            advanceBlinks(true);
        }

        for (int pos = 0; pos < 64; ++pos) {
            final long posFlag = 1L << pos;

            if (Game2.state == 6 && blinkPending && locate(pos, false, true)) {
                blinkPending = false;
            }

            motion:
            if (moveTarget[pos] != 0) {
                locate(pos, false, true);
                final int oldx = cellX;
                final int oldy = cellY;

                boolean reset = false;

                int speed = moveSpeed[pos];
                int returning = 0;

                if ((moveFlags[pos] & 16) == 0) {
                    if (moveDelay[pos] > 0) {
                        moveDelay[pos] = Math.max(moveDelay[pos] - 1, 0);

                        if (moveDelay[pos] > 0) {
                            break motion;
                        }
                    }

                    if ((moveFlags[pos] & 8) == 0) {
                        if ((moveFlags[pos] & 1) != 0) {
                            returning = 1;
                            speed = returnSpeed;
                        }
                        else {
                            speed = defaultSpeed;
                        }
                    }

                    if ((moveFlags[pos] & 2) != 0) {
                        if (returning != 0) {
                            if (moveTarget[pos] > 0) {
                                moveX[pos] = Math.max(0, moveX[pos] - speed);
                            }
                            else {
                                moveX[pos] = Math.min(0, moveX[pos] + speed);
                            }

                            if (moveX[pos] == 0) {
                                moveFlags[pos] &= ~2L;
                            }
                        }
                        else {
                            if (moveTarget[pos] > 0) {
                                moveX[pos] = Math.min(moveTarget[pos], moveX[pos] + speed);
                            }
                            else {
                                moveX[pos] = Math.max(moveTarget[pos], moveX[pos] - speed);
                            }

                            if (moveX[pos] == moveTarget[pos]) {
                                if ((moveFlags[pos] & 8) != 0) {
                                    reset = true;
                                }
                                else {
                                    moveFlags[pos] |= 1L;
                                }
                            }
                        }
                    }

                    if ((moveFlags[pos] & 4) != 0) {
                        if (returning != 0) {
                            if (moveTarget[pos] > 0) {
                                moveY[pos] = Math.max(0, moveY[pos] - speed);
                            }
                            else {
                                moveY[pos] = Math.min(0, moveY[pos] + speed);
                            }

                            if (moveY[pos] == 0) {
                                moveFlags[pos] &= ~4L;
                            }
                        }
                        else {
                            if (moveTarget[pos] > 0) {
                                moveY[pos] = Math.min(moveTarget[pos], moveY[pos] + speed);
                            }
                            else {
                                moveY[pos] = Math.max(moveTarget[pos], moveY[pos] - speed);
                            }

                            if (moveY[pos] == moveTarget[pos]) {
                                if ((moveFlags[pos] & 8) != 0) {
                                    reset = true;
                                }
                                else {
                                    moveFlags[pos] |= 1L;
                                }
                            }
                        }
                    }

                    if (reset || (moveFlags[pos] & 2) == 0 && (moveFlags[pos] & 4) == 0) {
                        stopMotion(pos);
                    }

                    clipMoved(pos, oldx, oldy);
                }
                else {
                    if (--moveDelay[pos] == 0) {
                        stopMotion(pos);
                    }
                    else {
                        // shake around the centre within the target range
                        final int half = FixedMath.divFixed(moveTarget[pos], 32768);
                        moveY[pos] = SpriteTable.randomRangeMin(0, moveTarget[pos]) - half;
                        moveX[pos] = SpriteTable.randomRangeMin(0, moveTarget[pos]) - half;
                    }

                    clipMoved(pos, oldx, oldy);
                }
            }

            stepCounters(pos);

            if (Game2.state != 7 && Game2.state != 14) {
                if (fallSpeed[pos] == 0 && fallOffset[pos] == 0) {
                    if (PuzzleBoard.testLayerBit(posFlag, 17)) {
                        redrawCell(pos);
                    }
                    else if (PuzzleBoard.testLayerBit(posFlag, 18)) {
                        redrawCell(pos);
                    }
                    else if (PuzzleBoard.testLayerBit(posFlag, 19)) {
                        redrawCell(pos);
                    }
                    else if (PuzzleBoard.testLayerBit(posFlag, 20)) {
                        redrawCell(pos);
                    }
                }
                else {
                    locate(pos, false, true);
                    final int oldx = cellX;
                    final int oldy = cellY;

                    fallSpeed[pos] += PuzzleBoard.fallAccel;

                    if (fallSpeed[pos] > GridRenderer.maxFallSpeed) {
                        fallSpeed[pos] = GridRenderer.maxFallSpeed;
                    }

                    fallOffset[pos] += fallSpeed[pos];

                    clipMoved(pos, oldx, oldy);
                }
            }
        }

        advanceBlinks(false);

        tickCellStatus(13);
        tickCellStatus(14);
    }

    static final void stopMotion(int position) {
        moveTarget[position] = 0;
        moveX[position] = 0;
        moveY[position] = 0;
    }

    static final void pushNeighbours(int intensity) {
        final int push = FixedMath.mulFixed(pushStrength, intensity * 16384);

        for (int i = 0; i < PuzzleBoard.regionCount; ++i) {
            final long cells = PuzzleBoard.regionBits[i];

            for (int pos = ByteUtils.nextSetBitFrom(cells, 0); pos != -1; pos = ByteUtils.nextSetBitFrom(cells, pos + 1)) {
                final int row = pos / 8;
                final int col = pos % 8;

                if (col > 0) {
                    setCell(pos - 1, -push, 0, -push, 0, 0L, false, 0);
                }
                if (col < 7 && pos + 1 < 64) {
                    setCell(pos + 1, push, 0, push, 0, 0L, false, 0);
                }

                if (row > 0) {
                    setCell(pos - 8, 0, -push, -push, 0, 0L, false, 0);
                }
                if (row < 7 && pos + 8 < 64) {
                    setCell(pos + 8, 0, push, push, 0, 0L, false, 0);
                }
            }
        }
    }

    static final void setCell(int position, int dx, int dy, int target, int delay, long flags, boolean force, int speed) {
        if (position < 0) {
            return;
        }

        boolean allowed = false;

        if (force) {
            allowed = true;
        }
        else if ((PuzzleBoard.cellLayers[21] & (1L << position)) != 0L) {
        }
        else if ((PuzzleBoard.lockedMask & (1L << position)) != 0L) {
        }
        else if (moveX[position] != 0) {
        }
        else if (moveY[position] != 0) {
        }
        else {
            allowed = true;
        }

        if (!allowed) {
            return;
        }

        moveX[position] = 0;
        moveY[position] = 0;
        moveTarget[position] = target;
        moveFlags[position] = flags;

        moveDelay[position] = Math.abs(delay);
        moveSpeed[position] = speed;

        if (dx != 0) {
            moveFlags[position] |= 2L;
        }

        if (dy != 0) {
            moveFlags[position] |= 4L;
        }
    }

    static final boolean locate(int position, boolean gridOnly, boolean withMotion) {
        final int col = position % 8;
        final int row = position / 8;

        boolean displaced = false;

        if (gridOnly) {
            cellX = GridRenderer.originX + col * 29;
            cellY = GridRenderer.originY + row * 29;

            return false;
        }

        int offsetX = 0;
        int offsetY = 0;

        if (withMotion) {
            final long posFlag = 1L << position;

            if (Game2.state != 4 && Game2.state != 11) {
                if (fallSpeed[position] != 0 || fallOffset[position] != 0) {
                    offsetY = FixedMath.truncFixed(fallOffset[position]);
                }

                if (PuzzleBoard.fallRows[position] >= 0) {
                    if (PuzzleBoard.fallRows[position] == 0) {
                        offsetY = 0;
                    }
                    else if (offsetY >= PuzzleBoard.fallRows[position] * 29) {
                        offsetY = 0;
                    }
                    else {
                        offsetY = -(PuzzleBoard.fallRows[position] * 29) + offsetY;
                        displaced = true;
                    }
                }
                else {
                    // negative offsets pack a channel in the high half and a span in the low half
                    final int channel = -PuzzleBoard.fallRows[position] >> 16;
                    final int span = -PuzzleBoard.fallRows[position] & 0xFFFF;
                    final int fallY = offsetY - channel * GridRenderer.tileSize;
                    if (fallY > span * 29) {
                        offsetY = 0;
                    }
                    else {
                        offsetY = -(span * 29) + fallY;
                        displaced = true;
                    }
                }

                if (moveTarget[position] != 0 && (moveDelay[position] == 0 || (moveFlags[position] & 0x10) != 0)) {
                    offsetX = FixedMath.truncFixed(moveX[position]);
                    offsetY += FixedMath.truncFixed(moveY[position]);
                    displaced = true;
                }
            }
            else if ((PuzzleBoard.cellLayers[17] & posFlag) != 0L) {
                offsetX = Math.abs(PuzzleBoard.scrollOffset) - 29;
            }
            else if ((PuzzleBoard.cellLayers[18] & posFlag) != 0L) {
                offsetX = -Math.abs(PuzzleBoard.scrollOffset) + 29;
            }
            else if ((PuzzleBoard.cellLayers[19] & posFlag) != 0L) {
                offsetY = -Math.abs(PuzzleBoard.scrollOffset) + 29;
            }
            else if ((PuzzleBoard.cellLayers[20] & posFlag) != 0L) {
                offsetY = Math.abs(PuzzleBoard.scrollOffset) - 29;
            }
        }

        cellX = GridRenderer.originX + offsetX + col * 29 + GridRenderer.offsetDelta;
        cellY = GridRenderer.originY + offsetY + row * 29 + GridRenderer.offsetDelta;

        return displaced;
    }

    private static void clipMoved(int pos, int oldx, int oldy) {
        locate(pos, false, true);
        final int left = Math.min(cellX, oldx);
        final int top = Math.min(cellY, oldy);
        final int right = Math.max(cellX, oldx);
        final int bottom = Math.max(cellY, oldy);

        int width = Math.abs(right - left) + GridRenderer.unitSize;
        int height = Math.abs(bottom - top) + GridRenderer.unitSize;
        int newx = left;
        int newy = top;

        final int boardLeft = GridRenderer.originX;
        final int boardRight = boardLeft + 232;
        final int boardTop = GridRenderer.originY;
        final int boardBottom = boardTop + 232;

        if (newx + width >= boardLeft && newx <= boardRight) {
            if (newy + height >= boardTop && newy <= boardBottom) {
            }
            else {
                return;
            }
        }
        else {
            return;
        }

        if (newx < boardLeft) {
            width -= Math.abs(boardLeft - newx);
            newx = boardLeft;
        }
        else if (newx + width > boardRight) {
            width = Math.abs(boardRight - newx);
        }

        if (newy < boardTop) {
            height -= Math.abs(boardTop - newy);
            newy = boardTop;
        }
        else if (newy + height > boardBottom) {
            height = Math.abs(boardBottom - newy);
        }

        ClipStack.addClip(newx, newy, width, height);
    }

    static final void redrawCell(int position) {
        locate(position, false, true);

        final int entryId = getEntryId(position);
        final int oldx = cellX;
        final int oldy = cellY;

        int width = 0;
        int height = 0;

        final long posFlag = 1L << position;
        final int piece = PuzzleBoard.findLayer(posFlag);

        if (piece >= 0) {
            if (Game2.state == 2 && (0x47fL & 1L << Game2.subState) != 0L) {
                return;
            }

            final int entrySpriteSize = entryId == -1 ? -1 : Math.max(EntryTable.heightsA[entryId], Math.max(EntryTable.heightsB[entryId], EntryTable.heightsC[entryId]));

            if (entryId == -1 || entrySpriteSize == -1) {
                if (flashTimers[position] != -1000 || entryId + 23 == 49 || entryId + 23 == 60) {
                    width = 29;
                    height = 29;
                }
                else {
                    return;
                }
            }
            else {
                final int entrySpriteSizeY = Math.max(EntryTable.heightsA[entryId], Math.max(EntryTable.heightsB[entryId], EntryTable.heightsC[entryId]));

                width = entrySpriteSize;
                height = entrySpriteSizeY;
            }
        }

        int posx = oldx;
        int posy = oldy;

        posx -= (width - 29) / 2;
        posy -= (height - 29) / 2;

        final int boardLeft = GridRenderer.originX;
        final int boardRight = boardLeft + 232;
        final int boardTop = GridRenderer.originY;
        final int boardBottom = boardTop + 232;

        if (posx + width >= boardLeft && posx <= boardRight) {
            if (posy + height >= boardTop && posy <= boardBottom) {
            }
            else {
                return;
            }
        }
        else {
            return;
        }

        if (posx < boardLeft) {
            width -= Math.abs(boardLeft - posx);
            posx = boardLeft;
        }
        else if (posx + width > boardRight) {
            width = Math.abs(boardRight - posx);
        }

        if (posy < boardTop) {
            height -= Math.abs(boardTop - posy);
            posy = boardTop;
        }
        else if (posy + height > boardBottom) {
            height = Math.abs(boardBottom - posy);
        }

        ClipStack.addClip(posx, posy, width, height);
    }

    static final void computeVisibility() {
        // for each cached clip rectangle, marks the board cells it overlaps
        if (ClipStack.clipCount <= -1) {
            return;
        }

        ByteUtils.fillInts(ClipStack.cachedRects, 0);
        System.arraycopy(ClipStack.clipRects, 0, ClipStack.cachedRects, 0, ClipStack.clipCount + 4);
        ClipStack.cacheCount = ClipStack.clipCount;

        int clipIndex = ClipStack.cacheCount;
        int cacheIndex = 0;
        final int span = GridRenderer.unitSize - 1;

        while (clipIndex >= 0) {
            final int clipX = ClipStack.cachedRects[clipIndex];
            final int clipY = ClipStack.cachedRects[clipIndex + 1];
            final int clipWidth = ClipStack.cachedRects[clipIndex + 2] - 1;
            final int clipHeight = ClipStack.cachedRects[clipIndex + 3] - 1;

            for (int cell = 0; cell < 64; ++cell) {
                locate(cell, false, true);

                final int cx = cellX;
                final int cy = cellY;

                if ((cx >= clipX && cx <= clipX + clipWidth || clipX >= cx && clipX <= cx + span)
                        && (cy >= clipY && cy <= clipY + clipHeight || clipY >= cy && clipY <= cy + span)) {
                    ClipStack.cacheKeys[cacheIndex] |= 1L << cell;
                }
            }

            clipIndex -= 4;
            cacheIndex++;
        }
    }

    static final void refreshView() {
        ClipStack.addClip(0, 0, GridRenderer.screenWidth, GridRenderer.screenHeight);
        computeVisibility();
    }

    static final void queueAction(int pos, int action, int countdown) {
        queuedAction[pos] = action;
        queuedDelay[pos] = Math.abs(countdown);
        queuedMask |= (1L << pos);
    }

    static final boolean isClear() {
        // 2035063394423275520L selects the layers that must be empty, present or queued
        for (int i = ByteUtils.nextSetBitFrom(2035063394423275520L, 0); i != -1; i = ByteUtils.nextSetBitFrom(2035063394423275520L, i + 1)) {
            if (PuzzleBoard.cellLayers[i] != 0L) {
                return false;
            }
        }

        if (queuedMask != 0L) {
            for (int i = 0; i < queuedAction.length; ++i) {
                if (queuedDelay[i] > 0 && queuedAction[i] != -1) {
                    for (int action = ByteUtils.nextSetBitFrom(2035063394423275520L, 0); action != -1; action = ByteUtils.nextSetBitFrom(2035063394423275520L, action + 1)) {
                        if (queuedAction[i] == action) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    static final boolean isSafe() {
        if (PuzzleBoard.hotMask != -1L) {
            if (PuzzleBoard.cellLayers[59] != 0L || PuzzleBoard.cellLayers[47] != 0L || PuzzleBoard.cellLayers[46] != 0L || PuzzleBoard.cellLayers[44] != 0L || PuzzleBoard.cellLayers[45] != 0L) {
                return false;
            }

            if (queuedMask == 0L) {
                return true;
            }

            for (int i = 0; i < queuedAction.length; ++i) {
                if (queuedAction[i] == 59 || queuedAction[i] == 47 || queuedAction[i] == 46 || queuedAction[i] == 44 || queuedAction[i] == 45) {
                    return false;
                }
            }
        }

        return true;
    }

    static final boolean isMotionDone() {
        for (int i = 0; i < 64; ++i) {
            if (moveTarget[i] != 0) {
                return false;
            }
        }

        return true;
    }

    static int getEntryId(int pos) {
        if (downCounter[pos] < 0) {
            return 0;
        }

        for (int i = 23; i < 61; ++i) {
            if ((PuzzleBoard.cellLayers[i] & 1L << pos) != 0L) {
                return i - 23;
            }
        }

        return -1;
    }

    static final void destroyCell(int pos, int delay, int forcedAction) {
        final long posFlag = 1L << pos;

        int action;

        if (forcedAction != -1) {
            action = forcedAction;
        }
        else if ((PuzzleBoard.cellLayers[7] & posFlag) != 0L) {
            action = 41;
        }
        else if ((PuzzleBoard.cellLayers[13] & posFlag) != 0L) {
            action = 36;
        }
        else if ((PuzzleBoard.cellLayers[12] & posFlag) != 0L && Game2.state != 2) {
            action = 43;
        }
        else if ((PuzzleBoard.cellLayers[8] & posFlag) != 0L && Game2.state != 2) {
            action = 50;
        }
        else if ((PuzzleBoard.cellLayers[14] & posFlag) != 0L) {
            action = 58;
        }
        else if (Game2.state == 8) {
            action = 53;
        }
        else {
            action = 40;
        }

        if (delay < 0) {
            queueAction(pos, action, Math.abs(delay));
        }
        else {
            setAction(pos, action, 0);
        }
    }

    static final void destroyCells(long cells, int interval) {
        int cell = ByteUtils.nextSetBitFrom(cells, 0);

        while (cell != -1 && cell < 64) {
            destroyCell(cell, 0, -1);
            cell = ByteUtils.nextSetBitFrom(cells, cell + 1);
        }
    }

    static void blinkBombs() {
        for (int pos = 0; pos < 64; ++pos) {
            final long posFlag = 1L << pos;

            if (((PuzzleBoard.cellLayers[27] & posFlag) != 0L || (PuzzleBoard.cellLayers[34] & posFlag) != 0L)
                    && (PuzzleBoard.cellLayers[21] & posFlag) == 0L && PuzzleBoard.cellTimers[pos] > 0 && queuedAction[pos] == -1) {
                final int capTime = PuzzleBoard.timeFor(13);
                final int time = PuzzleBoard.cellTimers[pos];
                final int adjustment = capTime - (time + 3);
                final int halved = Math.max(adjustment / 2, 1);
                final int duration = Math.min(halved, 5);

                startBlink(pos, duration, false, -1);
            }
        }
    }

    static final void explodeNextRows() {
        ++fillStep;

        final int interval = Math.max(0, 1);

        int step = fillStep + (interval - 1);

        if (fillStep == 0) {
            step = 0;
        }

        if (step % interval == 0) {
            int row = 0;
            if (step > 0) {
                row = step / interval;
            }

            final long rowMask = 255L << (row << 3);

            if ((filledRows & 1L << row) == 0L) {
                final long cells = rowMask & ~(PuzzleBoard.cellLayers[8] | PuzzleBoard.cellLayers[9] | PuzzleBoard.cellLayers[12] | PuzzleBoard.cellLayers[16]);

                if (!PuzzleBoard.gameOverFlag) {
                    destroyCells(cells, 0);
                }
                filledRows |= 1L << row;
            }

            final int mirror = 7 - row;

            if ((filledRows & 1L << mirror) == 0L) {
                final long mirrorMask = 255L << (mirror << 3);
                final long cells = mirrorMask & ~(PuzzleBoard.cellLayers[8] | PuzzleBoard.cellLayers[9] | PuzzleBoard.cellLayers[12] | PuzzleBoard.cellLayers[16]);

                if (!PuzzleBoard.gameOverFlag) {
                    destroyCells(cells, 0);
                }
                filledRows |= 1L << mirror;
            }
        }
    }

    static final void moveCellsToward(long cells, int action, int target, int lState) {
        final int desty = target / 8;
        final int destx = target % 8;

        locate(target, false, true);

        final int targetX = cellX;
        final int targetY = cellY;

        for (int cell = ByteUtils.nextSetBitFrom(cells, 0); cell != -1; cell = ByteUtils.nextSetBitFrom(cells, cell + 1)) {
            if (queuedAction[cell] == -1 && (PuzzleBoard.lockedMask & 1L << cell) == 0L) {
                final int row = cell / 8;
                final int col = cell % 8;

                locate(cell, false, true);

                final int distx = 16384 * (Math.abs(targetX - cellX) - 14);
                final int disty = 16384 * (Math.abs(targetY - cellY) - 14);

                if (desty != row) {
                    if (row < desty) {
                        setCell(cell, 0, disty, disty, 0, 8L, true, FixedMath.divFixed(disty, 65536));
                    }
                    else {
                        setCell(cell, 0, -disty, -disty, 0, 8L, true, FixedMath.divFixed(disty, 65536));
                    }
                }
                else if (col < destx) {
                    setCell(cell, distx, 0, distx, 0, 8L, true, FixedMath.divFixed(distx, 65536));
                }
                else {
                    setCell(cell, -distx, 0, -distx, 0, 8L, true, FixedMath.divFixed(distx, 65536));
                }

                setAction(cell, 51, 0);
            }
        }
    }

    private static void advanceBlinks(boolean forced) {
        for (int i = 0; i < blinkStep.length; ++i) {
            if (blinkStep[i] >= 0) {
                ++blinkStep[i];

                locate(i, false, true);

                int size = 29 + 5 * blinkStep[i];

                int x = cellX + GridRenderer.unitSize / 2 - size / 2;
                int y;

                final int piece = PuzzleBoard.findLayer(1L << i);

                if (piece == 5) {
                    y = cellY + GridRenderer.unitSize / 2 - size / 8 - size / 2;

                    x -= 3;
                    y -= 3;

                    size += 7;
                }
                else if (piece == 3) {
                    y = cellY + GridRenderer.unitSize / 2 + size / 8 - size / 2;

                    x -= 3;
                    y -= 3;

                    size += 7;
                }
                else if (piece == 4) {
                    y = cellY + GridRenderer.unitSize / 2 - size / 2;
                    x -= 3;
                    y -= 3;
                    size += 6;
                }
                else {
                    y = cellY + GridRenderer.unitSize / 2 - size / 2;
                }

                ClipStack.addClip(x, y, size, size);

                if ((PuzzleBoard.cellLayers[21] & 1L << i) != 0L) {
                    blinkStep[i] = -1;
                }
                else if (!forced && blinkStep[i] >= 6) {
                    if (--blinkLoops[i] > 0 && Game2.state != 2) {
                        blinkStep[i] = 0;
                    }
                    else {
                        blinkStep[i] = -1;
                    }
                }
            }
        }
    }

    static final void startBlink(int pos, int loops, boolean resetStatus, int statusStart) {
        if (Game2.state == 2) {
            return;
        }

        if (loops > 0) {
            blinkStep[pos] = 0;
            blinkPiece[pos] = PuzzleBoard.findLayer(1L << pos);
            blinkLoops[pos] = loops;
        }

        if (resetStatus) {
            if (statusStart != -1) {
                statusFrame[pos] = statusStart;
            }
            else {
                statusFrame[pos] = 0;
            }
        }
    }

    static void clipSoftKeys(boolean f3, boolean showRight) {
        boolean right = false;
        int left = 0;
        int keyIndex;

        for (int i = 0; i < 2; ++i) {
            keyIndex = KeyState.softKeyIndex[i];
            if (keyIndex != -1) {
                if (KeyState.keySides[keyIndex] == 1) {
                    right = true;
                }
                else {
                    left = 1;
                }
            }
        }

        right &= showRight;

        if ((left & 1) != 0) {
            final char glyph = "\u0170\u0171\u0172\u0173".charAt(0);
            final int glyphWidth = Config.spriteWidth(glyph);
            final int glyphHeight = Config.spriteHeight(glyph);

            ClipStack.addClip(4, Config.screenHeight - 4 - glyphHeight, glyphWidth, glyphHeight);
        }

        if (right) {
            final char glyph = "\u0170\u0171\u0172\u0173".charAt(0);
            final int glyphWidth = Config.spriteWidth(glyph);
            final int glyphHeight = Config.spriteHeight(glyph);

            ClipStack.addClip(Config.screenWidth - 4 - glyphWidth, Config.screenHeight - 4 - glyphHeight, glyphWidth, glyphHeight);
        }
    }

    static final void tickCellStatus(int layer) {
        if (PuzzleBoard.cellLayers[layer] != 0L) {
            for (int cell = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[layer], 0); cell != -1; cell = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[layer], cell + 1)) {
                if (Game2.state != 8 && Game2.state != 2) {
                    if (PuzzleBoard.cellTimers[cell] > 0) {
                        if (statusFrame[cell] >= 0) {
                            redrawCell(cell);
                        }

                        if (layer == 13) {
                            if (statusFrame[cell] > -1 && (statusFrame[cell] < "\u0165\u0166\u0168\u0169\u016a".length() || Game2.stateTimer % 2 == 0)
                                    && ++statusFrame[cell] > AnimationTable.lastFrame("\u0165\u0166\u0168\u0169\u016a".length())) {
                                statusFrame[cell] = -1;
                            }
                        }
                        else if (layer == 14) {
                            if ((PuzzleBoard.cellLayers[21] & 1L << cell) != 0L) {
                                statusFrame[cell] = -1;
                            }
                            else if (statusFrame[cell] > -1
                                    && (statusFrame[cell] < "\u0165\u0166\u0168\u0169\u016a".length() || Game2.stateTimer % 2 == 0)
                                    && ++statusFrame[cell] > AnimationTable.lastFrame("\u0165\u0166\u0168\u0169\u016a".length())) {
                                statusFrame[cell] = -1;
                            }
                        }
                    }
                }
                else {
                    statusFrame[cell] = -1;
                }
            }
        }
    }

    static final boolean isPlaying() {
        if (!Game2.replayOverlay) {
            if (Game2.state != 8) {
                if (Game2.state != 9) {
                    if (Game2.state != 2) {
                        if (GameState.screenId == -1 || GameState.screenType(GameState.screenId) != 7) {
                            if (Game2.state != 12) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }
}
