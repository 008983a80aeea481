import java.util.Random;

public final class PuzzleBoard {
	private static int fallStartSpeed;
	public static int fallAccel;
	private static int colourCount = "\u0002\u0003\u0004\u0005\u0006\u0007\b\t".length() - 1;
	private static int pieceLayers = "\u0002\u0003\u0004\u0005\u0006\u0007\b\t".length();
	private static int extraLayers = 60 - pieceLayers + 1;
	public static final int layerCount = pieceLayers + extraLayers;
	private static int fullMask = (1 << colourCount) - 1;
	static final long[] cellLayers = new long[layerCount];
	private static long[] savedLayers = new long[layerCount];
	static final long[] regionBits = new long[45];
	static final int[] regionOwner = new int[45];
	static final long[] regionMask = new long[45];
	static long fullBoard;
	static long fillBoard;
	private static long[] patternMasks = new long["\u0000\u0000\u0000\u0002\u0000\u0002\u0001\u0000\u0001".length()];
	static boolean dirtyFlag;
	static int regionCount;
	static int lastRegionCount;
	static final int[] cellTimers = new int[64];
	private static int[] candidateStack = new int[64];
	private static int candidateTop;
	static int stepCounter;
	static int scrollOffset = -1;
	static boolean overflowed;
	static int chainCount;
	static int flamesCarried;
	static int lightningsCarried;
	static int starsCarried;
	static int supernovasCarried;
	static boolean bombPending;
	private static long pendingMask;
	static boolean coalPending;
	static boolean lockPending;
	static boolean doomPending;
	static int[] fallRows = new int[64];
	static int multiplier;
	static int scoreGain;
	static int scoreBase;
	static int timeLimit;
	static boolean noMatchTwist;
	private static int[] columnScores = new int[64];
	static long deferredMask;
	static final Random random = new Random();
	static boolean skipTimerTick;
	static int bombsCleared;
	static int flamesFired;
	static int selectedCell;
	static boolean sparkArrived;
	static int waitTicks;
	static long hotMask;
	private static int[] curve = new int[100];
	static int speed;
	static boolean gameOverFlag = false;
	static boolean inLevelFlag = false;

	/**
	 * Build the lookup tables and masks.
	 */
	static void initCurve() {
		int degrees;
		int radians;
		int phase;
		fallStartSpeed = FixedMath.divFixed(20 << 15, 1 << 15);
		fallAccel = FixedMath.divFixed(5 << 14, 1 << 15);
		patternMasks[0] = 65799L;
		patternMasks[1] = 263175L;
		patternMasks[2] = 459009L;
		patternMasks[3] = 459780L;
		patternMasks[4] = 67329L;
		patternMasks[5] = 263940L;
		patternMasks[6] = 459266L;
		patternMasks[7] = 131591L;
		patternMasks[8] = 132866L;
		for (int i = 0; i < 8 * 8; i++) {
			fullBoard |= 1l << i;
		}
		for (int i = 0; i < 4; i++) {
			fillBoard |= 0xffl << (i << 3);
		}
		int amplitude = FixedMath.divFixed(1638400, 2048000);
		int degreesPerStep = FixedMath.divFixed(5898240, 2293760);
		int step = 1;
		for (int n = 1; n <= 50; n++) {
			degrees = -FixedMath.mulFixed(degreesPerStep, step * 1024 << 4);
			radians = FixedMath.mulFixed(degrees, 285);
			phase = FixedMath.mulFixed(radians, 1 << 14);
			curve[n - 1] = FixedMath.mulFixed(amplitude, FixedMath.sinFixed(phase));
			step++;
		}
		int mid = curve[49];
		for (int k = 50; k < curve.length; k++) {
			curve[k] = mid - (curve[(50 - ((k - 50) + 1))] - mid);
		}
		int last = curve.length - 1;
		int scale = FixedMath.divFixed(1 << 15, curve[last]);
		int first = curve[0];
		for (int j = 0; j < curve.length; j++) {
			curve[j] -= first;
			curve[j] = FixedMath.mulFixed(curve[j], scale);
		}
	}

	/**
	 * Reset every per-level board field to its starting value so a fresh level can
	 * begin.
	 */
	static void resetState() {
		turnCount = 0;
		pendingCount = 0;
		phaseIndex = 0;
		ByteUtils.clearLongs(cellLayers, 0);
		ByteUtils.clearLongs(regionBits, 0);
		ByteUtils.fillInts(regionOwner, 0);
		ByteUtils.clearLongs(regionMask, 0);
		dirtyFlag = true;
		regionCount = 0;
		ByteUtils.fillInts(cellTimers, -1);
		ByteUtils.fillInts(candidateStack, 0);
		candidateTop = 0;
		stepCounter = 0;
		ByteUtils.fillInts(fallRows, 0);
		multiplier = 1;
		scoreGain = 0;
		scoreBase = 0;
		timeLimit = 0;
		noMatchTwist = false;
		ByteUtils.fillInts(columnScores, 0);
		deferredMask = 0;
		Game2.cursorY = 3;
		Game2.cursorX = 3;
		timeLeft = 4500;
		hudCounter = -1;
		finishedFlag = false;
		chancesLeft = 0;
		lockedMask = 0;
		movesMade = 0;
		streak = 0;
		flamesCarried = 0;
		lightningsCarried = 0;
		supernovasCarried = 0;
		starsCarried = 0;
		startedFlag = false;
		pendingMask = 0;
		bombPending = false;
		coalPending = false;
		lockPending = false;
		doomPending = false;
		ByteUtils.fillInts(cellDelay, -1);
		ByteUtils.fillInts(cellCountdown, -1);
		delayedMask = 0;
		points = 0;
		skipTimerTick = false;
		bombsCleared = 0;
		flamesFired = 0;
		selectedCell = -1;
		sparkArrived = false;
		waitTicks = 0;
		hotMask = -1;
		speed = 3;
	}

	/**
	 * Work out how far each cell falls (fallRows) once the given cells are
	 * cleared.
	 * 
	 * @param cells the cleared cell mask.
	 */
	static void computeFalls(long cells) {
		for (int i = 0; i < fallRows.length; i++) {
			fallRows[i] = 0;
		}
		for (int i = 0; i < 8 * 8; i++) {
			if ((cells & (1l << i)) != 0) {
				fallRows[i] = -1;
				if (i >= 8) {
					for (int up = i - 8; up >= 0; up -= 8) {
						if ((cells & (1l << up)) == 0)
							fallRows[up]++;
					}
				}
			}
		}
		for (int i = 0; i < 8 * 8; i++) {
			if (fallRows[i] != 0 && GameBoard.fallSpeed[i] == 0) {
				GameBoard.fallSpeed[i] = fallStartSpeed;
			}
			if (fallRows[i] < 0) {
				int span = 1;
				int count = 0;
				int start = i % 8;
				for (int k = start; k < 8 * 8; k += 8) {
					if (fallRows[k] < 0) {
						count++;
						if (k > i)
							span++;
					}
				}
				fallRows[i] = -(span << 16 | count);
				long mask = belowMask(i);
				for (int other = ByteUtils.nextSetBitFrom(mask, 0); other != -1; other = ByteUtils.nextSetBitFrom(mask,
						other + 1)) {
					if (GameBoard.fallSpeed[other] != 0 || GameBoard.fallOffset[other] != 0) {
						GameBoard.fallSpeed[i] = GameBoard.fallSpeed[other];
						GameBoard.fallOffset[i] = GameBoard.fallOffset[other];
					}
				}
			}
		}
	}

	/**
	 * Trigger the listed pieces on layers 8, 12 and 16 and affect the 3x3 area
	 * around each.
	 * 
	 * @param cells the occupied cell mask.
	 * @param flag  not used.
	 */
	static void expandPieces(long cells, boolean flag) {
		for (int cell = ByteUtils.nextSetBitFrom(cells, 0); cell != -1; cell = ByteUtils.nextSetBitFrom(cells, cell + 1)) {
			long cellBit = 1l << cell;
			if ((lockedMask & cellBit) != 0)
				continue;
			if ((cellBit & (cellLayers[8] | cellLayers[16] | cellLayers[12])) == 0)
				continue;
			long filled = 0;
			int row = cell / 8;
			int col = cell % 8;
			int lowCol = Math.max(col - 1, 0);
			int highCol = Math.min(col + 1, 7);
			int lowRow = Math.max(row - 1, 0);
			int highRow = Math.min(row + 1, 7);
			int firstSq = (lowRow << 3) + lowCol;
			int lastSq = (highRow << 3) + highCol;
			int pushAmt = FixedMath.mulFixed(GameBoard.pushStrength, 3 << 14);
			for (int sq = firstSq; sq <= lastSq; sq++) {
				if (sq % 8 > highCol || sq % 8 < lowCol)
					continue;
				long sqBit = 1l << sq;
				int sqRow = sq / 8;
				int sqCol = sq % 8;
				if ((lockedMask & sqBit) != 0) {
				} else {
					filled |= sqBit;
					Score.record(sq, Score.cellPoints[cell]);
					if (GameBoard.chainMask != -1 && ((cellLayers[16] & sqBit) != 0 || (cellLayers[9] & sqBit) != 0)) {
						setCellDelay(sq, 21, 1);
					} else if ((cells & sqBit) == 0 && (cellLayers[8] & sqBit) != 0) {
						int dist = (Math.abs((cell / 8) - sqRow) + Math.abs((cell % 8) - sqCol)) << 1;
						setCellDelay(sq, 21, dist);
						GameBoard.queueAction(sq, 50, dist);
					} else if ((cells & sqBit) == 0 && (cellLayers[12] & sqBit) != 0
							&& (GameBoard.chainMask != -1 || hotMask != -1)) {
						setCellDelay(sq, 21, 1);
					} else if ((cells & sqBit) == 0 && ((cellLayers[16] & sqBit) != 0
							|| (cellLayers[9] & sqBit) != 0 || (cellLayers[12] & sqBit) != 0)) {
						deferredMask |= sqBit;
					} else {
						if ((cellLayers[21] & sqBit) == 0) {
							if ((cellLayers[13] & sqBit) != 0) {
								addMeterStep(13, sq);
							} else if ((cellLayers[14] & sqBit) != 0) {
								addMeterStep(14, sq);
							}
						}
						setLayerBits(sqBit, 21);
						GameBoard.destroyCell(sq, 0, -1);
						if (cell != sq && (cellLayers[7] & sqBit) == 0) {
							SpriteTable.directSpawn(cell, sq);
						}
						Score.commit(sq);
					}
				}
				if (sqCol > 0) {
					GameBoard.setCell(sq - 1, -pushAmt, 0, -pushAmt, 0, 0, true, 0);
				}
				if (sqCol < 7 && sq + 1 < 8 * 8) {
					GameBoard.setCell(sq + 1, pushAmt, 0, pushAmt, 0, 0, true, 0);
				}
				if (sqRow > 0) {
					GameBoard.setCell(sq - 8, 0, -pushAmt, -pushAmt, 0, 0, true, 0);
				}
				if (sqRow < 7 && sq + 8 < 8 * 8) {
					GameBoard.setCell(sq + 8, 0, pushAmt, pushAmt, 0, 0, true, 0);
				}
			}
			cellLayers[8] &= ~(1l << cell);
			deferredMask &= ~(1l << cell);
			Game2.addTurnBits(1l << cell);
			if (Sequencer.flamesFiredInMove <= 10)
				CommandDispatcher.playEvent(35);
		}
	}

	static int pendingCount;
	static int turnCount;
	static int phaseIndex;

	private static void pushCandidates(int candidates) {
		candidateStack[candidateTop++] = candidates;
	}

	/**
	 * Find all horizontal and vertical runs of three or more cells on the same
	 * layer.
	 * 
	 * @param layers the candidate layer array.
	 * @param merge  whether to merge overlapping runs afterwards.
	 */
	static void findRegions(long[] layers, boolean merge) {
		regionCount = 0;
		for (int i = 0; i < 8 * 8; i++) {
			long bit = 1l << i;
			int col = i % 8;
			int layer = findLayerIn(bit, layers);
			if (layer != -1 && layer != 7) {
				if ((layers[14] & bit) != 0)
					continue;
				long owned = layers[layer];
				long run = bit;
				int len = 1;
				if (col < 7) {
					int end = (i + 8) - col;
					for (int j = i + 1; j < end; j++) {
						long next = 1l << j;
						if ((owned & next) == 0 || (layers[14] & next) != 0)
							break;
						run |= next;
						len++;
					}
					if (len >= 3) {
						regionOwner[regionCount] = layer;
						regionBits[regionCount++] = run;
					}
				}
			}
		}
		for (int i = 0; i < 8 * 8; i++) {
			long bit = 1l << i;
			int row = i / 8;
			int layer = findLayerIn(bit, layers);
			if (layer != -1 && layer != 7) {
				if ((layers[14] & bit) != 0)
					continue;
				long owned = layers[layer];
				long run = bit;
				int len = 1;
				if (row < 7) {
					int end = i + ((8 - row) << 3);
					for (int j = i + 8; j < end; j += 8) {
						long next = 1l << j;
						if ((owned & next) == 0 || (layers[14] & next) != 0)
							break;
						run |= next;
						len++;
					}
					if (len >= 3) {
						regionOwner[regionCount] = layer;
						regionBits[regionCount++] = run;
					}
				}
			}
		}
		if (regionCount > 0 && merge) {
			mergeRegions(true);
			mergeRegions(false);
			lastRegionCount = regionCount;
		}
	}

	/**
	 * Merge overlapping runs of the same layer.
	 * 
	 * @param dropSubRuns whether to merge runs contained in another; otherwise short
	 *                    runs are merged.
	 */
	private static void mergeRegions(boolean dropSubRuns) {
		boolean merged = false;
		for (int outer = regionCount - 1; outer > 0; outer--) {
			for (int inner = outer - 1; inner >= 0; inner--) {
				boolean isSubRun = (regionBits[outer] & regionBits[inner]) == regionBits[outer] ? true : false;
				if (dropSubRuns) {
					merged = regionOwner[outer] == regionOwner[inner] && (regionBits[outer] & regionBits[inner]) != 0
							&& isSubRun;
				} else {
					int popA = ByteUtils.popCount(regionBits[outer]);
					int popB = ByteUtils.popCount(regionBits[inner]);
					merged = regionOwner[outer] == regionOwner[inner] && (regionBits[outer] & regionBits[inner]) != 0
							&& popA <= 3 && popB <= 3;
				}
				if (merged) {
					regionBits[inner] |= regionBits[outer];
					regionCount--;
					break;
				}
			}
			if (merged) {
				for (int k = outer; k < regionBits.length - 1; k++) {
					regionBits[k] = regionBits[k + 1];
					regionOwner[k] = regionOwner[k + 1];
				}
				merged = false;
			}
		}
	}

	/**
	 * Resolve one detected group: pick its centre cell, move it to the scoring
	 * layer and award points.
	 * 
	 * @param region the region index.
	 * @param cell   the originating cell or -1.
	 * @param owner  the scoring layer.
	 * @param action the action applied to the resolved cell.
	 */
	static boolean tryRegion(int region, int cell, int owner, int action) {
		if (cell == -1) {
			int count = ByteUtils.popCount(regionBits[region]);
			int half = count / 2;
			if (count % 2 != 0)
				half++;
			int walked = 0;
			while (walked != half) {
				walked++;
				cell = ByteUtils.nextSetBitFrom(regionBits[region], cell + 1);
			}
			if (findFreeLayer(1l << cell, false, true, false) != -1)
				cell = -1;
		}
		if (cell == -1) {
			cell = ByteUtils.nextSetBitFrom(regionBits[region], 0);
			while (cell != -1 && findFreeLayer(1l << cell, false, false, false) != -1) {
				cell = ByteUtils.nextSetBitFrom(regionBits[region], cell + 1);
			}
		}
		if (cell == -1)
			return false;
		long bit = 1l << cell;
		lockedMask |= bit;
		cellLayers[10] &= ~bit;
		cellLayers[11] &= ~bit;
		cellLayers[21] &= ~bit;
		if (testLayerBit(bit, 13)) {
			cellTimers[cell] = -1;
			clearLayerBits(bit, 13);
			bombsCleared++;
		}
		Game2.addScoreBits(bit);
		GameBoard.stopMotion(cell);
		cellLayers[owner] |= bit;
		for (int k = 0; k < regionCount; k++)
			regionBits[k] &= ~bit;
		GameBoard.setAction(cell, 23, 0);
		GameBoard.setAction(cell, action, -4);
		GameBoard.moveCellsToward(regionBits[region] & ~cellLayers[12], 51, cell, 0);
		if (owner == 8)
			points += 3;
		else if (owner == 9)
			points += 5;
		else if (owner == 16)
			points += 30;
		return true;
	}

	/**
	 * Find a known bit pattern within a detected group and resolve the group on
	 * layer 8.
	 * 
	 * @param region the region index.
	 */
	static boolean matchPattern(int region, boolean flag) {
		int start = ByteUtils.nextSetBitFrom(regionBits[region], 0);
		int lastCell = -1;
		for (int p = 0; p < patternMasks.length; p++) {
			long shifted = regionBits[region] >> (start - "\u0000\u0000\u0000\u0002\u0000\u0002\u0001\u0000\u0001".charAt(p));
			if (shifted == patternMasks[p]) {
				if (shifted == 132866L) {
					ActionQueue.queueTip(13);
				} else {
					if (p >= 4)
						ActionQueue.queueTip(14);
					else
						ActionQueue.queueTip(12);
				}
				for (int k = 0; k < "\u0001\u0003\u0003\u0005\u0002\u0004\u0004\u0002\u0003".charAt(p); k++) {
					lastCell = ByteUtils.nextSetBitFrom(regionBits[region], lastCell + 1);
				}
				if (findFreeLayer(1l << lastCell, false, false, false) != -1)
					lastCell = -1;
				if (tryRegion(region, lastCell, 8, 31))
					Sequencer.flamesMadeInMove++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Advance or roll back the move counters depending on whether groups were
	 * found.
	 * 
	 * @param clearNoMatch whether to clear noMatchTwist when groups were found.
	 */
	static void commitPending(boolean clearNoMatch) {
		if (regionCount > 0) {
			if (dirtyFlag) {
				stepMeter(true, true);
			}
			if (clearNoMatch) {
				noMatchTwist = false;
			}
		} else if (dirtyFlag) {
			stepMeter(false, true);
		}
	}

	/**
	 * Return the index of the layer that owns a given bit.
	 */
	static int findLayer(long bits) {
		int i = 0;
		do {
			if ((cellLayers[i] & bits) != 0)
				return i;
		} while (i++ < pieceLayers);
		return -1;
	}

	/**
	 * Variant of {@link #findLayer} that scans an external array.
	 */
	private static int findLayerIn(long bits, long[] layers) {
		int i = 0;
		do {
			if ((layers[i] & bits) != 0)
				return i;
		} while (i++ < pieceLayers);
		return -1;
	}

	/**
	 * Return the first of layers 7 to 16 that holds any of the bits, or -1. Layers
	 * 7, 10, 11, 14 and 15 are only checked when allowed.
	 */
	static int findFreeLayer(long bits, boolean allowFirst, boolean allowTen, boolean allowFourteen) {
		for (int i = 7; i < 17; i++) {
			if ((i != 7 || allowFirst) && (i != 14 && i != 15 || allowFourteen) && (i != 10 && i != 11 || allowTen)) {
				if ((cellLayers[i] & bits) != 0)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Return true if the given cell mask intersects layer 8, 9, 12 or 16.
	 */
	private static boolean hasSpecial(long bits) {
		if ((cellLayers[12] & bits) == 0 && (cellLayers[16] & bits) == 0 && (cellLayers[9] & bits) == 0
				&& (cellLayers[8] & bits) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Set bits on the given layer.
	 */
	private static void setLayerBits(long bits, int layer) {
		cellLayers[layer] |= bits;
	}

	/**
	 * Return true if any of the given cells carry the requested layer bits.
	 */
	static boolean testLayerBit(long bits, int layer) {
		if ((cellLayers[layer] & bits) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Variant of {@link #testLayerBit} that scans an external array.
	 */
	private static boolean testLayerBitIn(long bits, int layer, long[] layers) {
		if ((layers[layer] & bits) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Clear the given bits on the given layer.
	 */
	private static void clearLayerBits(long bits, int layer) {
		cellLayers[layer] &= ~bits;
	}

	/**
	 * Rotate the 2x2 block whose top-left cell is given, unless one of its cells
	 * is on layer 10 or 14.
	 * 
	 * @param idx       the top-left cell.
	 * @param markSlide whether to set the slide markers (layers 17 to 20) of the cells.
	 * @param layers    the layer array rotated when not working on the live board.
	 * @param live      whether to rotate the live board.
	 * @return whether the block was rotated.
	 */
	static boolean rotateBlock(int idx, boolean markSlide, long[] layers, boolean live) {
		int right = idx + 1;
		int below = idx + 8;
		int belowRight = (idx + 8) + 1;
		boolean hitA = testLayerBitIn(1l << idx, 10, layers) || testLayerBitIn(1l << idx, 14, layers);
		boolean hitB = testLayerBitIn(1l << right, 10, layers) || testLayerBitIn(1l << right, 14, layers);
		boolean hitC = testLayerBitIn(1l << below, 10, layers) || testLayerBitIn(1l << below, 14, layers);
		boolean hitD = testLayerBitIn(1l << belowRight, 10, layers) || testLayerBitIn(1l << belowRight, 14, layers);
		if (!hitA && !hitB && !hitC && !hitD) {
			if (markSlide) {
				setSlideMarker(idx, 17, true);
				setSlideMarker(right, 20, true);
				setSlideMarker(belowRight, 18, true);
				setSlideMarker(below, 19, true);
			}
			if (live) {
				swapCells(idx, idx + 1);
				swapCells(idx, (idx + 8) + 1);
				swapCells(idx, idx + 8);
			} else {
				for (int k = 0; k < 16; k++) {
					layers[k] = swapBits(idx, idx + 1, layers[k]);
					layers[k] = swapBits(idx, (idx + 8) + 1, layers[k]);
					layers[k] = swapBits(idx, idx + 8, layers[k]);
				}
			}
			if (live && SpriteTable.flagMask != 0) {
				long moved = 0;
				if ((SpriteTable.flagMask & 1l << idx) != 0) {
					SpriteTable.removeLinked(idx);
					moved |= 1l << idx + 1;
				}
				if ((SpriteTable.flagMask & 1l << idx + 1) != 0) {
					SpriteTable.removeLinked(idx + 1);
					moved |= 1l << (idx + 8 + 1);
				}
				if ((SpriteTable.flagMask & 1l << (idx + 8 + 1)) != 0) {
					SpriteTable.removeLinked(idx + 8 + 1);
					moved |= 1l << (idx + 8);
				}
				if ((SpriteTable.flagMask & 1l << (idx + 8)) != 0) {
					SpriteTable.removeLinked(idx + 8);
					moved |= 1l << idx;
				}
				SpriteTable.spawnFromMask(moved);
			}
			if (live) {
				findRegions(layers, true);
				if (regionCount == 0) {
					CommandDispatcher.playEvent(7);
				}
				regionCount = 0;
				GameBoard.setCursorAnim(1, 0, -1);
			}
			return true;
		} else {
			if (live) {
				int spread = FixedMath.mulFixed(GameBoard.pushStrength, 5 << 14);
				if (hitA)
					GameBoard.setCell(idx, 0, 0, spread, 5, 1 << 4, true, spread);
				if (hitB)
					GameBoard.setCell(right, 0, 0, spread, 5, 1 << 4, true, spread);
				if (hitC)
					GameBoard.setCell(below, 0, 0, spread, 5, 1 << 4, true, spread);
				if (hitD)
					GameBoard.setCell(belowRight, 0, 0, spread, 5, 1 << 4, true, spread);
				CommandDispatcher.playEvent(31);
				GameBoard.setCursorAnim(2, 0, -1);
			}
			return false;
		}
	}

	/**
	 * Move a cell from layers 17 to 20 onto the given layer.
	 */
	private static void setSlideMarker(int idx, int layer, boolean flag) {
		long bit = 1l << idx;
		clearLayerBits(bit, 17);
		clearLayerBits(bit, 18);
		clearLayerBits(bit, 19);
		clearLayerBits(bit, 20);
		setLayerBits(bit, layer);
	}

	/**
	 * Begin a fresh game in the requested mode, optionally keeping the current
	 * board.
	 * 
	 * @param mode    the selected game mode.
	 * @param level   the selected level.
	 * @param restore whether to keep the saved board.
	 */
	static void startGame(int mode, int level, boolean restore) {
		if (restore) {
			for (int i = 0; i < layerCount; i++)
				savedLayers[i] = PuzzleBoard.cellLayers[i];
		}
		Game2.resetState();
		if (restore) {
			for (int i = 0; i < layerCount; i++)
				PuzzleBoard.cellLayers[i] = savedLayers[i];
		}
		Navigator.load(mode, true);
		Game2.mode = mode;
		Score.totalScore = 0;
		Game2.levelIndex = 0;
		pendingCount = 0;
		phaseIndex = 0;
		turnCount = 0;
		startedFlag = true;
		if (Game2.mode == 0) {
			if (Game2.randomStart) {
				int roll = ByteUtils.nextBounded(100, random);
				String chance = "\u0019\u0046\u0064"; // 25/70/100 %: 2, 3 or 4 chances
				for (int i = 0; i < chance.length(); i++) {
					if (roll < chance.charAt(i)) {
						chancesLeft = i + 2;
						break;
					}
				}
			} else {
				chancesLeft = 3;
			}
		}
		if (!restore) {
			fillCandidates(PuzzleBoard.cellLayers, -1, false);
			applyDifficulty(mode, level, true);
		} else {
			Sequencer.stage = level;
		}
		ActionQueue.queueTip(7);
		ActionQueue.queueTip(8);
		if (mode == 1)
			ActionQueue.queueTip(20);
		else if (mode == 3)
			ActionQueue.queueTip(22);
		Game2.state = 2;
		Game2.stateTimer = -1;
		if (restore && Game2.subState != 2) {
			gameOverFlag = true;
			Game2.setSubState(4);
			return;
		}
		ScreenPainter.useSplash = true;
		Game2.setSubState(10);
	}

	/**
	 * Load the mode's saved game into the board state and field.
	 * 
	 * @param mode   the selected game mode.
	 * @param replay whether to switch to state 11 instead of the play states.
	 */
	static void loadGame(int mode, boolean replay) {
		Game2.resetState();
		Game2.mode = mode;
		Navigator.load(mode, false);
		applyDifficulty(mode, mode == 2 ? Sequencer.stage : Game2.levelIndex, false);
		LevelMenu.initLevel();
		WaveGrid.restoreTheme(WaveGrid.themeIndex);
		Navigator.load(mode, false);
		Navigator.load(mode, true);
		GameBoard.refreshView();
		if (replay)
			Game2.setState(11);
		else if (Game2.moveInProgress) {
			Game2.startTwist((Game2.cursorY << 3) + Game2.cursorX, true);
		} else {
			trySolve(false);
			Game2.setState(3);
		}
		SpriteTable.spawnFromMask(cellLayers[16]);
		LevelMenu.setGaugeState(11);
	}

	/**
	 * Continue the mode's saved game.
	 * 
	 * @param mode the selected game mode.
	 */
	static void continueGame(int mode) {
		inLevelFlag = true;
		loadGame(mode, false);
		ScreenPainter.useSplash = false;
	}

	static int timeLeft;
	static int hudCounter;
	static boolean finishedFlag;

	/**
	 * Look up the per level difficulty tuning for a given mode.
	 */
	static void applyDifficulty(int mode, int level, boolean resetClock) {
		if (mode == 3) {
			if (resetClock)
				timeLeft = 4500;
			scoreGain = scoreBase = timeLeft;
			hudCounter = timeLeft / 15;
			timeLimit = 4500;
			return;
		}
		if (mode == 2) {
			Sequencer.stage = level;
			Sequencer.buildGoals(Sequencer.currentKey(), false);
			return;
		}
		if (mode == 3) {
			return;
		}
		scoreBase = scoreGain = 0;
		int levelNumber = Math.max(level + 1, 1);
		timeLimit = levelNumber * 7 + 50;
		waitTicks = 0;
		if (levelNumber >= 2)
			ActionQueue.remainingFrames = 10;
	}

	static int chancesLeft;
	static long lockedMask;
	static int movesMade;
	private static int[] cellCountdown = new int[64];
	static long delayedMask;
	static int points;
	static final int[] cellDelay = new int[64];
	static int streak;
	static boolean startedFlag;

	/**
	 * Randomly assign the masked cells to layers so that no run of three forms,
	 * retrying until a move exists.
	 * 
	 * @param layers the layer array to fill.
	 * @param bits   the cells to fill, or -1 for all.
	 * @param flag   not used.
	 */
	static void fillCandidates(long[] layers, long bits, boolean flag) {
		for (int pass = 0; pass < 100; pass++) {
			int candidates = fullMask;
			boolean forward = true;
			boolean fillAll = bits == -1 ? true : false;
			boolean noHint = Game2.levelIndex == 0 && fillAll && !startedFlag;
			boolean fresh = noHint == false && Game2.levelIndex > 0;
			candidateTop = 0;
			for (;;) {
				long cellBit = 1l << candidateTop;
				boolean changed = false;
				place: {
					if ((bits & cellBit) != 0) {
						int chosen;
						boolean fits;
						do {
							if (candidates == 0)
								break place;
							int pick;
							if ((Game2.mode != 1 && Game2.mode != 0) || fresh || noHint) {
								pick = ByteUtils.nextBounded(ByteUtils.bitCount(candidates), random);
							} else {
								pick = ByteUtils.nextBounded(ByteUtils.bitCount(candidates) - 1, random);
							}
							int seen = -1;
							for (chosen = 0; chosen < colourCount; chosen++) {
								if ((((1 << chosen) & candidates) != 0) && ++seen == pick)
									break;
							}
							candidates &= ~(1 << chosen);
							{
								int colour = chosen;
								int cell = candidateTop;
								int row = cell / 8;
								int col = cell % 8;
								// reject the layer if it would complete a run of three or a 2x2 square
								if (col > 0 && col < 7) {
									long mask = 5l << (cell - 1);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (row > 0 && row < 7) {
									long mask = 65537l << (cell - 8);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (col < 6) {
									long mask = 3l << (cell + 1);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (col > 1) {
									long mask = 3l << (cell - 2);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (row < 6) {
									long mask = 257l << (cell + 8);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (row > 1) {
									long mask = 257l << (cell - 16);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (row < 7 && col < 7) {
									long mask = ((3l << cell) | (3l << (cell + 8))) & ~(1l << cell);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (row < 7 && col > 0) {
									long mask = ((3l << (cell - 1)) | (3l << (cell + 8 - 1))) & ~(1l << cell);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (col < 7 && row > 0) {
									long mask = (771l << (cell - 8)) & ~(1l << cell);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								if (col > 0 && row > 0) {
									long mask = (771l << (cell - 8 - 1)) & ~(1l << cell);
									if ((bits & mask) == mask && (layers[colour] & mask) == mask) {
										fits = false;
										continue;
									}
								}
								fits = true;
							}
						} while (fits == false);
						{
							int colour = chosen;
							for (int k = 0; k < pieceLayers; k++) {
								layers[k] &= ~cellBit;
							}
							layers[colour] |= cellBit;
							int placedCell = ByteUtils.nextSetBitFrom(cellBit, 0);
							GameBoard.setAction(placedCell, 23, 0);
							cellTimers[placedCell] = -1;
						}
						pushCandidates(candidates);
						forward = true;
						candidates = fullMask;
						changed = true;
					} else {
						if (forward) {
							pushCandidates(candidates);
							forward = true;
							candidates = fullMask;
							changed = true;
						}
					}
				}
				if (candidateTop >= 8 * 8)
					break;
				if (changed)
					continue;
				if (candidateTop > 0) {
					candidates = candidateStack[--candidateTop];
					forward = false;
				} else {
					break;
				}
			}
			if (trySolve(true))
				return;
		}
	}

	/**
	 * Shift cells along their columns to close the gaps counted in fallRows,
	 * moving their per-cell data along.
	 */
	static void applyGravity() {
		for (int i = 8 * 8 - 1; i >= 0; i--) {
			int height = fallRows[i];
			if (height > 0) {
				int dest = i + (height * 8);
				for (int k = 0; k < height; k++) {
					int cell = i + k * 8;
					long bitLo = 1l << cell;
					long bitHi = 1l << cell + 8;
					int layerLo = findLayer(bitLo);
					int layerHi = findLayer(bitHi);
					cellLayers[layerLo] &= ~bitLo;
					if (layerHi >= 0) {
						cellLayers[layerHi] &= ~bitHi;
						cellLayers[layerHi] |= bitLo;
					}
					cellLayers[layerLo] |= bitHi;
					if (cell < 56) {
						swapWithBelow(GameBoard.downCounter, cell);
						swapWithBelow(GameBoard.upCounter, cell);
						swapWithBelow(GameBoard.sideCounter, cell);
						swapWithBelow(cellTimers, cell);
						swapWithBelow(fallRows, cell);
						swapWithBelow(GameBoard.fallOffset, cell);
						swapWithBelow(GameBoard.fallSpeed, cell);
					}
					if ((cellLayers[12] & (1l << cell)) != 0)
						SpriteTable.removeMatching(12, cell, true);
					if ((cellLayers[12] & (1l << cell + 8)) != 0)
						SpriteTable.removeMatching(12, cell + 8, true);
					for (int j = 0; j < extraLayers; j++) {
						long moved = 0;
						if ((cellLayers[pieceLayers + j] & bitLo) != 0)
							moved |= bitHi;
						if ((cellLayers[pieceLayers + j] & bitHi) != 0)
							moved |= bitLo;
						cellLayers[pieceLayers + j] &= ~(bitLo | bitHi);
						cellLayers[pieceLayers + j] |= moved;
					}
				}
				if (GameBoard.blinkStep[i] >= 0 || GameBoard.blinkStep[dest] >= 0) {
					swapEntries(GameBoard.blinkStep, i, dest);
					swapEntries(GameBoard.blinkPiece, i, dest);
					swapEntries(GameBoard.blinkLoops, i, dest);
				}
				if (GameBoard.respawnDelay[i] > 0 || GameBoard.respawnDelay[dest] > 0) {
					swapEntries(GameBoard.respawnDelay, i, dest);
				}
				if ((GameBoard.emitMask & (1l << i)) != 0 || (GameBoard.emitMask & (1l << dest)) != 0) {
					GameBoard.emitMask = swapBits(i, dest, GameBoard.emitMask);
				}
				SpriteTable.relinkSlot(i, dest);
			}
		}
		for (int i = 55; i >= 0; i--) {
			long mask = belowMask(i);
			for (int other = ByteUtils.nextSetBitFrom(mask, 0); other != -1; other = ByteUtils
					.nextSetBitFrom(mask, other + 1)) {
				if (GameBoard.fallSpeed[other] < 0 && GameBoard.fallSpeed[other] < GameBoard.fallSpeed[i])
					GameBoard.fallSpeed[i] = GameBoard.fallSpeed[other];
				if (GameBoard.fallOffset[other] < 0 && GameBoard.fallOffset[other] < GameBoard.fallOffset[i])
					GameBoard.fallOffset[i] = GameBoard.fallOffset[other];
			}
		}
	}

	private static void swapWithBelow(int[] values, int i) {
		values[i + 8] += values[i];
		values[i] = values[i + 8] - values[i];
		values[i + 8] -= values[i];
	}

	private static void swapEntries(int[] values, int i, int j) {
		int tmp = values[i];
		values[i] = values[j];
		values[j] = tmp;
	}

	/**
	 * Pick a random free cell from layer 22 and turn it into a special cell of the
	 * given kind (13 or 7).
	 * 
	 * @param kind the special layer to place.
	 */
	static void placeObstacle(int kind) {
		if (Game2.goalReached) {
			if (kind == 13) {
				bombPending = false;
				return;
			}
			if (kind == 7)
				coalPending = false;
			return;
		}
		long layer22 = cellLayers[22];
		if (kind == 13)
			bombPending = false;
		else if (kind == 7)
			coalPending = false;
		if (Game2.goalReached)
			return;
		int found = 0;
		int count = ByteUtils.popCount(layer22);
		int cell = 0;
		int tries = 0;
		while (count > 0 && found == 0) {
			if (tries++ > 30)
				return;
			int n = ByteUtils.nextBounded(count, random);
			cell = ByteUtils.nextSetBitFrom(layer22, 0);
			for (int k = 1; k <= n; k++)
				cell = ByteUtils.nextSetBitFrom(layer22, cell + 1);
			long bit = 1l << cell;
			if (findFreeLayer(bit, true, true, true) == -1)
				found = 1;
			for (int k = 0; k < regionCount; k++) {
				if ((bit & regionBits[k]) != 0)
					found = 0;
			}
			if (kind == 13 && Game2.mode == 0 && ByteUtils.popCount(PuzzleBoard.cellLayers[findLayer(bit)]) < 7)
				found = 0;
			if (found != 0 && kind == 7) {
				int layerIdx = findLayer(bit);
				moveLayerBit(cell, 7);
				for (int k = 0; k < 16; k++)
					savedLayers[k] = PuzzleBoard.cellLayers[k];
				if (trySolve(true)) {
					GameBoard.setAction(cell, 39, 0);
					ActionQueue.queueTip(16);
					continue;
				}
				found = 0;
				moveLayerBit(cell, layerIdx);
			}
		}
		if (found == 0)
			return;
		if (kind == 13) {
			pendingMask |= 1l << cell;
			int bombCell = ByteUtils.nextSetBitFrom(pendingMask, 0);
			cellTimers[bombCell] = timeFor(13);
			setLayerBits(1l << bombCell, 13);
			GameBoard.setAction(bombCell, 27, 0);
			GameBoard.statusFrame[bombCell] = 0;
			ActionQueue.queueTip(0);
		}
	}

	/**
	 * Mark a random free cell of the mask on layer 11.
	 * 
	 * @param cells the candidate cell mask.
	 * @return 0 if a cell was marked, else -1.
	 */
	static int placeLockWarning(long cells) {
		int tries = 0;
		int cellCount = ByteUtils.popCount(cells);
		while (cellCount > 0 && tries++ <= 64) {
			int pickIndex = ByteUtils.nextBounded(cellCount, random) + 1;
			int picked = ByteUtils.nextSetBitFrom(cells, 0);
			for (int k = 1; k < pickIndex; k++)
				picked = ByteUtils.nextSetBitFrom(cells, picked + 1);
			if (findFreeLayer(1l << picked, true, true, true) == -1) {
				cellLayers[11] |= 1l << picked;
				GameBoard.setAction(picked, 33, 0);
				GameBoard.startBlink(picked, 3, false, -1);
				CommandDispatcher.playEvent(33);
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Move the first cell of layer 11 that is not on layer 21 to layer 10.
	 */
	static final void clearMarkedLayer() {
		for (int cell = ByteUtils.nextSetBitFrom(cellLayers[11], 0); cell != -1; cell = ByteUtils
				.nextSetBitFrom(cellLayers[11], cell + 1)) {
			long bit = 1l << cell;
			if ((cellLayers[21] & bit) == 0) {
				clearLayerBits(bit, 11);
				cellLayers[10] |= bit;
				GameBoard.startBlink(cell, 1, false, -1);
				GameBoard.setAction(cell, 25, 0);
				ActionQueue.queueTip(5);
				CommandDispatcher.playEvent(31);
				return;
			}
		}
	}

	/**
	 * Move each cell of layer 15 onto layer 14 when no other special layer holds
	 * it, starting its timer.
	 */
	static final void expireCountdowns() {
		for (int cell = ByteUtils.nextSetBitFrom(cellLayers[15], 0); cell != -1; cell = ByteUtils
				.nextSetBitFrom(cellLayers[15], cell + 1)) {
			long bit = 1l << cell;
			clearLayerBits(bit, 15);
			if (findFreeLayer(bit, false, false, false) == -1) {
				cellLayers[14] |= bit;
				cellTimers[cell] = timeFor(14);
				GameBoard.statusFrame[cell] = 0;
				GameBoard.setAction(cell, 57, 0);
				ActionQueue.queueTip(25);
			}
		}
	}

	/**
	 * Pick a random cell of the mask and optionally put it on the given layer.
	 * 
	 * @param bits         the candidate cell mask.
	 * @param layer        the target layer.
	 * @param action       the action to apply to the picked cell, or -1.
	 * @param clearSpecial whether cells on special layers may be picked and cleared.
	 * @param apply        whether to apply the change.
	 * @return the picked cell, or -1.
	 */
	static int pickCell(long bits, int layer, int action, boolean clearSpecial, boolean apply) {
		int tries = 0;
		boolean done = false;
		int count = ByteUtils.popCount(bits);
		int picked = -1;
		while (!done && tries++ <= count && count > 0) {
			int n = ByteUtils.nextBounded(count, random) + 1;
			picked = ByteUtils.nextSetBitFrom(bits, 0);
			for (int k = 1; k < n; k++)
				picked = ByteUtils.nextSetBitFrom(bits, picked + 1);
			if (clearSpecial || findFreeLayer(1l << picked, true, true, true) == -1) {
				if (clearSpecial && apply) {
					long bit = 1l << picked;
					for (int k = 7;; k++) {
						cellLayers[k] &= ~bit;
						if (k >= 17)
							break;
					}
					cellTimers[ByteUtils.nextSetBitFrom(bit, 0)] = -1;
				}
				done = true;
				if (apply) {
					cellLayers[layer] |= 1l << picked;
					if (action != -1)
						GameBoard.setAction(picked, action, 0);
				}
			}
		}
		if (!done)
			return -1;
		else if (done && apply) {
			if (layer == 7) {
				moveLayerBit(picked, 7);
				GameBoard.setAction(picked, 39, 0);
				ActionQueue.queueTip(16);
			} else if (layer == 13) {
				cellTimers[picked] = timeFor(13);
				GameBoard.startBlink(picked, 1, false, -1);
			} else if (layer == 14) {
				cellTimers[picked] = timeFor(14);
			} else if (layer == 12) {
				lockedMask |= 1l << picked;
			}
		}
		return picked;
	}

	private static void moveLayerBit(int cell, int layer) {
		for (int k = 0; k < pieceLayers; k++) {
			if ((cellLayers[k] & (1l << cell)) != 0) {
				cellLayers[k] &= ~(1l << cell);
				cellLayers[layer] |= (1l << cell);
				return;
			}
		}
	}

	/**
	 * Register the touch slots of the 7x7 grid of block positions.
	 */
	static void addTouchSlots() {
		int x = GridRenderer.originX + 14, y = GridRenderer.originY + 14;
		for (int row = 0; row < 7; row++) {
			int h = 29;
			if (row == 0) {
				y -= 14;
				h += 14;
			} else if (row == 6) {
				h += 14;
			}
			for (int col = 0; col < 7; col++) {
				int w = 29;
				if (col == 0) {
					x -= 14;
					w += 14;
				} else if (col == 6)
					w += 14;
				SlotMenu.add(x, y, w, h, SlotMenu.count);
				x += w;
			}
			y += h;
			x = GridRenderer.originX + 14;
		}
	}

	/**
	 * Count down the timers of cells on layer 13 and, when withLayer14 is set, on
	 * layer 14.
	 */
	public static void tickTimers(boolean withLayer14) {
		if (!skipTimerTick) {
			for (int cell = ByteUtils.nextSetBitFrom(cellLayers[13], 0); cell != -1; cell = ByteUtils
					.nextSetBitFrom(cellLayers[13], cell + 1)) {
				if (cellTimers[cell] > 0 && (pendingMask & (1l << cell)) == 0) {
					cellTimers[cell]--;
					if (cellTimers[cell] == 5)
						ActionQueue.queueTip(24);
					GameBoard.redrawCell(cell);
				}
			}
			GameBoard.blinkBombs();
			if (withLayer14) {
				for (int cell = ByteUtils.nextSetBitFrom(cellLayers[14], 0); cell != -1; cell = ByteUtils
						.nextSetBitFrom(cellLayers[14], cell + 1)) {
					if (cellTimers[cell] > 0 && (pendingMask & (1l << cell)) == 0) {
						cellTimers[cell]--;
						GameBoard.redrawCell(cell);
					}
				}
			}
		}
		if (pendingMask != 0) {
			CommandDispatcher.playEvent(34);
		}
		skipTimerTick = false;
		pendingMask = 0;
	}

	/**
	 * Return the first cell of a layer whose timer has reached zero, marking its
	 * timer as spent.
	 * 
	 * @param layer the layer to scan.
	 * @return the first expired cell, or -1.
	 */
	public static int takeExpiredCell(int layer) {
		for (int cell = ByteUtils.nextSetBitFrom(cellLayers[layer], 0); cell != -1; cell = ByteUtils
				.nextSetBitFrom(cellLayers[layer], cell + 1)) {
			if (cellTimers[cell] == 0) {
				cellTimers[cell] = -1;
				return cell;
			}
		}
		return -1;
	}

	/**
	 * Swap the occupancy of two cells on every layer and matching metadata. Used by
	 * the block rotation.
	 */
	private static void swapCells(int a, int b) {
		if ((cellLayers[12] & (1l << a)) != 0)
			SpriteTable.removeMatching(12, a, true);
		if ((cellLayers[12] & (1l << b)) != 0)
			SpriteTable.removeMatching(12, b, true);
		for (int k = 0; k < layerCount; k++)
			cellLayers[k] = swapBits(a, b, cellLayers[k]);
		swapEntries(cellTimers, a, b);
		swapEntries(GameBoard.downCounter, a, b);
		swapEntries(GameBoard.upCounter, a, b);
		swapEntries(GameBoard.sideCounter, a, b);
		if (GameBoard.blinkStep[a] >= 0 || GameBoard.blinkStep[b] >= 0) {
			swapEntries(GameBoard.blinkStep, a, b);
			swapEntries(GameBoard.blinkPiece, a, b);
			swapEntries(GameBoard.blinkLoops, a, b);
		}
		if (GameBoard.respawnDelay[a] > 0 || GameBoard.respawnDelay[b] > 0)
			swapEntries(GameBoard.respawnDelay, a, b);
		if (GameBoard.emitMask != 0)
			GameBoard.emitMask = swapBits(a, b, GameBoard.emitMask);
	}

	private static long swapBits(int a, int b, long bits) {
		long bitB = 1l << b;
		long bitA = 1l << a;
		boolean hasA = (bits & bitA) != 0, hasB = (bits & bitB) != 0;
		long result = bits & ~(bitA | bitB);
		if (hasA)
			result |= bitB;
		if (hasB)
			result |= bitA;
		return result;
	}

	/**
	 * Trigger the given cells and spread the effect along their rows and columns.
	 * 
	 * @param cells      the triggered cell mask.
	 * @param fromLayer9 whether the cells came from layer 9.
	 */
	static void markPlaced(long cells, boolean fromLayer9) {
		long placedBits = 0;
		long spread = 0;
		cellLayers[21] |= cells & ~lockedMask;
		for (int cell = ByteUtils.nextSetBitFrom(cells, 0); cell != -1; cell = ByteUtils.nextSetBitFrom(cells,
				cell + 1)) {
			int col = cell % 8;
			int row = cell / 8;
			spread = ((long) 0xFF << (row << 3)) | (72340172838076673L << col);
			if ((lockedMask & (1l << cell)) != 0) {
			} else
				GameBoard.setAction(cell, 42, 0);
			for (int other = ByteUtils.nextSetBitFrom(spread, 0); other != -1
					&& other < 64; other = ByteUtils.nextSetBitFrom(spread, other + 1)) {
				long otherBit = 1l << other;
				if ((lockedMask & otherBit) != 0)
					continue;
				else if ((cellLayers[28] & otherBit) != 0)
					continue;
				int dist = -((Math.abs((other / 8) - row) + Math.abs((other % 8) - col)) << 1);
				if ((cellLayers[40] & otherBit) != 0)
					GameBoard.setAction(other, 23, 0);
				if ((cellLayers[7] & otherBit) != 0)
					GameBoard.destroyCell(other, dist * 2, -1);
				else if ((fromLayer9 || GameBoard.queuedAction[other] != 42 && (cellLayers[42] & otherBit) == 0)
						&& other != cell && (cellLayers[12] & otherBit) == 0) {
					if ((cellLayers[51] & otherBit) != 0)
						GameBoard.setAction(other, 23, 0);
					GameBoard.setAction(other, 42, dist);
				}
				if ((cellLayers[21] & otherBit) == 0 && cellDelay[other] != 21) {
					setCellDelay(other, 21, dist);
					Score.record(other, Score.cellPoints[cell]);
					if (dist == 0)
						Score.commit(other);
				}
			}
			if ((lockedMask & (1l << cell)) != 0) {
			} else {
				placedBits |= 1l << cell;
				if (GameBoard.chainMask == -1)
					GameBoard.chainMask = 1l << cell;
				else
					GameBoard.chainMask |= 1l << cell;
				GameBoard.chainCount = 0;
			}
		}
		Game2.addCountBits(placedBits);
		if (fromLayer9) {
			cellLayers[9] &= ~placedBits;
			deferredMask &= ~placedBits;
			GameBoard.rayUp = GameBoard.rayDown = GameBoard.rayLeft = GameBoard.rayRight = placedBits;
			CommandDispatcher.playEvent(36);
		}
	}

	/**
	 * Trigger the given cells together with their eight neighbours.
	 * 
	 * @param cells the triggered cell mask.
	 */
	static void spreadFromCells(long cells) {
		for (int cell = ByteUtils.nextSetBitFrom(cells, 0); cell != -1; cell = ByteUtils.nextSetBitFrom(cells,
				cell + 1)) {
			int value = Score.cellPoints[cell];
			SpriteTable.removeLinked(cell);
			int row = cell / 8, col = cell % 8;
			long area = 1l << cell;
			if (col > 0) {
				long left = 1l << (cell - 1);
				area |= left;
				GameBoard.rayLeft |= left;
				Score.record(cell - 1, value);
				Score.commit(cell - 1);
			}
			if (col < 7 && cell + 1 < 64) {
				long right = 1l << (cell + 1);
				area |= right;
				GameBoard.rayRight |= right;
				Score.record(cell + 1, value);
				Score.commit(cell + 1);
			}
			if (row > 0) {
				long up = 1l << (cell - 8);
				area |= up;
				GameBoard.rayUp |= up;
				Score.record(cell - 8, value);
				Score.commit(cell - 8);
			}
			if (row < 7 && cell + 8 < 64) {
				long down = 1l << (cell + 8);
				area |= down;
				GameBoard.rayDown |= down;
				Score.record(cell + 8, value);
				Score.commit(cell + 8);
			}
			if (col < 7 && (cell - 8) + 1 < 64 && row > 0) {
				long upRight = 1l << ((cell - 8) + 1);
				area |= upRight;
				GameBoard.rayUp |= upRight;
				GameBoard.rayRight |= upRight;
				Score.record((cell - 8) + 1, value);
				Score.commit((cell - 8) + 1);
			}
			if (col > 0 && row > 0) {
				long upLeft = 1l << ((cell - 8) - 1);
				area |= upLeft;
				GameBoard.rayUp |= upLeft;
				GameBoard.rayLeft |= upLeft;
				Score.record((cell - 8) - 1, value);
				Score.commit((cell - 8) - 1);
			}
			if (row < 7 && col < 7 && (cell + 8) + 1 < 64) {
				long downRight = 1l << ((cell + 8) + 1);
				area |= downRight;
				GameBoard.rayDown |= downRight;
				GameBoard.rayRight |= downRight;
				Score.record((cell + 8) + 1, value);
				Score.commit((cell + 8) + 1);
			}
			if (row < 7 && col > 0 && (cell + 8) - 1 < 64) {
				long downLeft = 1l << ((cell + 8) - 1);
				area |= downLeft;
				GameBoard.rayDown |= downLeft;
				GameBoard.rayLeft |= downLeft;
				Score.record((cell + 8) - 1, value);
				Score.commit((cell + 8) - 1);
			}
			long specials = cellLayers[12] | cellLayers[8] | cellLayers[16] | cellLayers[9];
			deferredMask |= area & (specials & ~(cellLayers[21] | lockedMask));
			markPlaced(area, false);
			cellLayers[21] &= ~(area & lockedMask);
			GameBoard.chainMask |= area;
		}
		CommandDispatcher.playEvent(38);
		cellLayers[16] &= ~cells;
		deferredMask &= ~cells;
	}

	/**
	 * Trigger the given cells, affecting every other cell of their layer and
	 * pushing the remaining cells away.
	 * 
	 * @param cells the triggered cell mask.
	 * @param flag  not used.
	 */
	static final void resolveLayer(long cells, boolean flag) {
		ActionQueue.queueTip(15);
		int pushAmt = FixedMath.mulFixed(GameBoard.pushStrength, 3 << 14);
		cellLayers[21] |= cells;
		for (int layerCell = ByteUtils.nextSetBitFrom(cells, 0); layerCell != -1; layerCell = ByteUtils
				.nextSetBitFrom(cells, layerCell + 1)) {
			int layer = findLayer(1l << layerCell);
			if (layer != -1) {
				GameBoard.destroyCell(layerCell, 0, -1);
				int row = layerCell / 8, col = layerCell % 8;
				long free = cellLayers[layer] & ~(lockedMask | cellLayers[14]);
				for (int other = ByteUtils.nextSetBitFrom(free, 0); other != -1; other = ByteUtils
						.nextSetBitFrom(free, other + 1)) {
					long otherBit = 1l << other;
					if ((lockedMask & otherBit) != 0)
						continue;
					int dist;
					{
						int otherRow = other / 8, otherCol = other % 8;
						dist = -((Math.abs(row - otherRow) + Math.abs(col - otherCol)) << 1);
					}
					if ((cellLayers[21] & otherBit) != 0 || cellDelay[other] != -1) {
					} else {
						setCellDelay(other, 21, dist);
						if (!hasSpecial(otherBit)) {
							GameBoard.destroyCell(other, dist, 60);
						} else
							GameBoard.destroyCell(other, dist, -1);
					}
					Score.record(other, Score.cellPoints[layerCell]);
					if (dist == 0)
						Score.commit(other);
				}
				for (int other = ByteUtils.nextSetBitFrom(fullBoard & ~free, 0); other != -1; other = ByteUtils
						.nextSetBitFrom(fullBoard & ~free, other + 1)) {
					long otherBit = 1l << other;
					int otherRow = other / 8, otherCol = other % 8;
					int dist = -((Math.abs(row - otherRow) + Math.abs(col - otherCol)) << 1);
					if ((cellLayers[11] & otherBit) != 0) {
						clearLayerBits(otherBit, 11);
						GameBoard.setAction(other, 23, dist);
					} else if ((cellLayers[10] & otherBit) != 0) {
						clearLayerBits(otherBit, 10);
						GameBoard.setAction(other, 23, dist);
					} else if ((cellLayers[40] & otherBit) != 0) {
					} else if ((cellLayers[28] & otherBit) != 0) {
					} else if ((cellLayers[49] & otherBit) != 0) {
					} else {
						boolean blocked = false;
						for (int layerIdx = ByteUtils
								.nextSetBitFrom(2035625245133504512l, 0); layerIdx != -1; layerIdx = ByteUtils
										.nextSetBitFrom(2035625245133504512l, layerIdx + 1)) {
							if ((cellLayers[layerIdx] & otherBit) != 0)
								blocked = true;
						}
						if (blocked) {
						} else if (GameBoard.queuedAction[other] != -1) {
						} else {
							int action;
							if (Math.abs(col - otherCol) < Math.abs(row - otherRow)) {
								if (otherRow < row) {
									GameBoard.setCell(other, 0, -pushAmt, -pushAmt, dist, 0, false, 0);
									action = 47;
								} else {
									GameBoard.setCell(other, 0, pushAmt, pushAmt, dist, 0, false, 0);
									action = 46;
								}
							} else {
								if (otherCol < col) {
									GameBoard.setCell(other, -pushAmt, 0, -pushAmt, dist, 0, false, 0);
									action = 45;
								} else {
									GameBoard.setCell(other, pushAmt, 0, pushAmt, dist, 0, false, 0);
									action = 44;
								}
							}
							if (findFreeLayer(otherBit, true, false, true) == -1)
								GameBoard.setAction(other, action, dist);
						}
					}
				}
			}
		}
		deferredMask &= ~cells;
		cellLayers[12] &= ~cells;
		skipTimerTick = true;
		CommandDispatcher.playEvent(37);
		cellLayers[12] &= ~cells;
	}

	/**
	 * Return the mask of all cells below the given cell in its column.
	 */
	private static long belowMask(int i) {
		return i >= 56 ? 0 : (72340172838076673L << (i + 8)) & fullBoard;
	}

	/**
	 * Rebuild the deferred and hot mask bookkeeping after the grid has changed.
	 * 
	 * @param flag not used.
	 */
	static void recalcMask(boolean flag) {
		deferredMask = 0;
		for (int cell = ByteUtils.nextSetBitFrom(cellLayers[21], 0); cell != -1; cell = ByteUtils
				.nextSetBitFrom(cellLayers[21], cell + 1)) {
			long bit = 1l << cell;
			if (hasSpecial(bit) && (lockedMask & bit) == 0) {
				if (hotMask == -1 && (cellLayers[12] & bit) != 0) {
					hotMask = bit;
					Game2.playMatchSound();
				} else
					deferredMask |= bit;
			}
		}
	}

	/**
	 * Return the masked row span or column with the most cells, starting at any
	 * set cell.
	 * 
	 * @param cells the cell mask.
	 * @return the best run mask.
	 */
	static long bestRun(long cells) {
		int best = 0;
		long result = 0;
		for (int cell = ByteUtils.nextSetBitFrom(cells, 0); cell != -1; cell = ByteUtils.nextSetBitFrom(cells,
				cell + 1)) {
			long rowMask = (255L >> (cell & 7) << cell) & cells;
			int rowCount = ByteUtils.popCount(rowMask);
			if (rowCount > best) {
				best = rowCount;
				result = rowMask;
			}
			long colMask = (72340172838076673L << cell) & cells;
			int colCount = ByteUtils.popCount(colMask);
			if (colCount > best) {
				best = colCount;
				result = colMask;
			}
		}
		return result;
	}

	/**
	 * Advance or roll back the move counters and the stage progress.
	 * 
	 * @param advance   whether to advance; otherwise the counters are rolled back.
	 * @param fromTwist true for a twist, false for a bonus step; passed on to the
	 *                  level menu when advancing.
	 */
	static final void stepMeter(boolean advance, boolean fromTwist) {
		if (advance) {
			turnCount++;
			if (Game2.mode != 2) {
				LevelMenu.updateMeter(advance, fromTwist);
				if (!finishedFlag && ++pendingCount >= "\u0003\u0003\u0004\u0004\u0005\u0005".charAt(phaseIndex)) {
					phaseIndex++;
					if (phaseIndex == Game2.stepTarget)
						finishedFlag = true;
					if (phaseIndex >= Game2.totalLevels - 1)
						ActionQueue.queueTip(4);
					if (phaseIndex >= Game2.totalLevels)
						SpriteTable.spawnDefault();
					pendingCount = 1;
					Game2.extraMoves++;
					if (phaseIndex == 1)
						ActionQueue.queueTip(11);
				}
				if (advance && fromTwist && regionCount > 0) {
					LevelMenu.advanceMeter();
					return;
				}
			}
		} else {
			if (Game2.mode != 2) {
				if (pendingCount == 0) {
					if (phaseIndex > 0)
						CommandDispatcher.playEvent(49);
					if (phaseIndex >= Game2.totalLevels) {
						phaseIndex = Math.min(phaseIndex - 1, Game2.totalLevels - 1);
					} else
						phaseIndex = Math.max(phaseIndex - 1, 0);
				} else {
					if (phaseIndex >= Game2.totalLevels)
						phaseIndex = Math.min(phaseIndex - 1, Game2.totalLevels - 1);
				}
				LevelMenu.updateMeter(advance, false);
				pendingCount = 0;
			}
			turnCount = 0;
		}
	}

	/**
	 * Place the requested number of random cells on the given layer.
	 */
	static final void pulseCells(int layer, int count, int action) {
		long source = fullBoard;
		for (int k = 0; k < count; k++) {
			if (layer == 12)
				source = cellLayers[pickBestLayer()];
			pickCell(source & ~cellLayers[layer], layer, action, false, true);
		}
	}

	/**
	 * Pick the colour layer with free cells and the fewest cells on layer 12,
	 * starting from a random one.
	 */
	private static int pickBestLayer() {
		int pick = ByteUtils.nextBounded(colourCount, random);
		for (int layer = 0; layer < colourCount; layer++) {
			long busy = cellLayers[12] | cellLayers[8] | cellLayers[9] | cellLayers[16];
			if (ByteUtils.popCount(cellLayers[layer] & ~busy) > 0
					&& ByteUtils.popCount(cellLayers[12] & cellLayers[layer]) < ByteUtils
							.popCount(cellLayers[12] & cellLayers[pick]))
				pick = layer;
		}
		return pick;
	}

	private static void setCellDelay(int cell, int layer, int delay) {
		if (delay == 0) {
			cellLayers[21] |= 1l << cell;
			return;
		}
		cellDelay[cell] = 21;
		cellCountdown[cell] = Math.abs(delay);
		delayedMask |= 1l << cell;
	}

	/**
	 * Count down delayed cells and move each onto its target layer when its delay
	 * runs out.
	 */
	static final void updateDelays() {
		if (delayedMask != 0) {
			boolean sawHot = false, sawCell = false;
			for (int cell = 0; cell < cellDelay.length; cell++) {
				if (cellCountdown[cell] > 0) {
					if (--cellCountdown[cell] == 0) {
						if (cellDelay[cell] != -1) {
							long bit = 1l << cell;
							if (cellDelay[cell] == 21) {
								if ((cellLayers[9] & bit) != 0 || (cellLayers[16] & bit) != 0) {
									if (GameBoard.chainMask != -1 || sawHot) {
										cellCountdown[cell] = 1;
										continue;
									} else {
										deferredMask |= bit;
										sawHot = true;
									}
								} else if ((cellLayers[12] & bit) != 0) {
									int hotLayer = findLayer(1l << ByteUtils.nextSetBitFrom(hotMask, 0));
									int bitLayer = findLayer(bit);
									if (GameBoard.chainMask != -1 || sawHot) {
										cellCountdown[cell] = 1;
										continue;
									} else if (Game2.state == 14 && hotMask != -1 && bitLayer == hotLayer) {
										deferredMask |= bit;
									} else if (Game2.state == 14 && hotMask != -1 || sawCell) {
										cellCountdown[cell] = 1;
										continue;
									} else {
										deferredMask |= bit;
										sawCell = true;
									}
								} else if ((cellLayers[8] & bit) != 0) {
									deferredMask |= bit;
								} else if ((cellLayers[13] & bit) != 0) {
									addMeterStep(13, cell);
									GameBoard.destroyCell(cell, 0, -1);
								} else if ((cellLayers[14] & bit) != 0) {
									addMeterStep(14, cell);
									GameBoard.destroyCell(cell, 0, -1);
								}
								Score.commit(cell);
							}
							setLayerBits(bit, cellDelay[cell]);
							cellDelay[cell] = -1;
							cellCountdown[cell] = -1;
							delayedMask &= ~bit;
						}
					}
				}
			}
		}
	}

	/**
	 * Return the starting timer for a cell placed on layer 13 or 14.
	 */
	static int timeFor(int layer) {
		int time = 0;
		if (layer == 13) {
			if (Game2.mode == 2 && Sequencer.bombTimerCut > 0) {
				time = 19 - (Sequencer.bombTimerCut * movesMade / Sequencer.twistsToSurvive);
			} else if (Game2.mode == 3)
				time = 19;
			else {
				time = Math.min(Math.max(21 - Game2.levelIndex, 7), 19);
			}
		} else if (layer == 14) {
			if (Game2.mode == 2 && Sequencer.bombTimerCut > 0)
				time = 19;
			else
				time = Math.max(8, Math.min(13, 13 - ((Game2.levelIndex + 1) - 13)));
		}
		return time;
	}

	/**
	 * Pick the next cell to select: the layer 13 cell with the lowest timer, else
	 * a cell of layer 10, layer 11 or a chosen colour layer.
	 */
	static void selectNext() {
		long bits = 0;
		int cell;
		if (cellLayers[13] != 0) {
			int best = 100;
			int bestCell = -1;
			for (int c = ByteUtils.nextSetBitFrom(cellLayers[13], 0); c != -1; c = ByteUtils
					.nextSetBitFrom(cellLayers[13], c + 1)) {
				if (cellTimers[c] < best) {
					best = cellTimers[c];
					bestCell = c;
				}
			}
			cell = bestCell;
		} else
			cell = -1;
		if (cell != -1) {
			bits = 1l << cell;
		} else if (cellLayers[10] != 0)
			bits = cellLayers[10];
		else if (cellLayers[11] != 0)
			bits = cellLayers[11];
		else {
			bits = cellLayers[pickBestLayer()];
			{
				long busy = cellLayers[12] | cellLayers[16] | cellLayers[9] | cellLayers[8];
				if ((bits & ~busy) != 0)
					bits &= ~busy;
			}
		}
		if (bits != 0) {
			selectedCell = pickCell(bits, 12, 54, true, false);
			points += 10;
			if (!Game2.goalReached && !Game2.gameOver) {
				LevelMenu.showMessage(146, -1, false, false);
			}
		}
	}

	/**
	 * Whether a doom gem may come after this move; in mode 0 it is partly random.
	 */
	static final boolean mayPlaceDoom() {
		if (Game2.mode == 2 && Sequencer.bombTimerCut > 0) {
			return !(ByteUtils.popCount(cellLayers[15]) != 0 || ByteUtils.popCount(cellLayers[14]) != 0);
		} else if (Game2.mode == 0 && Game2.levelIndex >= 12 && waitTicks <= 0) {
			if (scoreGain > 0 && timeLimit > 0) {
				int pct = (scoreGain * 100) / timeLimit;
				if (pct >= 60)
					return true;
				else if (pct >= 40) {
					int threshold = ((pct - 40) * 100) / 20;
					int roll = ByteUtils.nextBounded(100, random);
					return roll < threshold;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Add a bonus step to the meter for a cleared bomb or doom gem, and step the
	 * level menu.
	 * 
	 * @param layer the layer of the cleared gem (13 or 14).
	 * @param extra not used.
	 */
	static final void addMeterStep(int layer, int extra) {
		stepMeter(true, false);
		if (Game2.mode != 2) {
			if (layer != 13 && layer == 14) {
				GameBoard.redrawCount = 10;
				GameBoard.redrawTick = 0;
			}
			if (Game2.mode != 2)
				LevelMenu.advanceMeter();
		}
	}

	/**
	 * Check whether any 2x2 rotation on the board would create a run, recording
	 * the first such cell.
	 * 
	 * @param lockMarked whether cells of layers 11 and 15 also block rotations.
	 * @return whether a valid move was found.
	 */
	static final boolean trySolve(boolean lockMarked) {
		ActionQueue.hintCell = -1;
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				int idx = (row << 3) + col;
				for (int k = 0; k < 16; k++)
					savedLayers[k] = cellLayers[k];
				if (lockMarked)
					savedLayers[10] |= cellLayers[15] | cellLayers[11];
				regionCount = 0;
				rotateBlock(idx, false, savedLayers, false);
				findRegions(savedLayers, false);
				if (regionCount != 0) {
					ActionQueue.hintCell = idx;
					regionCount = 0;
					ActionQueue.updateTimeout(false, true);
					return true;
				}
			}
		}
		return false;
	}

	static int scaleScore(int value) {
		if (value <= 0)
			return value;
		value <<= 14;
		int pct = (scoreBase * 100) / timeLimit;
		return FixedMath.roundFixed(FixedMath.mulFixed(value, curve[Math.min(pct, curve.length - 1)]));
	}
}
