public final class Sequencer {

	/**
	 * Progress step of each stage; -1 marks a stage that is not unlocked yet
	 */
	static int[] stepCounts;
	
	static int stage;
	/**
	 * The string which builds up programmatically through successive method calls
	 */
	static StringBuffer outBuffer;
	
	static int lineCode;
	
	private static int matchCount;
	private static boolean matched;
	private static int maxLevel;
	static int timer;
	private static boolean timerActive;
	static int posA;
	static int posB;
	static int sumA;
	static int sumB;
	static int countA;
	static int countB;
	static int indexA;
	static int indexB;
	static int lastA;
	static int lastB;
	static int fourMatches;
	static int fiveMatches;
	static {
		stepCounts = new int[13];
		outBuffer = new StringBuffer(128);
	}
	static int repeat;
	static int speed;
	static int pendingValue;
	
	static final void resetStepCounts() {
		ByteUtils.fillInts(stepCounts, -1);
		stepCounts[0] = 0;
	}
	
	static void resetState() {
		matchCount = 0;
		timer = 0;
		timerActive = false;
		posB = 0;
		sumB = 0;
		countB = 0;
		indexB = 0;
		lastB = 0;
		speed = 0;
		repeat = 0;
		lineCode = 0;
		pendingValue = 0;
		resetCounters();
	}
	
	static void resetCounters() {
		posA = 0;
		sumA = 0;
		countA = 0;
		indexA = 0;
		lastA = 0;
		lastB = 0;
		maxLevel = 0;
		matched = false;
	}
	
	/**
	 * Step over the records before the given index in the string,
	 * and return the offset of that record's entries
	 */
	private static int tokenLength(int index) {
		int index2 = 0;
		for (int phase = 0; phase < index; phase++) {
			index2 += "".charAt(index2) + 1;
		}
		return index2 + 1;
	}
	
	/**
	 * Return the number of entries in the record at the given index
	 */
	private static int tokenAt(int index) {
		int index2 = 0;
		for (int phase = 0; phase < index; phase++) {
			index2 += "".charAt(index2) + 1;
		}
		return "".charAt(index2);
	}
	
	/**
	 * Return the command code of the entry at the given offset from base
	 */
	private static int charAtOffset(int base, int offset) {
		return "".charAt(base + offset);
	}
	
	private static int codeAt(int base, int offset) {
		return "".charAt(base + offset);
	}
	
	/**
	 * Return true if every condition in the record at the given index is met
	 */
	private static boolean isPlayable(int index) {
		int base = tokenLength(index);
		int count = tokenAt(index);
		int index2 = 0;
		int index3 = 0;
		boolean result = false;
		boolean useSlotA = false;
		boolean exactTarget = false;
		for (int i = 0; i < count; i++) {
			int opcode = charAtOffset(base, i);
			index2 = codeAt(base, i);
			if (opcode == 0) {
				if (index2 == 1) {
					useSlotA = true;
					result = true;
				} else {
					if (PuzzleBoard.comboCount <= index2) {
						result = true;
						if (PuzzleBoard.comboCount == index2) {
							exactTarget = true;
						}
					} else {
						Game2.levelCleared = true;
						result = false;
					}
				}
			} else if (opcode == 8 || opcode == 6 || opcode == 3
					|| opcode == 7 || opcode == 5 || opcode == 9 || opcode == 4) {
				if (matchCount < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 1) {
				if (useSlotA) {
					if (indexA < index2) {
						result = false;
					} else {
						result = true;
					}
				} else if (indexB < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 10) {
				if (useSlotA) {
					if (posA < index2) {
						result = false;
					} else {
						result = true;
					}
				} else if (posB < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 16) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[1]) < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 17) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[2]) >= index2) {
					result = true;
					break;
				} else {
					result = false;
					break;
				}
			} else if (opcode == 18) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[3]) >= index2) {
					result = true;
					break;
				} else {
					result = false;
					break;
				}
			} else if (opcode == 20) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[4]) < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 19) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[0]) < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 21) {
				if (useSlotA) {
					if (sumA < index2) {
						result = false;
					} else {
						result = true;
					}
				} else if (sumB < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 22) {
				if (useSlotA) {
					if (countA < index2) {
						result = false;
					} else {
						result = true;
					}
				} else if (countB < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 13) {
				result = true;
			} else if (opcode == 12) {
				if (PuzzleBoard.pendingCount < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 14) {
				index3 = PuzzleBoard.multiplier - 1;
				if (PuzzleBoard.lastRegionCount > 0) {
					index3++;
				}
				if (index3 >= index2) {
					result = true;
				} else {
					result = false;
				}
			} else if (opcode == 23) {
				if (PuzzleBoard.comboCount < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 28) {
				if (maxLevel < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 26) {
				if (!useSlotA) {
				} else if (lastB < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 27) {
				if (!useSlotA) {
				} else if (lastA < index2) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 2) {
				if (countA > 0) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 15) {
				if (sumA > 0) {
					result = false;
				} else {
					result = true;
				}
			}
			if (!result) {
				break;
			}
		}
		/**
		 * Failing a record whose target was reached exactly also marks the level as over
		 */
		if (exactTarget && !result) {
			Game2.levelCleared = true;
		}
		return result;
	}
	
	static final void tick() {
		if (Game2.state != 2) {
			/**
			 * Tick down the timer if there is one
			 */
			if (timer > 0) {
				timer = Math.max(timer - 1, 0);
				PuzzleBoard.scoreBase = timer;
				PuzzleBoard.scoreGain = timer;
				if (timer % 15 == 0) {
					PuzzleBoard.tickInterval = Math.max(timer / 15, 0);
				}
				if (timer == 0) {
					Game2.levelCleared = true;
				}
			}
			/**
			 * Tick the scoreBase downwards or upwards to reach the proper target
			 */
			if (PuzzleBoard.scoreBase < PuzzleBoard.scoreGain) {
				PuzzleBoard.scoreBase++;
			} else if (PuzzleBoard.scoreBase > PuzzleBoard.scoreGain) {
				PuzzleBoard.scoreBase--;
			}
			/**
			 * When an active timer runs out, check whether the current record is met
			 */
			if (timerActive && timer == 0 && Game2.state == 3) {
				if (isPlayable(currentKey())) {
					Game2.setState(12);
					return;
				}
				if (Game2.levelCleared) {
					showMessage();
				}
			}
		}
	}
	
	/**
	 * Index of the current record: seven records per stage, picked by the stage's step
	 */
	static final int currentKey() {
		return stage * 7 + stepCounts[stage];
	}
	
	/**
	 * Builds the text for the record at index; with dryRun set, only the values
	 * shown in the existing text are refreshed
	 */
	static final int buildCommand(int index, boolean dryRun) {
		if (!dryRun) {
			outBuffer.setLength(0);
			timer = 0;
			timerActive = false;
		}
		int base = tokenLength(index);
		int count = tokenAt(index);
		int index2 = 0;
		int index3 = 0;
		int index4 = 0;
		boolean useSlotA = false;
		boolean usePosA = false;
		boolean queueAction16 = false;
		boolean queueAction17 = false;
		int scoreWaitvalue = 0;
		for (int i = 0; i < count; i++) {
			if (i >= 1 && !dryRun) {
				outBuffer.append(' ');
			}
			int opcode = charAtOffset(base, i);
			int arg = codeAt(base, i);
			int index5;
			if (usePosA) {
				index5 = i;
			} else {
				index5 = i + 1;
			}
			if (opcode == 0) {
				if (arg == 1) {
					useSlotA = true;
				}
				scoreWaitvalue = arg;
				if (dryRun && arg > 1) {
                    PuzzleBoard.tickInterval = arg - PuzzleBoard.comboCount;
                }
				usePosA = true;
			} else if (opcode == 13) {
				if (!dryRun) {
					timer = arg * 900;
					timerActive = true;
				}
			} else if (opcode == 8) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(301, 2, 0, arg);
				}
			} else if (opcode == 6) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(302, 2, 0, arg);
				}
			} else if (opcode == 3) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(303, 2, 0, arg);
				}
			} else if (opcode == 7) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(304, 2, 0, arg);
				}
			} else if (opcode == 5) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(305, 2, 0, arg);
				}
			} else if (opcode == 9) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(306, 2, 0, arg);
				}
			} else if (opcode == 4) {
				if (dryRun) {
					appendSegment(matchCount, index5);
				} else {
					appendOp(307, 2, 0, arg);
				}
			} else if (opcode == 1) {
				if (dryRun) {
					if (useSlotA) {
						appendSegment(indexA, index5);
					} else {
						appendSegment(indexB, index5);
					}
				} else {
					appendOp(308, 2, 0, arg);
				}
			} else if (opcode == 10) {
				if (dryRun) {
					if (useSlotA) {
						appendSegment(posA, index5);
					} else {
						appendSegment(posB, index5);
					}
				} else {
					appendOp(309, 2, 0, arg);
				}
			} else if (opcode == 16) {
				if (dryRun) {
					appendSegment(ByteUtils.popCount(PuzzleBoard.cellLayers[1]), index5);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[1]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendOp(311, 2, 0, arg);
				}
			} else if (opcode == 17) {
				if (dryRun) {
					appendSegment(ByteUtils.popCount(PuzzleBoard.cellLayers[2]), index5);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[2]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendOp(312, 2, 0, arg);
				}
			} else if (opcode == 18) {
				if (dryRun) {
					appendSegment(ByteUtils.popCount(PuzzleBoard.cellLayers[3]), index5);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[3]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendOp(313, 2, 0, arg);
				}
			} else if (opcode == 20) {
				if (dryRun) {
					appendSegment(ByteUtils.popCount(PuzzleBoard.cellLayers[4]), index5);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[4]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendOp(314, 2, 0, arg);
				}
			} else if (opcode == 19) {
				if (dryRun) {
					appendSegment(ByteUtils.popCount(PuzzleBoard.cellLayers[0]), index5);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[0]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendOp(310, 2, 0, arg);
				}
			} else if (opcode == 21) {
				if (dryRun) {
					if (useSlotA) {
						appendSegment(sumA, index5);
					} else {
						appendSegment(sumB, index5);
					}
				} else {
					appendOp(315, 2, 0, arg);
				}
			} else if (opcode == 22) {
				if (dryRun) {
					if (useSlotA) {
						appendSegment(countA, index5);
					} else {
						appendSegment(countB, index5);
					}
				} else {
					appendOp(318, 2, 0, arg);
				}
			} else if (opcode == 12) {
				if (dryRun) {
					appendSegment(PuzzleBoard.pendingCount, index5);
				} else {
					appendOp(319, 2, 0, arg);
				}
			} else if (opcode == 14) {
				if (dryRun) {
					index4 = PuzzleBoard.multiplier - 1;
					if (PuzzleBoard.lastRegionCount > 0) {
						index4++;
					}
					appendSegment(index4, index5);
				} else {
					appendOp(320, 2, 0, arg);
				}
			} else if (opcode == 23) {
				if (dryRun) {
					appendSegment(PuzzleBoard.comboCount, index5);
				} else {
					appendOp(321, 2, 0, arg);
					pendingValue = arg;
					queueAction16 = true;
					queueAction17 = true;
				}
			} else if (opcode == 28) {
				if (!dryRun) {
					index3 = 355;
					if (arg == 8) {
						index3 = 356;
					}
					appendOp(index3, 1, arg, -1);
				}
			} else if (opcode == 26) {
				if (dryRun) {
					appendSegment(lastB, index5);
				} else {
					appendOp(316, 2, 0, arg);
				}
			} else if (opcode == 27) {
				if (dryRun) {
					appendSegment(lastA, index5);
				} else {
					appendOp(317, 2, 0, arg);
				}
			} else if (opcode == 11) {
				repeat = arg;
				if (!dryRun) {
					for (int x = 0; x < 10; x++) {
						PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 7, -1, false, true);
					}
				}
			} else if (opcode == 24) {
				speed = arg;
			} else if (opcode == 2) {
				/**
				 * If countA is positive, indexA is reset and the first shown value set to zero
				 */
				if (countA > 0) {
					indexA = 0;
					appendSegment(0, 1);
				}
			} else if (opcode == 15) {
				/**
				 * If sumA is positive, indexA is reset and the first shown value set to zero
				 */
				if (sumA > 0) {
					indexA = 0;
					appendSegment(0, 1);
				}
			} else if (opcode == 25) {
				if (!dryRun) {
					lineCode = arg;
				}
			}
		}
		if (!dryRun) {
			if (queueAction16) {
				PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 13, 34, false, true);
			}
			if (queueAction17) {
				PuzzleBoard.pickCell(PuzzleBoard.fillBoard, 15, 56, false, true);
			}
		}
		LevelMenu.showInput(dryRun);
		if (!dryRun) {
			if (scoreWaitvalue > 1) {
				PuzzleBoard.tickInterval = scoreWaitvalue;
			} else if (timer > 0) {
				PuzzleBoard.timeLimit = timer;
				PuzzleBoard.scoreBase = timer;
				PuzzleBoard.scoreGain = timer;
				PuzzleBoard.tickInterval = PuzzleBoard.timeLimit / 15;
			}
		}
		return -1;
	}
	
	static final void advanceStage() {
		int index2 = stepCounts[stage];
		stepCounts[stage]++;
		stepCounts[stage] = Math.min(stepCounts[stage], 7);
		if (stepCounts[stage] == 1 && stage < 12) {
			stepCounts[stage + 1] = Math.max(0, stepCounts[stage + 1]);
		}
		Score.addScore(index2);
		Navigator.navigate(Game2.mode, true, false);
	}
	
	static final void showMessage() {
		Navigator.navigate(Game2.mode, true, false);
		GameState.setStatus(54);
	}
	
	private static boolean containsOp(int index, int target) {
		int base = tokenLength(index);
		int count = tokenAt(index);
		int index3 = 0;
		for (int i = 0; i < count; i++) {
			if ((index3 = charAtOffset(base, i)) == target) {
				return true;
			}
		}
		return false;
	}
	
	static final boolean tryPlay() {
		if (Game2.mode == 2) {
			int index = currentKey();
			if (!matched) {
				matchCount = 0;
				buildCommand(index, true);
			}
			if (isPlayable(index)) {
				Game2.setState(12);
				return true;
			}
			if (Game2.levelCleared) {
				showMessage();
			}
		}
		return false;
	}
	
	static final void finishRound() {
		ActionQueue.queueAction(17);
		int index = 0;
		for (int i = 0; i < stepCounts.length; i++) {
			index += stepCounts[i];
		}
		if (index == "".length() - 1) {
			GameState.setStatus(53);
		} else {
			GameState.setStatus(52);
		}
		CommandDispatcher.handleKeyAction(41);
	}
	
	static final void updateMatches() {
		int index = currentKey();
		int index2 = 0;
		if (containsOp(index, 0)) {
			int index3 = 0;
			int index4 = index;
			int base = tokenLength(index);
			int count = tokenAt(index4);
			for (int i = 0; i < count; i++) {
				if (charAtOffset(base, i) == 0) {
					index3 = codeAt(base, i);
					break;
				}
			}
		}
		for (int x = 0; x < PuzzleBoard.regionCount; x++) {
			if (containsOp(index, "".charAt(PuzzleBoard.regionOwner[x]))) {
				matchCount++;
				matched = true;
			} else if (containsOp(index, 28)) {
				if (ByteUtils.popCount(PuzzleBoard.regionBits[x]) >= maxLevel) {
					maxLevel = ByteUtils.popCount(PuzzleBoard.regionBits[x]);
				}
			} else {
				containsOp(index, 10);
			}
		}
	}
	
	/**
	 * Append the text entry at the given index, with up to two
	 * arguments substituted into it
	 */
	private static void appendOp(int index, int count, int x, int y) {
		if (count >= 1) {
			TextLayout.formatArgs[0] = x;
		}
		if (count >= 2) {
			TextLayout.formatArgs[1] = y;
		}
		outBuffer.append(TextLayout.texts[index]);
		outBuffer = TextLayout.substituteArgs(outBuffer, count, false);
	}
	
	/**
	 * Replace the value between the given occurrence of ':' and '/' in the text
	 */
	private static void appendSegment(int value, int times) {
		int index = -1;
		int index2 = -1;
		for (int i = 0; i < times; i++) {
			index = TextLayout.indexOfChar(outBuffer, ':', index + 1);
			int index3 = index;
			while (index3 < outBuffer.length() && outBuffer.charAt(index + 1) == ' ') {
				index++;
				index3++;
			}
			index2 = TextLayout.indexOfChar(outBuffer, '/', index2 + 1);
		}
		TextLayout.replaceRange(outBuffer, index + 1, index2, value);
	}
}
