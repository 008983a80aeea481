/**
 * Top-level game state machine, turn logic, input dispatch, save/reset, and the high-level event handler that coordinates everything else.
 */
public final class Game2 {
    private static boolean paused = false;

    static int state = -1;
    static int stateTimer;
    static int subState;
    static int stateTicks;
    static int mode = -1;
    static boolean goalReached = false;
    static int multiplier;
    static int extraMoves;
    private static int cellsCleared = 0;
    static boolean gameOver;
    static boolean replayOverlay;

    private static boolean puzzleBlownUp;

    static int waitCounter = 0;
    static boolean[] activeSlots = new boolean[4];
    static boolean[] slotEnabled = new boolean[4];

    private static byte[] saveBuffer = new byte[1024];
    private static boolean hasSaved;
    static long seed;
    static int cursorX;
    static int cursorY;
    static boolean moveInProgress;
    static boolean replaying;

    static int levelIndex;

    private static boolean hotResolved;
    private static long pendingMask;
    private static int timerBoost;

    static boolean endedRound;
    private static int savedTime;
    static boolean boardExploded;
    static boolean reviewMode = false;
    // the twist meter has totalLevels levels; reaching stepTarget awards a lightning gem
    static int totalLevels = 5;
    static int stepTarget = 5;
    static boolean randomStart;
    static boolean showBorders;
    static int baseY;
    static int phase = -1;

    static void initialize() {
        PuzzleBoard.initCurve();
        Score.init();
        SpriteTable.init();
        LevelMenu.messageBuffer = new StringBuffer(128);
        Sequencer.resetStepCounts();
        ActionQueue.shownTips = 0L;
        GridRenderer.init();
        WaveGrid.initGrid();
        GameBoard.initialize();
        HudPainter.initLayout();
        for (int i = 0; i < 64; i++) {
            GameBoard.queuedAction[i] = -1;
        }
        slotEnabled[0] = true;
        slotEnabled[1] = true;
        slotEnabled[3] = false;
        slotEnabled[2] = false;
        endedRound = false;
        replayOverlay = false;
        resetState();
    }

    static void resetState() {
        stateTicks = 0;
        subState = -1;
        stateTimer = 0;
        mode = -1;
        goalReached = false;
        puzzleBlownUp = false;
        extraMoves = 0;
        cellsCleared = 0;
        seed = System.currentTimeMillis();
        PuzzleBoard.random.setSeed(seed);
        moveInProgress = false;
        waitCounter = 0;
        replaying = false;
        hasSaved = false;
        gameOver = false;
        TextLayout.clearAllScroll();
        ByteUtils.clearBytes(saveBuffer, (byte) 0);
        hotResolved = false;
        timerBoost = 0;
        Countdown.remaining = 0;
        boardExploded = false;
        PuzzleBoard.resetState();
        Sequencer.resetState();
        GameBoard.reset();
        ClipStack.reset();
        ActionQueue.pendingTips = 0L;
        ActionQueue.currentTip = 0;
        ActionQueue.hintCell = -1;
        ActionQueue.timeoutFrames = -1;
        ActionQueue.remainingFrames = 0;
        ActionQueue.pausedFlag = false;
        Progress.reset();
        Score.reset();
        LevelMenu.selection = -2;
        LevelMenu.phase = 0;
        LevelMenu.mode = 0;
        LevelMenu.step = 3;
        LevelMenu.column = 0;
        LevelMenu.menuTarget = 7;
        LevelMenu.menuSpeed = 2;
        LevelMenu.menuState = 7;
        LevelMenu.steps = 0;
        LevelMenu.gaugeState = 12;
        LevelMenu.offsetX = 0;
        LevelMenu.offsetY = 0;
        LevelMenu.pulseTimer = -1;
        LevelMenu.pulseState = -1;
        LevelMenu.scrollPos = -1;
        LevelMenu.offset = 0;
        LevelMenu.index = 0;
        LevelMenu.scrollTarget = -1;
        LevelMenu.spacer = -1;
        CommandDispatcher.resetMusicMode();
        WaveGrid.resetGrid();
    }

    static void update() {
        if (ActionQueue.showPendingTip(true, false)) {
            return;
        }
        GameBoard.updateCells();
        if (mode == 2) {
            Sequencer.tick();
        }
        GameBoard.update();
        PuzzleBoard.updateDelays();
        if (state == 3) {
            if (PuzzleBoard.regionCount == 0 && goalReached) {
                setState(2);
            } else if (mode != 2 && mode != 3 && state == 3 && ActionQueue.timeoutFrames >= 0 && --ActionQueue.timeoutFrames <= 0) {
                if (ActionQueue.pausedFlag) {
                    ActionQueue.remainingFrames++;
                }
                if (ActionQueue.hintCell != -1) {
                    SpriteTable.spawn(18, 23, ActionQueue.hintCell, -1, -1, 0xDC);
                    SpriteTable.spawn(18, 23, ActionQueue.hintCell, -1, -1, 0x28);
                    ActionQueue.updateTimeout(false, false);
                }
            }
        } else if (state == 4) {
            if (PuzzleBoard.scrollOffset != -1) {
                if (PuzzleBoard.speed < 0 && !replaying) {
                    PuzzleBoard.scrollOffset += GridRenderer.stepSize;
                } else {
                    PuzzleBoard.scrollOffset += GridRenderer.stepSize / 2;
                }
            }
            if (Math.abs(PuzzleBoard.scrollOffset) > GridRenderer.unitSize) {
                PuzzleBoard.overflowed = true;
                PuzzleBoard.scrollOffset = -1;
                GameBoard.redrawCell(ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[17], 0));
                GameBoard.redrawCell(ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[18], 0));
                GameBoard.redrawCell(ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[19], 0));
                GameBoard.redrawCell(ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[20], 0));
                PuzzleBoard.cellLayers[17] = 0L;
                PuzzleBoard.cellLayers[18] = 0L;
                PuzzleBoard.cellLayers[19] = 0L;
                PuzzleBoard.cellLayers[20] = 0L;
                GameBoard.boardChanged = true;
                PuzzleBoard.noMatchTwist = true;
                resolveTurn(true);
            }
            long mask = PuzzleBoard.cellLayers[17] | PuzzleBoard.cellLayers[18] | PuzzleBoard.cellLayers[19] | PuzzleBoard.cellLayers[20];
            for (int i = ByteUtils.nextSetBitFrom(mask, 0); i != -1; i = ByteUtils.nextSetBitFrom(mask, i + 1)) {
                GameBoard.redrawCell(i);
            }
        } else if (state == 14) {
            int hotCell = ByteUtils.nextSetBitFrom(PuzzleBoard.hotMask, 0);
            if (stateTimer == 0) {
                GameBoard.setAction(hotCell, 59, 0);
                timerBoost = 0;
            } else if (stateTimer % 4 == 0) {
                int shake = 16384 * Math.min(5, stateTimer / 4 + 1);
                long sameColor = PuzzleBoard.cellLayers[PuzzleBoard.findLayer(1L << hotCell)] & ~(PuzzleBoard.lockedMask | PuzzleBoard.cellLayers[14]);
                for (int i = ByteUtils.nextSetBitFrom(sameColor, 0); i != -1; i = ByteUtils.nextSetBitFrom(sameColor, i + 1)) {
                    long m = 1L << i;
                    if ((PuzzleBoard.lockedMask & m) == 0L && (PuzzleBoard.cellLayers[21] & m) == 0L && PuzzleBoard.cellDelay[i] == -1) {
                        GameBoard.setCell(i, 0, 0, shake, 4, 16L, true, shake);
                    }
                }
            }
            if (stateTimer < 24 && hotCell != -1) {
                int sprite = ByteUtils.nextRandomBounded(5) + 1;
                SpriteTable.spawn(sprite, 19, hotCell, -1, -1, -1);
            }
            if (timerBoost < 10 && stateTimer % 8 == 0) {
                timerBoost = Math.min(19, timerBoost + 2);
                for (int i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], 0); i != -1; i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], i + 1)) {
                    if (PuzzleBoard.cellTimers[i] < 19 && (PuzzleBoard.cellLayers[21] & (1L << i)) == 0L) {
                        PuzzleBoard.cellTimers[i] = Math.min(19, PuzzleBoard.cellTimers[i] + 2);
                        GameBoard.startBlink(i, 1, true, DrawUtils.halfPeriod(5));
                        if (timerBoost == 10) {
                            GameBoard.setAction(i, 34, 0);
                        }
                    }
                }
                for (int i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], 0); i != -1; i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], i + 1)) {
                    if (PuzzleBoard.cellTimers[i] < 19 && (PuzzleBoard.cellLayers[21] & (1L << i)) == 0L) {
                        PuzzleBoard.cellTimers[i] = Math.min(19, PuzzleBoard.cellTimers[i] + 2);
                        GameBoard.startBlink(i, 0, true, DrawUtils.halfPeriod(5));
                    }
                }
            }
            if (!hotResolved && PuzzleBoard.cellLayers[59] == 0L) {
                PuzzleBoard.resolveLayer(PuzzleBoard.hotMask, false);
                hotResolved = true;
            }
            if (GameBoard.isClear()) {
                PuzzleBoard.hotMask = -1L;
                hotResolved = false;
                setState(7);
            }
            if (PuzzleBoard.deferredMask != 0L) {
                applyPendingInputs();
            }
        } else if (state == 7) {
            if (PuzzleBoard.deferredMask != 0L) {
                applyPendingInputs();
            }
            if (GameBoard.isClear() && GameBoard.isMotionDone() && PuzzleBoard.delayedMask == 0L && state == 7) {
                PuzzleBoard.bombsCleared += ByteUtils.popCount(PuzzleBoard.cellLayers[21] & PuzzleBoard.cellLayers[13]);
                PuzzleBoard.computeFalls(PuzzleBoard.cellLayers[21]);
                PuzzleBoard.applyGravity();
                addScoreBits(PuzzleBoard.cellLayers[21]);
                for (int i = 0; i < 64; i++) {
                    if ((mode == 0 || mode == 1) && (PuzzleBoard.cellLayers[21] & (1L << i)) != 0L) {
                        PuzzleBoard.scoreGain++;
                        if (PuzzleBoard.scoreGain >= PuzzleBoard.timeLimit) {
                            goalReached = true;
                            extraMoves++;
                            PuzzleBoard.scoreGain = PuzzleBoard.timeLimit;
                        }
                    }
                    for (int j = 0; j < PuzzleBoard.layerCount; j++) {
                        if (j == 21) {
                            continue;
                        }
                        PuzzleBoard.cellLayers[j] &= ~PuzzleBoard.cellLayers[21];
                    }
                }
                long mask = PuzzleBoard.cellLayers[21];
                PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, mask, false);
                if (mask > 0L) {
                    rollHazard(mask, false, false, false);
                    boolean hazardRolled = PuzzleBoard.doomPending || PuzzleBoard.lockPending
                            || PuzzleBoard.bombPending || PuzzleBoard.coalPending;
                    if (mode == 3 && !hazardRolled) {
                        rollHazard(mask, false, false, true);
                    }
                }
                PuzzleBoard.cellLayers[22] = PuzzleBoard.cellLayers[21];
                PuzzleBoard.cellLayers[21] = 0L;
                if (mode == 2) {
                    Sequencer.buildGoals(Sequencer.currentKey(), true);
                }
                PuzzleBoard.findRegions(PuzzleBoard.cellLayers, true);
                if (PuzzleBoard.regionCount == 0) {
                    if (PuzzleBoard.bombPending) {
                        PuzzleBoard.placeObstacle(13);
                    }
                    if (PuzzleBoard.coalPending) {
                        PuzzleBoard.placeObstacle(7);
                    }
                }
                setState(6);
            }
        } else if (state == 6) {
            if (GameBoard.blinkPending) {
                for (int i = 63; i >= 0; i--) {
                    GameBoard.fallOffset[i] = 0;
                    GameBoard.fallSpeed[i] = 0;
                    GameBoard.moveX[i] = 0;
                    GameBoard.moveY[i] = 0;
                    GameBoard.moveDelay[i] = 0;
                    GameBoard.moveTarget[i] = 0;
                    PuzzleBoard.fallRows[i] = 0;
                }
                if (PuzzleBoard.regionCount == 0) {
                    PuzzleBoard.cellLayers[21] = 0L;
                } else {
                    PuzzleBoard.multiplier++;
                }
                CommandDispatcher.playEvent(9);
                finishTurn();
            }
        } else if (state == 2) {
            stateTicks++;
            if (stateTimer % 2 == 0) {
                LevelMenu.meterStep = Math.max(LevelMenu.meterStep - 1, 0);
            }
            if (subState == 7) {
                if (mode == 2) {
                    setSubState(4);
                    CommandDispatcher.playEvent(44);
                } else if (TextLayout.scrollText.length() == 0) {
                    setSubState(8);
                }
            } else if (subState == 8) {
                if (LevelMenu.gaugeState == 12) {
                    setSubState(4);
                    CommandDispatcher.playEvent(44);
                }
            } else if (subState == 4) {
                GameBoard.refreshView();
                if (stateTicks == 4) {
                    setSubState(6);
                    Progress.resetBars(3L);
                } else if (mode == 3 || gameOver) {
                    if (mode == 3 && gameOver && !boardExploded) {
                        GameBoard.explodeNextRows();
                    }
                } else {
                    GameBoard.explodeNextRows();
                }
            } else if (subState == 6) {
                if (stateTicks == 30) {
                    setSubState(5);
                }
            } else if (subState == 5) {
                if (stateTicks == "\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a".length()) {
                    setSubState(0);
                    if (gameOver) {
                        gameOver = false;
                        Progress.finishGame(mode, puzzleBlownUp);
                    }
                }
            } else if (subState == 10) {
                if (stateTicks == 0) {
                    multiplier = 0;
                }
                int inc = Config.frameDelay / 50;
                Curtain.setPosition(Config.frameDelay / 5);
                multiplier += inc;
                if (stateTicks == 50) {
                    setSubState(0);
                    CommandDispatcher.playEvent(47);
                    multiplier = 0;
                }
            } else if (subState == 0) {
                if (stateTicks == 0) {
                    GameBoard.transitionBlend = 0;
                }
                GameBoard.transitionBlend += 3;
                if (Curtain.position < Curtain.openPosition) {
                    Curtain.position += Curtain.openStep;
                } else if (GameBoard.transitionBlend >= 100 && Countdown.remaining == 0 && Countdown.kind != 3) {
                    if (PuzzleBoard.gameOverFlag || (mode != 2 || ScreenPainter.useSplash) && (mode != 3 || ScreenPainter.useSplash)) {
                        setSubState(1);
                    }
                    WaveGrid.loadTheme();
                    if (ScreenPainter.useSplash) {
                        GameState.setIdle(false);
                        if (mode == 2) {
                            ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
                            PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
                            Sequencer.buildGoals(Sequencer.currentKey(), false);
                        }
                        ScreenPainter.useSplash = false;
                    }
                }
            } else if (subState == 1) {
                GameBoard.transitionBlend += 2;
                if (Curtain.position > Curtain.closedPosition) {
                    Curtain.position -= Curtain.closeStep;
                    if (Curtain.position < Curtain.closedPosition) {
                        Curtain.position = Curtain.closedPosition;
                    }
                } else {
                    setSubState(2);
                }
            } else if (subState == 2) {
                if (stateTicks == "\u0083\u0084\u0085\u0086\u0087\u0088\u0089\u008a".length()) {
                    setSubState(3);
                    CommandDispatcher.playEvent(43);
                }
            } else if (subState == 3) {
                LevelMenu.meterStep = Math.min(LevelMenu.meterStep + 1, PuzzleBoard.turnCount);
                GameBoard.refreshView();
                if (stateTicks == 4) {
                    setSubState(9);
                }
            } else if (subState == 9) {
                boolean done = false;
                if (PuzzleBoard.cellLayers[12] == 0L || pendingMask == 0L) {
                    done = true;
                } else if (stateTicks % 5 == 0 || PuzzleBoard.cellLayers[12] == pendingMask) {
                    int idx = ByteUtils.randomSetBit(pendingMask);
                    pendingMask &= ~(1L << idx);
                    SpriteTable.spawn(20, 8, idx, -1, -1, -1);
                }
                if (done) {
                    if (mode == 0 || mode == 1) {
                        if (!PuzzleBoard.startedFlag) {
                            Score.recordLevel(levelIndex);
                            levelIndex = Math.min(levelIndex + 1, 99);
                            // a level completed opens a locked mode: Classic opens Challenge, Zen Blitz (a plain choice)
                            if (!slotEnabled[mode + 2]) {
                                slotEnabled[mode + 2] = true;
                                ActionQueue.queueTip(23);
                            }
                            endedRound = true;
                            PuzzleBoard.applyDifficulty(mode, levelIndex, false);
                        }
                        Score.displayScore = Score.totalScore;
                        PuzzleBoard.startedFlag = false;
                        if (levelIndex < 99) {
                            LevelMenu.showMessage(145, Math.min(levelIndex + 1, 99), true, false);
                        }
                        extraMoves = 0;
                        ByteUtils.fillInts(GameBoard.fallSpeed, 0);
                        ByteUtils.fillInts(GameBoard.fallOffset, 0);
                    }
                    cursorX = cursorY = 3;
                    GameBoard.clipCursor(cursorX, cursorY);
                    WaveGrid.startTheme();
                    if (mode != 2) {
                        LevelMenu.initLevel();
                        LevelMenu.setGaugeState(13);
                    } else if (mode == 2) {
                        Sequencer.buildGoals(Sequencer.currentKey(), true);
                    }
                    PuzzleBoard.gameOverFlag = false;
                    Navigator.saveGame(mode, false, false);
                    setState(3);
                    if (mode == 2) {
                        GameState.openFromPlay(44, false);
                    }
                    GameBoard.transitionBlend = 0;
                    CommandDispatcher.playEvent(6);
                }
            }
            if (stateTicks == -1) {
                stateTicks = 0;
            }
        } else if (state == 8) {
            if (stateTimer == 0) {
                int focus = CellFocus.focusCell;
                boardExploded = true;
                int row = 0;
                int col = 0;
                int delay = 0;
                FixedMath.mulFixed(GridRenderer.originX, 65536);
                GameBoard.actOnCells(PuzzleBoard.cellLayers[13], 27, 0);
                if ((PuzzleBoard.cellLayers[14] & (1L << focus)) == 0L) {
                    GameBoard.setAction(focus, 52, 0);
                } else {
                    GameBoard.setAction(focus, 58, 0);
                }
                long allCells = PuzzleBoard.fullBoard & ~(1L << focus);
                for (int i = ByteUtils.nextSetBitFrom(allCells, 0); i != -1; i = ByteUtils.nextSetBitFrom(allCells, i + 1)) {
                    row = focus / 8;
                    col = focus % 8;
                    int cellRow = i / 8;
                    int cellCol = i % 8;
                    delay = -(Math.abs(row - cellRow) + Math.abs(col - cellCol));
                    GameBoard.setAction(i, 49, delay);
                }
            }
            if (stateTimer == 0 && (PuzzleBoard.cellLayers[14] & (1L << CellFocus.focusCell)) != 0L) {
                CommandDispatcher.playEvent(42);
            } else if (stateTimer == EntryTable.thresholds[29]) {
                CommandDispatcher.playEvent(42);
            }
            if (stateTimer >= 60 && GameBoard.isClear()) {
                setSubState(8);
                gameOver = true;
                setState(2);
            }
        } else if (state == 9) {
            if (stateTimer >= 15) {
                CellFocus.resolveFocus(CellFocus.focusCell);
            } else {
                SpriteTable.spawn(4, 14, CellFocus.focusCell, -1, -1, -1);
                if (stateTimer % 5 == 0) {
                    int shake = 16384 * Math.min(10, stateTimer / 5 + 1 << 1);
                    GameBoard.setCell(CellFocus.focusCell, 0, 0, shake, 5, 16L, true, shake);
                }
            }
        } else if (state == 11) {
            if (stateTimer == 0) {
                int startCell = (cursorY << 3) + cursorX;
                SpriteTable.spawn(18, 23, startCell, -1, -1, 0xDC);
                SpriteTable.spawn(18, 23, startCell, -1, -1, 0x28);
            }
            if (stateTimer >= 15) {
                if (moveInProgress) {
                    startTwist((cursorY << 3) + cursorX, true);
                } else {
                    setState(3);
                }
            }
        } else if (state == 12) {
            if (stateTimer == 1) {
                TextLayout.scrollRepeat = 1;
                TextLayout.scrollPadding = 0;
            }
            if (stateTimer >= 15 && TextLayout.scrollText.length() == 0) {
                Sequencer.finishRound();
            }
        } else if (state == 13) {
            if (stateTimer == 7) {
                CommandDispatcher.playEvent(53);
            }
            if (stateTimer < 15) {
                int sprite = stateTimer == 0 ? 40 : ByteUtils.nextRandomBounded(2) + 1;
                if (PuzzleBoard.selectedCell != -1) {
                    SpriteTable.spawn(sprite, 16, PuzzleBoard.selectedCell, HudPainter.sparkOriginX, HudPainter.sparkOriginY, -1);
                }
            } else if (!(SpriteTable.homingCount > 0 || !PuzzleBoard.finishedFlag)) {
                if (PuzzleBoard.selectedCell != -1) {
                    PuzzleBoard.pickCell(1L << PuzzleBoard.selectedCell, 12, 54, true, true);
                    PuzzleBoard.selectedCell = -1;
                }
                PuzzleBoard.sparkArrived = false;
                PuzzleBoard.finishedFlag = false;
                ActionQueue.queueTip(26);
                PuzzleBoard.phaseIndex -= 2;
                PuzzleBoard.turnCount = 1;
                LevelMenu.initLevel();
                endMove();
            }
            if (PuzzleBoard.sparkArrived && stateTimer % 4 == 0) {
                int shake = 16384 * Math.min(5, stateTimer / 4 + 1);
                GameBoard.setCell(PuzzleBoard.selectedCell, 0, 0, shake, 4, 16L, true, shake);
            }
        } else if (state == 15) {
            boolean hot = false;
            if (timerBoost < 6 && stateTimer % 6 == 0) {
                hot = true;
                timerBoost++;
                for (int i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], 0); i != -1; i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[13], i + 1)) {
                    if (i == CellFocus.focusCell) {
                        PuzzleBoard.cellLayers[21] |= 1L << i;
                        GameBoard.setAction(i, 28, 0);
                        continue;
                    }
                    if (PuzzleBoard.cellTimers[i] < 19 && (PuzzleBoard.cellLayers[21] & (1L << i)) == 0L) {
                        PuzzleBoard.cellTimers[i]++;
                        GameBoard.startBlink(i, 1, true, DrawUtils.halfPeriod(5));
                        if (timerBoost == 6) {
                            GameBoard.setAction(i, 34, 0);
                        }
                        hot = false;
                    }
                }
                for (int i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], 0); i != -1; i = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[14], i + 1)) {
                    if (PuzzleBoard.cellTimers[i] < 19 && (PuzzleBoard.cellLayers[21] & (1L << i)) == 0L) {
                        PuzzleBoard.cellTimers[i]++;
                    }
                    GameBoard.startBlink(i, 0, true, DrawUtils.halfPeriod(5));
                    hot = false;
                }
                if (hot) {
                    setState(7);
                }
            }
            if (!(timerBoost < 6)) {
                hot = true;
            }
            if (hot) {
                setState(7);
                PuzzleBoard.skipTimerTick = true;
                extraMoves++;
            }
        }
        if (mode != 2) {
            Score.tick();
        }
        GameBoard.computeVisibility();
        if (mode == 3) {
            if (replaying) {
                PuzzleBoard.timeLeft = savedTime;
            }
            if (state != 2 && state != 8) {
                boolean updateTimer = false;
                if (PuzzleBoard.timeLeft % 15 == 0 || replaying) {
                    updateTimer = true;
                }
                PuzzleBoard.timeLeft = Math.max(PuzzleBoard.timeLeft - 1, 0);
                if (PuzzleBoard.timeLeft % 15 == 0 || replaying) {
                    PuzzleBoard.hudCounter = Math.max(PuzzleBoard.timeLeft / 15, 0);
                }
                PuzzleBoard.scoreGain = PuzzleBoard.scoreBase = PuzzleBoard.timeLeft;
                if (PuzzleBoard.timeLeft == 0 && state == 3) {
                    ActionQueue.queueTip(17);
                    setSubState(8);
                    gameOver = true;
                    setState(2);
                    CommandDispatcher.playEvent(41);
                } else if (updateTimer && PuzzleBoard.hudCounter % 60 == 0) {
                    int minutes = PuzzleBoard.hudCounter / 60;
                    if (minutes > 0) {
                        int msgId = 150;
                        if (minutes > 1) {
                            msgId = 151;
                        }
                        LevelMenu.showMessage(msgId, minutes, false, false);
                        if (minutes != 5) {
                            CommandDispatcher.playEvent(33);
                        }
                    }
                }
            }
        }
        stateTimer++;
    }

    private static void resolveTurn(boolean delayed) {
        if (GameBoard.boardChanged) {
            GameBoard.boardChanged = false;
            PuzzleBoard.findRegions(PuzzleBoard.cellLayers, true);
        }
        boolean makeSpecials = endedRound || mode == 3 || mode == 2;
        PuzzleBoard.lockedMask = 0L;
        ByteUtils.fillInts(Score.cellPoints, -1);
        for (int i = 0; i < PuzzleBoard.regionCount; i++) {
            PuzzleBoard.cellLayers[21] |= PuzzleBoard.regionBits[i];
            PuzzleBoard.regionMask[i] = PuzzleBoard.regionBits[i];
        }
        if (PuzzleBoard.regionCount > 0) {
            long hit = PuzzleBoard.cellLayers[21] & PuzzleBoard.cellLayers[13];
            for (int i = ByteUtils.nextSetBitFrom(hit, 0); i != -1; i = ByteUtils.nextSetBitFrom(hit, i + 1)) {
                PuzzleBoard.addMeterStep(13, i);
            }
        }
        if (mode == 2) {
            Sequencer.updateMatches();
        }
        boolean bombSoundPlayed = false;
        boolean lockSoundPlayed = false;
        for (int r = 0; r < PuzzleBoard.regionCount; r++) {
            long regionMask = PuzzleBoard.regionMask[r];
            long lockedCells = PuzzleBoard.regionBits[r] & PuzzleBoard.cellLayers[10];
            if (!bombSoundPlayed && (PuzzleBoard.regionBits[r] & PuzzleBoard.cellLayers[13]) != 0L) {
                CommandDispatcher.playEvent(39);
                bombSoundPlayed = true;
            }
            if (!lockSoundPlayed && (PuzzleBoard.regionBits[r] & PuzzleBoard.cellLayers[10]) != 0L) {
                CommandDispatcher.playEvent(40);
                lockSoundPlayed = true;
            }
            int n = ByteUtils.popCount(PuzzleBoard.regionMask[r]);
            Score.scoreCell(r, regionMask, lockedCells);
            if (n > 3 && makeSpecials) {
                long runMask = PuzzleBoard.bestRun(PuzzleBoard.regionMask[r]);
                int runSize = ByteUtils.popCount(runMask);
                if (runSize > 3) {
                    if (runSize >= 6) {
                        if (PuzzleBoard.tryRegion(r, -1, 16, 32)) {
                            ActionQueue.queueTip(3);
                        }
                    } else if (runSize >= 5) {
                        if (PuzzleBoard.tryRegion(r, -1, 9, 24)) {
                            ActionQueue.queueTip(2);
                            Sequencer.starsMadeInMove++;
                        }
                    } else {
                        if (runSize >= 4) {
                            if (PuzzleBoard.tryRegion(r, -1, 8, 31)) {
                                ActionQueue.queueTip(1);
                                Sequencer.flamesMadeInMove++;
                            }
                        }
                    }
                } else if (n == 5) {
                    PuzzleBoard.matchPattern(r, true);
                }
            } else {
                GameBoard.destroyCells(PuzzleBoard.regionBits[r] & PuzzleBoard.cellLayers[21] & ~PuzzleBoard.cellLayers[12], 0);
            }
            Score.finishCell(r);
        }
        if (delayed) {
            PuzzleBoard.commitPending(delayed);
        }
        PuzzleBoard.recalcMask(true);
        if (PuzzleBoard.hotMask == -1L && PuzzleBoard.deferredMask != 0L) {
            applyPendingInputs();
        }
        if (mode == 2) {
            Sequencer.buildGoals(Sequencer.currentKey(), true);
        }
        if (PuzzleBoard.multiplier >= 2) {
            GameBoard.pushNeighbours(Math.min(PuzzleBoard.multiplier - 1, 4));
        }
        if (PuzzleBoard.regionCount == 0) {
            finishTurn();
            return;
        }
        GameBoard.setCursorAnim(1, 0, -1);
        if (PuzzleBoard.hotMask == -1L) {
            setState(7);
        } else {
            setState(14);
        }
    }

    private static void finishTurn() {
        if (PuzzleBoard.regionCount == 0) {
            PuzzleBoard.clearMarkedLayer();
            PuzzleBoard.expireCountdowns();
            if (goalReached) {
                PuzzleBoard.lockPending = false;
                PuzzleBoard.doomPending = false;
            }
            if (PuzzleBoard.lockPending) {
                PuzzleBoard.placeLockWarning(PuzzleBoard.fillBoard);
                PuzzleBoard.lockPending = false;
            }
            if (PuzzleBoard.doomPending && PuzzleBoard.pickCell(PuzzleBoard.fillBoard, 15, 56, false, true) != -1) {
                PuzzleBoard.waitTicks++;
                PuzzleBoard.doomPending = false;
                CommandDispatcher.playEvent(33);
            }
            if (PuzzleBoard.noMatchTwist) {
                rollHazard(PuzzleBoard.fullBoard, true, false, false);
            }
            PuzzleBoard.tickTimers(PuzzleBoard.noMatchTwist);
            if (PuzzleBoard.finishedFlag) {
                setState(13);
                return;
            }
            endMove();
            PuzzleBoard.trySolve(false);
            return;
        }
        resolveTurn(false);
    }

    static void setState(int state) {
        if (Game2.state == 2) {
            goalReached = false;
        }
        switch (state) {
            case 2:
                PuzzleBoard.flamesCarried = ByteUtils.popCount(PuzzleBoard.cellLayers[8]);
                PuzzleBoard.starsCarried = ByteUtils.popCount(PuzzleBoard.cellLayers[9]);
                PuzzleBoard.lightningsCarried = ByteUtils.popCount(PuzzleBoard.cellLayers[12]);
                PuzzleBoard.supernovasCarried = ByteUtils.popCount(PuzzleBoard.cellLayers[16]);
                setSubState(7);
                break;
            case 12:
                if (LevelMenu.pulseState != 1) {
                    LevelMenu.pulseState = 1;
                    LevelMenu.pulseTimer = 0;
                }
                break;
            case 6:
                GameBoard.blinkPending = false;
                break;
            case 7:
                if (PuzzleBoard.regionCount != 0 && Game2.state != 14) {
                    playMatchSound();
                }
                break;
            case 13:
                PuzzleBoard.selectNext();
                break;
            case 14:
                hotResolved = false;
                break;
            case 15:
                timerBoost = 0;
                break;
            case 3:
                ActionQueue.showPendingTip(false, false);
                break;
            default:
                break;
        }
        Game2.state = state;
        stateTimer = -1;
    }

    static void setSubState(int subState) {
        Game2.subState = subState;
        stateTicks = -1;
        if (Game2.subState == 7) {
            if (mode == 3 && !boardExploded) {
                LevelMenu.showMessage(152, -1, true, false);
            } else if (gameOver) {
                LevelMenu.showMessage(142, -1, true, false);
            } else {
                LevelMenu.showMessage(144, -1, true, true);
                CommandDispatcher.playEvent(41);
                LevelMenu.phase = 3;
                LevelMenu.selection = -1;
            }
            if (LevelMenu.pulseState != 1) {
                LevelMenu.pulseState = 1;
                LevelMenu.pulseTimer = 0;
            }
        } else if (Game2.subState == 8) {
            LevelMenu.mode = 8;
            GameBoard.filledRows = 0L;
            GameBoard.fillStep = -1;
        } else if (Game2.subState == 4) {
            GameBoard.filledRows = 0L;
            GameBoard.fillStep = -1;
            GameBoard.refreshView();
        } else if (Game2.subState == 0) {
            if (PuzzleBoard.gameOverFlag) {
                CommandDispatcher.playEvent(47);
            }
            WaveGrid.nextTheme(mode);
        } else if (Game2.subState == 3) {
            if (!PuzzleBoard.startedFlag || PuzzleBoard.gameOverFlag) {
                ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
                PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
                if (PuzzleBoard.gameOverFlag) {
                    PuzzleBoard.applyDifficulty(mode, Sequencer.stage, true);
                }
                if (mode == 0 && levelIndex >= 3) {
                    PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 7, -1, false, true);
                    if (ByteUtils.nextRandomBounded(100) < 30) {
                        PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 7, -1, false, true);
                    }
                }
                SpriteTable.clearSlots(true);
                PuzzleBoard.pulseCells(8, PuzzleBoard.flamesCarried, 31);
                PuzzleBoard.pulseCells(9, PuzzleBoard.starsCarried, 24);
                PuzzleBoard.pulseCells(12, PuzzleBoard.lightningsCarried, 26);
                PuzzleBoard.pulseCells(16, PuzzleBoard.supernovasCarried, 32);
                GameBoard.emitMask = 0L;
                LevelMenu.meterStep = 0;
            }
        } else if (Game2.subState == 9) {
            pendingMask = PuzzleBoard.cellLayers[12];
        } else if (Game2.subState == 5) {
            PuzzleBoard.scoreGain = 0;
            PuzzleBoard.scoreBase = 0;
        }
    }

    private static boolean isPlaying() {
        return state == 3;
    }

    static void dispatchKey() {
        boolean selectionMade = false;
        if (!replaying && state != 2 && state != 8 && state != 9) {
            int oldX = cursorX;
            int oldY = cursorY;
            selectionMade = false;
            if ((GameState.inputMask & 0x4000) != 0 || GameState.heldFor(16384, 5)) {
                if (cursorY > 0) {
                    cursorY--;
                    selectionMade = true;
                } else {
                    cursorY = 6;
                    selectionMade = true;
                }
            } else if ((GameState.inputMask & 0x8000) != 0 || GameState.heldFor(32768, 5)) {
                if (cursorY < 6) {
                    cursorY++;
                    selectionMade = true;
                } else {
                    cursorY = 0;
                    selectionMade = true;
                }
            }
            if ((GameState.inputMask & 0x1000) != 0 || GameState.heldFor(4096, 5)) {
                if (cursorX > 0) {
                    cursorX--;
                    selectionMade = true;
                } else {
                    cursorX = 6;
                    selectionMade = true;
                }
            } else if ((GameState.inputMask & 0x2000) != 0 || GameState.heldFor(8192, 5)) {
                if (cursorX < 6) {
                    cursorX++;
                    selectionMade = true;
                } else {
                    cursorX = 0;
                    selectionMade = true;
                }
            }
            if ((GameState.inputMask & 0x10000) != 0 && isPlaying()) {
                startTwist((cursorY << 3) + cursorX, false);
            }
            GameBoard.clipCursor(oldX, oldY);
        }
        if ((GameState.inputMask & 0x800000) != 0) {
            dispatchKeyAction(1);
        }
        if ((GameState.inputMask & 0x400000) != 0) {
            dispatchKeyAction(0);
        }
        // Pointer cells 5..53 map onto the 7x7 board
        if (SlotMenu.hoverIndex < 5 || SlotMenu.hoverIndex >= 6 + 8 * 6) {
            if (SlotMenu.state == 1) {
                wasSelecting = false;
            }
        } else {
            if (SlotMenu.state != -1) {
                int targetX = (SlotMenu.hoverIndex - 5) % 7;
                int targetY = (SlotMenu.hoverIndex - 5) / 7;
                if (cursorX != targetX || cursorY != targetY) {
                    GameBoard.clipCursor(cursorX, cursorY);
                    cursorX = targetX;
                    cursorY = targetY;
                    GameBoard.clipCursor(cursorX, cursorY);
                    wasSelecting = true;
                }
            }
            if (SlotMenu.state == 1) {
                if (!wasSelecting || reviewMode) {
                    if (SlotMenu.hoverIndex - 5 == cursorX + cursorY * 7 && isPlaying()) {
                        startTwist((cursorY << 3) + cursorX, false);
                    }
                } else {
                    wasSelecting = false;
                }
            }
        }
    }

    private static void dispatchKeyAction(int action) {
        for (int i = 0; i < 2; i++) {
            int idx = KeyState.softKeyIndex[i];
            if (idx != -1 && KeyState.keySides[idx] == action) {
                if (idx == 2) {
                    if (state == 2) {
                        CommandDispatcher.playEvent(1, true);
                        GameState.openFromPlay(14, false);
                    } else {
                        Progress.openPauseMenu(mode);
                    }
                } else if (idx == 3 && hasSaved) {
                    int offset = Navigator.baseOffset + mode * Navigator.slotLength;
                    for (int i2 = 0; i2 < Navigator.slotLength; i2++) {
                        Navigator.storage[offset + i2] = saveBuffer[i2];
                    }
                    long done = ActionQueue.shownTips;
                    savedTime = PuzzleBoard.timeLeft;
                    PuzzleBoard.loadGame(mode, true);
                    ActionQueue.shownTips = done;
                    replaying = true;
                    LevelMenu.setOverlay(true);
                    LevelMenu.scrollPos = 0;
                    LevelMenu.pulseState = 1;
                    LevelMenu.pulseTimer = 0;
                }
            }
        }
    }

    static void startTwist(int cell, boolean restore) {
        if (!restore && !PuzzleBoard.rotateBlock(cell, true, PuzzleBoard.cellLayers, true)) {
            return;
        }
        moveInProgress = true;
        SpriteTable.removeMatching(23, -1, true);
        if (!restore) {
            PuzzleBoard.movesMade++;
            if (PuzzleBoard.movesMade >= 2) {
                ActionQueue.queueTip(9);
            }
            seed = System.currentTimeMillis();
            Navigator.saveGame(mode, false, false);
            resetControls();
            hasSaved = false;
        }
        PuzzleBoard.random.setSeed(seed);
        setState(4);
        PuzzleBoard.scrollOffset = 0;
        if (PuzzleBoard.streak > 0) {
            PuzzleBoard.speed = -1;
        } else {
            PuzzleBoard.speed = Math.max(-1, PuzzleBoard.speed - 1);
        }
    }

    private static void applyPendingInputs() {
        if (GameBoard.chainMask == -1L && (PuzzleBoard.cellLayers[9] & PuzzleBoard.deferredMask) != 0L) {
            int idx = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[9] & PuzzleBoard.deferredMask, 0);
            PuzzleBoard.markPlaced(1L << idx, true);
        }
        PuzzleBoard.expandPieces(PuzzleBoard.cellLayers[8] & PuzzleBoard.deferredMask, true);
        if (GameBoard.chainMask == -1L && (PuzzleBoard.cellLayers[16] & PuzzleBoard.deferredMask) != 0L) {
            int idx = ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[16] & PuzzleBoard.deferredMask, 0);
            PuzzleBoard.spreadFromCells(1L << idx);
        }
        if (GameBoard.chainMask == -1L && (PuzzleBoard.cellLayers[12] & PuzzleBoard.deferredMask) != 0L) {
            if (state == 14) {
                int idx = ByteUtils.nextSetBitFrom(PuzzleBoard.hotMask, 0);
                int layer = PuzzleBoard.findLayer(1L << idx);
                long optMask = PuzzleBoard.cellLayers[12] & PuzzleBoard.cellLayers[layer] & PuzzleBoard.deferredMask & ~PuzzleBoard.hotMask;
                if (optMask != 0L) {
                    PuzzleBoard.expandPieces(optMask, true);
                }
            } else if (PuzzleBoard.hotMask == -1L) {
                PuzzleBoard.hotMask = 1L << ByteUtils.nextSetBitFrom(PuzzleBoard.cellLayers[12] & PuzzleBoard.deferredMask, 0);
                setState(14);
            }
        }
    }

    static final void addScoreBits(long cells) {
        int n = ByteUtils.popCount(cells);
        cellsCleared += n;
        Sequencer.gemsCleared += n;
        Sequencer.gemsClearedInMove += n;
        int coal = ByteUtils.popCount(PuzzleBoard.cellLayers[7] & cells);
        Sequencer.coalSmashed += coal;
        Sequencer.coalSmashedInMove += coal;
    }

    static final void addTurnBits(long cells) {
        int n = ByteUtils.popCount(cells);
        Sequencer.flamesFired += n;
        Sequencer.flamesFiredInMove += n;
        PuzzleBoard.flamesFired += n;
    }

    static final void addCountBits(long cells) {
        int n = ByteUtils.popCount(cells);
        Sequencer.starsFiredInMove += n;
        Sequencer.starsFired += n;
    }

    static void playMatchSound() {
        int comboIndex = Math.min(PuzzleBoard.multiplier, CommandDispatcher.comboSounds.length - 1);
        if (PuzzleBoard.multiplier > 1) {
            CommandDispatcher.playEvent(CommandDispatcher.comboSounds[Math.max(comboIndex, 0)]);
            return;
        }
        // meter level -> match-sound table (0 small, 1 medium, 2 large, 3+ xl), one per meter level
        LevelMenu.index = Math.min(LevelMenu.level, "\u0000\u0001\u0002\u0003\u0004".length() - 1);
        "\u0000\u0001\u0002\u0003\u0004".charAt(Math.min(LevelMenu.index, "\u0000\u0001\u0002\u0003\u0004".length() - 1));
        if (LevelMenu.meterStep != 0) {
            LevelMenu.offset = Math.max(LevelMenu.meterStep - 1, 0);
        }
        switch (LevelMenu.index) {
            case 0:
                playFromTable(CommandDispatcher.smallMatchSounds, LevelMenu.offset);
                break;
            case 1:
                playFromTable(CommandDispatcher.mediumMatchSounds, LevelMenu.offset);
                break;
            case 2:
                playFromTable(CommandDispatcher.largeMatchSounds, LevelMenu.offset);
                break;
            default:
                playFromTable(CommandDispatcher.xlMatchSounds, LevelMenu.offset);
                break;
        }
    }

    private static void playFromTable(int[] table, int offset) {
        CommandDispatcher.playEvent(table[Math.min(table.length - 1, offset)]);
    }

    // Rolls whether an obstacle comes after a move: a doom, a bomb, a lock warning or coal (the PuzzleBoard flags doomPending, bombPending, lockPending, coalPending)
    private static int rollHazard(long available, boolean badTwist, boolean allowMulti, boolean secondRoll) {
        boolean hazardPending = PuzzleBoard.doomPending || PuzzleBoard.lockPending
                || PuzzleBoard.bombPending || PuzzleBoard.coalPending;
        if (mode != 1 && (mode != 0 || levelIndex > 0)) {
            int chance = 0;
            int count = ByteUtils.popCount(PuzzleBoard.cellLayers[10] | PuzzleBoard.cellLayers[11]
                    | PuzzleBoard.cellLayers[15] | PuzzleBoard.cellLayers[14]);
            boolean allowLock = count < 15 && PuzzleBoard.bombsCleared >= 1;
            if (allowLock && mode == 0 && levelIndex < 3) {
                allowLock = false;
            }
            boolean allowBomb = !badTwist;
            if (allowBomb && mode == 0 && levelIndex < 1) {
                allowBomb = false;
            }
            boolean allowCoal = !badTwist && PuzzleBoard.flamesFired >= 1;
            int bias = 90;
            if (mode == 0) {
                int baseChance;
                if (badTwist) {
                    int obstacles = count + ByteUtils.popCount(PuzzleBoard.cellLayers[13]);
                    baseChance = Math.min(Math.max(levelIndex - 2 - obstacles, 0), 50);
                } else {
                    int obstacles = ByteUtils.popCount(PuzzleBoard.cellLayers[7]) + ByteUtils.popCount(PuzzleBoard.cellLayers[13])
                            + ByteUtils.popCount(PuzzleBoard.cellLayers[14]);
                    baseChance = Math.max((levelIndex - obstacles) * 10, 0);
                }
                chance = PuzzleBoard.scaleScore(baseChance);
                int divisor = Math.max(PuzzleBoard.chainCount - 1, 0) + (PuzzleBoard.multiplier - 1) + extraMoves;
                if (divisor > 0) {
                    chance /= divisor * 2;
                }
            } else if (mode == 3) {
                if (badTwist) {
                    return -1;
                }
                if (secondRoll) {
                    chance = 20 - (ByteUtils.popCount(PuzzleBoard.cellLayers[7]) << 1);
                    allowBomb = false;
                } else {
                    chance = 20;
                }
                int divisor = Math.max(PuzzleBoard.chainCount - 1, 0) + (PuzzleBoard.multiplier - 1) + extraMoves;
                if (divisor > 0) {
                    chance /= divisor * 2;
                }
                allowLock = false;
            } else if (mode == 2) {
                if (Sequencer.coalChance > 0) {
                    if (badTwist || ByteUtils.popCount(PuzzleBoard.cellLayers[7]) >= 30) {
                        return -1;
                    }
                    chance = Sequencer.coalChance;
                    allowBomb = false;
                    allowLock = false;
                } else if (Sequencer.hazardChance > 0) {
                    if (Sequencer.bombTimerCut > 0) {
                        bias = 80;
                    }
                    chance = Sequencer.hazardChance;
                    allowCoal = false;
                    int divisor = Math.max(PuzzleBoard.chainCount - 1, 0) + (PuzzleBoard.multiplier - 1) + extraMoves;
                    if (divisor > 0) {
                        chance /= divisor * 2;
                    }
                    if (badTwist) {
                        allowLock = true;
                        if (Sequencer.bombTimerCut > 0) {
                            chance = Sequencer.bombTimerCut * 3;
                        }
                    } else if (ByteUtils.popCount(PuzzleBoard.cellLayers[13]) == 0
                            || ByteUtils.popCount(PuzzleBoard.cellLayers[15]) == 0
                            && ByteUtils.popCount(PuzzleBoard.cellLayers[14]) == 0) {
                        allowBomb = true;
                        allowLock = false;
                        chance = 100;
                        extraMoves = 0;
                    } else {
                        if (ByteUtils.popCount(PuzzleBoard.cellLayers[13]) >= 15) {
                            allowBomb = false;
                        }
                        allowLock = count < 15;
                    }
                }
            }
            if (goalReached) {
                return -1;
            }
            if (chance > 0) {
                int rawRoll = ByteUtils.nextBounded(100, PuzzleBoard.random);
                if (rawRoll < chance) {
                    if (hazardPending) {
                        return -1;
                    }
                    if (PuzzleBoard.mayPlaceDoom() && ByteUtils.popCount(available) > 0) {
                        PuzzleBoard.doomPending = true;
                        return 3;
                    }
                    if (allowLock && allowBomb) {
                        int roll = ByteUtils.nextBounded(100, PuzzleBoard.random);
                        if (roll < bias) {
                            allowLock = false;
                        } else {
                            allowBomb = false;
                        }
                    }
                    if (!allowLock) {
                        int coal = ByteUtils.popCount(PuzzleBoard.cellLayers[7]);
                        int bombs = ByteUtils.popCount(PuzzleBoard.cellLayers[13]);
                        boolean placeBomb = allowBomb && (bombs <= coal || !allowCoal) && ByteUtils.popCount(available) > 0;
                        if (placeBomb && allowCoal && bombs == coal) {
                            placeBomb = ByteUtils.nextBounded(2, PuzzleBoard.random) == 0;
                        }
                        if (placeBomb) {
                            PuzzleBoard.bombPending = true;
                            return 2;
                        }
                        if (allowCoal) {
                            PuzzleBoard.coalPending = true;
                        }
                    } else {
                        PuzzleBoard.lockPending = true;
                    }
                } else {
                    PuzzleBoard.coalPending = false;
                    PuzzleBoard.bombPending = false;
                    PuzzleBoard.lockPending = false;
                    PuzzleBoard.doomPending = false;
                }
            }
            return -1;
        }
        return -1;
    }

    static void advanceScore() {
        if (mode == 0 || mode == 1) {
            if (PuzzleBoard.scoreBase >= PuzzleBoard.timeLimit) {
                goalReached = true;
                extraMoves++;
                PuzzleBoard.scoreGain = PuzzleBoard.scoreBase = PuzzleBoard.timeLimit;
            } else if (PuzzleBoard.scoreGain > 0 && PuzzleBoard.scoreBase < PuzzleBoard.scoreGain) {
                PuzzleBoard.scoreBase++;
            }
        }
    }

    private static void endMove() {
        boolean explode = false;
        boolean pending = false;
        int expiredBomb = PuzzleBoard.takeExpiredCell(13);
        int expiredDoom = PuzzleBoard.takeExpiredCell(14);
        if (goalReached || expiredDoom == -1 && expiredBomb == -1) {
            PuzzleBoard.points += Math.max(PuzzleBoard.multiplier - 1, 0) * 5;
            // praise thresholds (points): 10, 20, 30, a plain choice; 30 also offers the replay
            if (mode != 2 && PuzzleBoard.points >= (short) "\n\u0014\u001e".charAt(0) && !goalReached) {
                int idx = 0;
                for (int i = 0; i < "\n\u0014\u001e".length(); i++) {
                    if (PuzzleBoard.points >= (short) "\n\u0014\u001e".charAt(i)) {
                        idx = i;
                    } else {
                        break;
                    }
                }
                int sz = messages[idx].length();
                int ch = messages[idx].charAt(0);
                if (sz > 1) {
                    ch = messages[idx].charAt(ByteUtils.nextRandomBounded(sz));
                }
                LevelMenu.showMessage(ch, -1, false, true);
            }
            if (mode == 2) {
                pending = Sequencer.checkSolved();
            }
            Sequencer.resetCounters();
            int rounds = Math.max(0, PuzzleBoard.multiplier);
            Score.recordRound(waitCounter, cellsCleared, rounds, PuzzleBoard.phaseIndex);
            Score.recordBest(waitCounter, cellsCleared, rounds, PuzzleBoard.phaseIndex);
            waitCounter = 0;
            extraMoves = 0;
            moveInProgress = false;
            cellsCleared = 0;
            PuzzleBoard.multiplier = 1;
            PuzzleBoard.chainCount = 0;
            Score.lastPending = 0L;
            if (!goalReached && mode != 2 && mode != 3 && PuzzleBoard.points >= 30) {
                int offset = Navigator.baseOffset + mode * Navigator.slotLength;
                for (int i1 = 0; i1 < Navigator.slotLength; i1++) {
                    saveBuffer[i1] = Navigator.storage[offset + i1];
                }
                if (replaying) {
                    LevelMenu.pulseTimer = 20;
                    LevelMenu.pulseState = 0;
                    LevelMenu.scrollPos = -1;
                    LevelMenu.setOverlay(false);
                    GameBoard.clipCursor(cursorX, cursorY);
                }
                replaying = false;
                hasSaved = true;
                KeyState.mapKeyIndex(3);
                ActionQueue.queueTip(21);
            } else {
                replaying = false;
            }
            PuzzleBoard.points = 0;
            ActionQueue.showPendingTip(false, false);
            Navigator.saveGame(mode, false, false);
        } else {
            explode = expiredDoom != -1;
            if (explode) {
                CellFocus.focusCell = expiredDoom;
                if (mode == 2) {
                    puzzleBlownUp = true;
                }
            } else if (expiredBomb != -1) {
                if (mode == 0) {
                    CellFocus.focusCell = expiredBomb;
                    GameBoard.setAction(expiredBomb, 35, 0);
                    GameBoard.startBlink(CellFocus.focusCell, 3, false, -1);
                    setState(9);
                    return;
                }
                explode = true;
                CellFocus.focusCell = expiredBomb;
                if (mode == 2) {
                    puzzleBlownUp = true;
                }
            }
        }
        if (!PuzzleBoard.noMatchTwist) {
            PuzzleBoard.streak++;
        }
        if (PuzzleBoard.streak >= 1) {
            ActionQueue.queueTip(9);
        }
        if (PuzzleBoard.streak >= 5) {
            ActionQueue.queueTip(10);
        }
        if (explode) {
            setState(8);
        } else if (!pending) {
            setState(3);
        }
    }

    static void finishFocus() {
        if (PuzzleBoard.chancesLeft == 0) {
            setState(8);
            return;
        }
        if (ByteUtils.popCount(PuzzleBoard.cellLayers[13]) == 1 && PuzzleBoard.cellLayers[14] == 0L) {
            PuzzleBoard.cellLayers[21] |= 1L << CellFocus.focusCell;
            GameBoard.setAction(CellFocus.focusCell, 28, 0);
            GameBoard.blinkStep[CellFocus.focusCell] = -1;
            setState(7);
            return;
        }
        GameBoard.setAction(CellFocus.focusCell, 28, 0);
        GameBoard.blinkStep[CellFocus.focusCell] = -1;
        setState(15);
    }

    static void resetControls() {
        GameBoard.clipSoftKeys(true, true);
        KeyState.resetSoftKeys();
        KeyState.mapKeyIndex(2);
    }

    static void endGame() {
        GameBoard.refreshView();
        setSubState(8);
        gameOver = true;
        setState(2);
    }

    private static boolean wasSelecting = false;
    private static String[] messages = { "\u0099\u009a", "\u009b\u009c", "\u009d\u009e" }; // texts 153..158

    public static final int EMPTY_LENGTH = "".length();
    public static final int LAST_INDEX = EMPTY_LENGTH - 1;
}
