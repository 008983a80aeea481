public final class LevelMenu {
	static int selection;
	static int phase;
	static int mode;
	static int step;
	static int level;
	static int menuState;
	static int menuTarget;
	static int menuSpeed;
	static int gaugeFrame;
	static int gaugeState;
	static int keyRepeat;
	static int keyHeld;
	static int keyCount;
	static int keyStep;
	static int meterStep;
	static int currentLevel;
	static int scrollPos;
	static int scrollTarget;
	static int cursorRow;
	static int msgX;
	static int msgY;
	static StringBuffer messageBuffer;
	static int pulseState, pulseTimer, column, steps, offsetX, offsetY, offset, index, spacer;
	static int enemyCount, enemyCountTarget, itemsX, itemsY, blinkTimer, scoreAnimStep;

	// the replay of a great move: the header opens and blinks its text (HudPainter) while play is held
	static void setOverlay(boolean on) {
		Game2.replayOverlay = on;
		if (on) {
			setHeaderOpen(true);
		}
	}

	static void initLevel() {
		currentLevel = level = Math.min(PuzzleBoard.phaseIndex, Game2.totalLevels);
		meterStep = PuzzleBoard.turnCount;
		if (level >= Game2.totalLevels) {
			mode = 15;
		} else {
			mode = 0;
			step = 3;
		}
		GameBoard.setCursorAnim(0, 0, -1);
	}

	static final void updateMeter(boolean forward, boolean wrap) {
		if (forward) {
			if (GameBoard.animMode == 0) {
				GameBoard.setCursorAnim(1, 0, -1);
				return;
			}
		} else {
			meterStep = 0;
			if (PuzzleBoard.turnCount == 0 || level >= Game2.totalLevels) {
				if (level > 0) {
					if (mode == 2) {
						level = Math.max(level - 1, 0);
					}
					if (level >= Game2.totalLevels) {
						level = PuzzleBoard.phaseIndex;
					}
					mode = 2;
					currentLevel = Math.max(0, PuzzleBoard.phaseIndex);
				}
			}
			GameBoard.animMode = 1;
		}
	}

	static final void setHeaderOpen(boolean up) {
		if (up) {
			if (menuState != 10) {
				menuState = 8;
				menuTarget = 8;
				menuSpeed = 2;
				return;
			}
		} else {
			menuState = 9;
			menuTarget = 9;
			menuSpeed = 5;
		}
	}

	static final void showMessage(int index, int arg, boolean force, boolean instant) {
		showMessageAt(index, arg, -1, force, instant);
	}

	private static void showMessageAt(int index, int arg1, int arg2, boolean force, boolean instant) {
		if (Game2.mode == 2) {
			return;
		}
		if (TextLayout.scrollText.length() != 0) {
			if (!force) {
				return;
			}
		}
		msgX = -1;
		msgY = -1;
		if (instant) {
			msgX = 0;
			msgY = 30;
			messageBuffer.setLength(0);
			messageBuffer.append(TextLayout.texts[index]);
			if (arg1 != -1) {
				TextLayout.formatArgs[0] = arg1;
				if (arg2 != -1) {
					TextLayout.formatArgs[1] = arg2;
				}
				TextLayout.substituteArgs(messageBuffer, 2, true);
			}
		} else {
			int x = HudPainter.panelX + (Config.spriteWidth(46) << 1) - 56;
			final int headerY = HudPainter.getHeaderY();
			int endX = HudPainter.panelX + 56;
			messageBuffer.setLength(0);
			if (arg1 != -1) {
				messageBuffer.append(TextLayout.texts[index]);
				TextLayout.formatArgs[0] = arg1;
				if (arg2 != -1) {
					TextLayout.formatArgs[1] = arg2;
				}
				TextLayout.substituteArgs(messageBuffer, 2, true);
				TextLayout.startScrollingBuffer(messageBuffer, x, headerY, endX, x, 5, 2, 0, 0, 1, 0);
			} else {
				TextLayout.startScrollingText(index, x, headerY, endX, x, 5, 2, 0, 0, 1, 0);
			}
		}
		setHeaderOpen(true);
	}

	static final void showGoalText(boolean show) {
		int padding = 150;
		if (!show) {
			TextLayout.clearAllScroll();
		}
		if (!show || TextLayout.scrollText.length() <= 0) {
			int startX = HudPainter.panelX + (Config.spriteWidth(46) << 1) - 56;
			final int headerY = HudPainter.getHeaderY();
			int width = startX - (HudPainter.panelX + 56);
			if (FontMetrics.textWidth(Sequencer.outBuffer, 2) > width) {
				int repeat = -1, newPadding = padding;
				if (Game2.state == 12) {
					repeat = 1;
					newPadding = 0;
				}
				TextLayout.startScrollingBuffer(Sequencer.outBuffer, startX, headerY, HudPainter.panelX + 56, startX, 5, 2, newPadding, 0, repeat, 0);
			}
		} else {
			TextLayout.scrollText.setLength(0);
			TextLayout.scrollText.append(Sequencer.outBuffer);
			TextLayout.scrollPadding = padding;
		}
	}

	static final void setGaugeState(int state) {
		if (state == 14 && (gaugeState == 14 || gaugeState == 12)) {
			return;
		}
		gaugeState = state;
		if (state == 14) {
			gaugeFrame = 4;
		} else {
			gaugeFrame = 0;
		}
	}

	static final void advanceMeter() {
		if (PuzzleBoard.finishedFlag) {
			meterStep = Math.min(meterStep + 1, "\u0003\u0003\u0004\u0004\u0005\u0005".charAt("\u0003\u0003\u0004\u0004\u0005\u0005".length() - 1));
			currentLevel = Game2.totalLevels - 1;
		} else if (++meterStep >= "\u0003\u0003\u0004\u0004\u0005\u0005".charAt(currentLevel)) {
			meterStep = 1;
			if ((currentLevel = Math.min(currentLevel + 1, PuzzleBoard.phaseIndex)) < Game2.totalLevels) {
				if (Game2.mode != 2) {
					showMessageAt(143, currentLevel + 1, Game2.totalLevels, false, true);
				}
			}
			mode = 4;
			phase = 3;
			selection = -1;
			CommandDispatcher.playEvent(48);
		}
	}

}
