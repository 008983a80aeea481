// The screen manager: the current screen, its items and their values, the frame's input and the menu update
public final class GameState {
    static final int MAIN_MENU = 1;

    static int screenId = -1;
    static int transitionMode = -1;
    static boolean useAltLayout;
    static boolean gridMode;
    static boolean showExtraMarker = true;
    static int viewWidth, viewHeight, listX, listY;
    static int clipX, clipY, clipWidth, clipHeight;
    static int contentX, contentWidth, listTop;
    static int popupX, popupY, popupWidth, popupHeight;
    static int animFrame;
    static int frameCount;
    static int inputMask;
    static int[] selectedOption = new int[64];
    static int heldFrames;

    // per screen id: its type (the painter ScreenPainter.paintScreen hands it to; 9 = none), item values, item texts
    // 0 title, 1 main menu wheel, 2 language (first run), 5 modes, 9 options, 10 help, 12 about, 14 pause, 15 quit
    // confirm, 17 Challenge stages, 20 results, 43 tip, 44 puzzle goal, 52/53/54 Challenge results, 61 exit confirm
    static final String types = "\u0009\u0006\u0001\u0009\u0009\u0001\u0001\u0009\u0009\u0002\u0008\u0009\u0008\u0009\u0007\u0007\u0009\u0001\u0009\u0009\u0003\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0005\u0005\u0009\u0009\u0009\u0009\u0009\u0009\u0009\u0005\u0005\u0005\u0009\u0009\u0009\u0009\u0009\u0009\u0001\u0009\u0009";
    static final int[][] values = new int[64][];
    static final int[][] texts = new int[64][];
    // the title text of each screen (list title, popup or info text), and the screen each was opened from (-1 = play)
    static final int[] titles = new int[64];
    static final int[] openedFrom = new int[64];
    // sound: 0 off, 1 on (the game's sounds), 2 music (the level tracks in play: CommandDispatcher.musicMode 1)
    static int soundMode = 1;
    // the mode chosen on the mode list, while screen 6 asks whether to continue its saved game
    static int chosenMode;
    // the long texts of help and about, joined from their text ids
    static final int[][] pages = new int[64][];
    // the soft keys of play while a screen opened from play covers the board
    static final int[] playKeys = new int[2];

    static {
        // main menu wheel: play, options, help, about, exit
        values[MAIN_MENU] = new int[] {5, 9, 10, 12, 61};
        texts[MAIN_MENU] = new int[] {28, 29, 30, 31, 32};
        // values: < 64 open that screen, 62 exit, 63 back, 64.. language, 70.. mode, 80.. Challenge stage,
        // 98 sound row, 99 language row, 102 close popup, 103 resume, 104 quit to the main menu
        values[2] = new int[] {64, 65, 66, 67, 68};
        texts[2] = new int[] {0, 1, 2, 3, 4};
        titles[2] = 5;
        values[5] = new int[] {70, 71, 72, 73};
        texts[5] = new int[] {33, 34, 35, 36};
        titles[5] = 28;
        // continue the mode's saved game or start a new one
        values[6] = new int[] {93, 94};
        texts[6] = new int[] {42, 43};
        titles[6] = 28;
        values[9] = new int[] {98, 99};
        texts[9] = new int[] {47, 48};
        titles[9] = 29;
        values[14] = new int[] {103, 9, 10, 15};
        texts[14] = new int[] {44, 29, 30, 45};
        titles[14] = 52;
        values[15] = new int[] {104, 63};
        texts[15] = new int[] {57, 58};
        titles[15] = 49;
        values[17] = new int[13];
        texts[17] = new int[13];
        for (int i = 0; i < 13; ++i) {
            values[17][i] = 80 + i;
            texts[17][i] = 53;
        }
        titles[17] = 35;
        values[20] = new int[] {104};
        texts[20] = new int[] {46};
        titles[20] = 59;
        values[61] = new int[] {62, 63};
        texts[61] = new int[] {57, 58};
        titles[61] = 51;
        titles[10] = 30;
        titles[12] = 31;
        pages[10] = new int[] {96, 97, 98, 99};
        pages[12] = new int[] {100};
        // popups: one item, the popup itself (SlotMenu.tryOpen registers it with value 102)
        for (int i = 43; i < 55; i = i == 44 ? 52 : i + 1) {
            values[i] = new int[] {102};
            texts[i] = new int[] {67};
        }
        titles[52] = 101;
        titles[53] = 102;
        titles[54] = 103;
        titles[44] = 87;
    }

    static int screenType(int screen) {
        return screen < 0 || screen >= types.length() ? 9 : types.charAt(screen);
    }

    static int frameOf(int frames, int tick) {
        return DrawUtils.pingPong(frames, tick);
    }

    // frame of a looping animation of n frames on the global clock
    static int loopFrame(int frames) {
        return frameCount % frames;
    }

    static int optionCount(int screen) {
        return screen < 0 || values[screen] == null ? 0 : values[screen].length;
    }

    static int optionOffset(int screen) {
        int offset = 0;
        for (int i = 0; i < screen; ++i) {
            offset += optionCount(i);
        }
        return offset;
    }

    static int optionValue(int screen, int i) {
        return values[screen][i];
    }

    // the touch kind of an item: its text id, or -1 where the rows share one text (matched by value)
    static int optionKind(int screen, int i) {
        return screen == 17 ? -1 : texts[screen][i];
    }

    static int optionTextId(int screen, int i) {
        return texts[screen][i];
    }

    static int titleTextId(int screen) {
        return optionTextId(screen, selectedOption[screen]);
    }

    // open a screen from the current one; back returns to it
    static void open(int screen) {
        openedFrom[screen] = screenId;
        setScreen(screen);
    }

    static void back() {
        if (screenId == MAIN_MENU) {
            return;
        }
        int to = openedFrom[screenId];
        if (screenId == 20) {
            // the results lead back to the main menu
            quitToMenu();
        } else if (screenId == 54 || screenId == 52 && Sequencer.stepCounts[Sequencer.stage] < 7) {
            // Challenge failed: the same puzzle again; solved: the stage's next puzzle
            startMode(2, Sequencer.stage);
        } else if (screenId == 52 || screenId == 53) {
            // the stage or all puzzles solved: back to the stage list
            Game2.resetState();
            gridMode = false;
            setScreen(17);
            openedFrom[17] = 5;
        } else if (to == -1) {
            resumePlay();
            // the soft keys play had mapped (Menu, and Replay after a great move)
            KeyState.softKeyIndex[0] = playKeys[0];
            KeyState.softKeyIndex[1] = playKeys[1];
        } else {
            setScreen(to);
        }
    }

    static void resumePlay() {
        CommandDispatcher.musicMode = soundMode == 2 ? 1 : 0;
        screenId = -1;
        transitionMode = -1;
        SlotMenu.clearAll();
        Game2.resetControls();
        GameBoard.refreshView();
        // the 7x7 block positions are the touch slots of play (5..53)
        PuzzleBoard.addTouchSlots();
    }

    static void startMode(int mode, int level) {
        if (!Game2.slotEnabled[mode]) {
            return;
        }
        PuzzleBoard.startGame(mode, level, false);
        gridMode = true;
        resumePlay();
    }

    static void quitToMenu() {
        Game2.resetState();
        gridMode = false;
        setScreen(MAIN_MENU);
    }

    static void applyValue(int value) {
        if (value < 62) {
            if (value == 17 || screenType(value) == 9) {
                // Challenge opens its stage list through its mode value
                return;
            }
            open(value);
        } else if (value == 62) {
            ((Game) Config.owner).quit();
        } else if (value == 63) {
            back();
        } else if (value < 69) {
            TextLayout.loadTextSet(value - 64);
            saveSettings();
            back();
        } else if (value < 74 && Navigator.hasGame(value - 70) && Game2.slotEnabled[value - 70]) {
            chosenMode = value - 70;
            open(6);
        } else if (value < 74 || value == 94) {
            if (value == 94) {
                value = 70 + chosenMode;
            }
            if (value == 72) {
                if (Game2.slotEnabled[2]) {
                    open(17);
                }
            } else {
                startMode(value - 70, 0);
            }
        } else if (value < 93) {
            if (Sequencer.stepCounts[value - 80] != -1 && Sequencer.stepCounts[value - 80] < 7) {
                startMode(2, value - 80);
            }
        } else if (value == 93) {
            PuzzleBoard.continueGame(chosenMode);
            gridMode = true;
            resumePlay();
        } else if (value == 98) {
            soundMode = (soundMode + 1) % 3;
            CommandQueue.init(1, soundMode != 0);
            saveSettings();
        } else if (value == 99) {
            TextLayout.loadTextSet((Math.max(TextLayout.languageIndex, 0) + 1) % 5);
            saveSettings();
            setScreen(screenId);
        } else if (value == 102) {
            back();
        } else if (value == 103) {
            back();
        } else if (value == 104) {
            quitToMenu();
        }
    }

    // the settings store "o": the language (-1 until chosen) and the sound mode
    static void saveSettings() {
        RecordStorage.writeRecordStore("o", new byte[] {(byte) TextLayout.languageIndex, (byte) soundMode}, 1, 2);
    }

    static void loadSettings() {
        byte[] o = RecordStorage.readRecordStore("o");
        TextLayout.loadTextSet(o == null ? -1 : o[0]);
        soundMode = o == null ? 1 : o[1];
        CommandQueue.init(1, soundMode != 0);
    }

    static int lineInset(int screen) {
        return 0;
    }

    static int lineHeight(int screen, boolean selected) {
        return Config.spriteHeight(selected ? 130 : 53);
    }

    static int lineTop(int screen) {
        return 0;
    }

    static int lineSpan(int screen) {
        return optionCount(screen) * rowStep(screen);
    }

    // 1: the touch scroll area of a text reaches down to the soft keys
    static int layoutMode(int screen) {
        return 1;
    }

    // the distance between two list rows
    static int rowStep(int screen) {
        return screen == 17 ? lineHeight(screen, false) : lineHeight(screen, false) + 6;
    }

    static void onLoadComplete() {
    }

    // a held key repeats after the given number of frames
    static boolean heldFor(int mask, int frames) {
        if ((KeyState.getKeyState() & mask) == 0) {
            return false;
        }
        return ++heldFrames > frames && heldFrames % 2 == 0;
    }

    static void setScreen(int screen) {
        if (screenId == -1 && gridMode) {
            // opened from play (a tip, the pause menu, a result): back returns to play
            openedFrom[screen] = -1;
            playKeys[0] = KeyState.softKeyIndex[0];
            playKeys[1] = KeyState.softKeyIndex[1];
        }
        screenId = screen;
        animFrame = 0;
        viewWidth = Config.screenWidth;
        viewHeight = Config.screenHeight;
        listX = 0;
        listY = 0;
        SlotMenu.clearAll();
        SlotMenu.visible = true;
        int type = screenType(screen);
        transitionMode = type == 7 || gridMode && type != 8 ? 2 : 0;
        KeyState.resetSoftKeys();
        if (optionCount(screen) > 0 || type == 5) {
            KeyState.mapKeyIndex(0);
        }
        if (screen != MAIN_MENU && screen != 0) {
            KeyState.mapKeyIndex(1);
        }
        if (screen == MAIN_MENU) {
            WheelView.setTargetWidth(screen);
        }
        int width = Config.screenWidth - 32;
        int font = FontMetrics.fontHeight(0);
        if (type == 8) {
            // help and about: the joined pages wrapped in the area between the title and the soft keys
            TextLayout.textBuffer.setLength(0);
            for (int i = 0; i < pages[screen].length; ++i) {
                if (i > 0) {
                    TextLayout.textBuffer.append("\n\n");
                }
                TextLayout.textBuffer.append(TextLayout.texts[pages[screen][i]]);
            }
            listTop = 12 + FontMetrics.fontHeight(3);
            TextLayout.wrapText(TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), Config.screenWidth - 20,
                    Config.screenHeight - listTop - 28 - Config.spriteHeight(368), 0, true, 2, false, 0, 0);
        } else if (type == 5) {
            // a popup: its wrapped text and a line for the key hint
            TextLayout.textBuffer.setLength(0);
            if (screen == 43) {
                TextLayout.textBuffer.append(TextLayout.texts[69 + ActionQueue.currentTip]);
            } else if (screen == 44) {
                TextLayout.formatArgs[0] = Sequencer.stage + 1;
                TextLayout.formatArgs[1] = Math.max(Sequencer.stepCounts[Sequencer.stage], 0) + 1;
                TextLayout.formatArgs[2] = 7;
                TextLayout.textBuffer.append(TextLayout.texts[54]);
                TextLayout.substituteArgs(TextLayout.textBuffer, 3, false);
                TextLayout.textBuffer.append("\n").append(Sequencer.outBuffer);
            } else {
                TextLayout.textBuffer.append(TextLayout.texts[titles[screen]]);
            }
            int lines = TextLayout.wrapText(TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), width - 16,
                    Config.screenHeight - 80, 0, false, 2, false, 0, 0);
            popupWidth = width;
            popupHeight = lines * (font + 2) + font + 28;
            popupX = 16;
            popupY = (Config.screenHeight - popupHeight) / 2;
        } else if (type != 6 && type != 9) {
            // a list: a panel with its wrapped title over the rows
            TextLayout.textBuffer.setLength(0);
            TextLayout.textBuffer.append(TextLayout.texts[titles[screen]]);
            int lines = TextLayout.wrapText(TextLayout.textBuffer, 0, TextLayout.textBuffer.length(), width - 16,
                    Config.screenHeight, 1, false, 2, false, 0, 0);
            int extra = screen == 20 ? 4 * (font + 4) : 0;
            viewWidth = width;
            viewHeight = 16 + lines * (FontMetrics.fontHeight(1) + 2) + extra + optionCount(screen) * rowStep(screen);
            listX = 16;
            listY = screen == 17 ? 2 : Math.max(76, (Config.screenHeight + 76 - 24 - viewHeight) / 2);
            if (gridMode || type == 7) {
                listY = (Config.screenHeight - viewHeight) / 2;
            }
            contentX = ItemListRenderer.rowInset;
            contentWidth = Config.screenWidth - 2 * ItemListRenderer.rowInset;
            listTop = listY + 8 + lines * (FontMetrics.fontHeight(1) + 2) + extra;
            if (screen == 17) {
                // the stars sit right of the stage labels: the row of 7 is centred on listX + viewWidth / 2
                listX = 56;
                viewWidth = Config.screenWidth - 64;
            }
        }
        clipX = 0;
        clipY = 0;
        clipWidth = Config.screenWidth;
        clipHeight = Config.screenHeight;
    }

    // Challenge results: 52 solved, 53 all solved, 54 failed, shown over the board
    static void setStatus(int status) {
        if (status != 54) {
            // solved: the star is recorded, the stage's first star opens the next stage
            Sequencer.advanceStage();
        }
        openFromPlay(status, false);
    }

    // open a screen from play (44 the puzzle goal, 14 the menu from the level transition)
    static void openFromPlay(int screen, boolean b) {
        openedFrom[screen] = screenId;   // over a tip (43) the tip comes back when this closes
        setScreen(screen);
    }

    static void setIdle(boolean idle) {
    }

    // one menu frame
    static void update() {
        ++animFrame;
        if (screenId == 0) {
            // the title intro: loading bar, logo, then the logo rises over the stars and the wheel opens
            if (animFrame >= 40) {
                TransitionState.elapsed = Math.min(TransitionState.elapsed + 2, 70);
                Game2.baseY -= Game2.baseY / 4 + 1;
                if (Game2.baseY < 0) {
                    Game2.baseY = 0;
                }
                if (animFrame >= 55) {
                    TransitionState.panelY -= TransitionState.panelY / 4 + 1;
                    if (TransitionState.panelY <= 0) {
                        TransitionState.panelY = 0;
                        setScreen(MAIN_MENU);
                    }
                }
            }
            return;
        }
        // the menu music (it starts only when nothing plays)
        CommandDispatcher.playEvent(5);
        int type = screenType(screenId);
        int n = optionCount(screenId);
        int old = selectedOption[screenId];
        if (type == 6) {
            WheelView.updateScroll(screenId, true);
            if ((inputMask & 0x1000) != 0) {
                selectedOption[screenId] = (old + n - 1) % n;
                WheelView.startScroll(0x1000, old);
            } else if ((inputMask & 0x2000) != 0) {
                selectedOption[screenId] = (old + 1) % n;
                WheelView.startScroll(0x2000, old);
            } else if ((inputMask & 0x410000) != 0) {
                applyValue(optionValue(screenId, old));
            }
            return;
        }
        if (SlotMenu.state != -1) {
            // touch on screens whose slots SlotMenu.update leaves alone: the text drag area, option rows
            SlotMenu.handleSelection();
        }
        if (OptionControl.delayTicks > 0) {
            --OptionControl.delayTicks;
        }
        if (type == 5) {
            if ((inputMask & 0xC10000) != 0) {
                applyValue(102);
            }
        } else if (type == 8) {
            if ((inputMask & 0x4000) != 0 || heldFor(0x4000, 3)) {
                TextLayout.scrollBy(-1);
            } else if ((inputMask & 0x8000) != 0 || heldFor(0x8000, 3)) {
                TextLayout.scrollBy(1);
            } else if ((inputMask & 0xC10000) != 0) {
                back();
            }
        } else if (n > 0) {
            if ((inputMask & 0x4000) != 0) {
                selectedOption[screenId] = (old + n - 1) % n;
            } else if ((inputMask & 0x8000) != 0) {
                selectedOption[screenId] = (old + 1) % n;
            } else if (type == 2 && (inputMask & 0x3000) != 0) {
                OptionControl.setOptionValue(screenId, old);
            } else if ((inputMask & 0x410000) != 0) {
                applyValue(optionValue(screenId, old));
            } else if ((inputMask & 0x800000) != 0) {
                back();
            }
        }
    }
}
