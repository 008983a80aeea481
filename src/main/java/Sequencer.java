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
	
	static int bombTimerCut;
	
	private static int matchCount;
	private static boolean matched;
	private static int largestGroup;
	static int timer;
	private static boolean timerActive;
	static int coalSmashedInMove;
	static int coalSmashed;
	static int flamesFiredInMove;
	static int flamesFired;
	static int starsFiredInMove;
	static int starsFired;
	static int gemsClearedInMove;
	static int gemsCleared;
	static int starsMadeInMove;
	static int flamesMadeInMove;
	static {
		stepCounts = new int[13];
		outBuffer = new StringBuffer(128);
	}
	static int coalChance;
	static int hazardChance;
	static int twistsToSurvive;
	
	static final void resetStepCounts() {
		ByteUtils.fillInts(stepCounts, -1);
		stepCounts[0] = 0;
	}
	
	static void resetState() {
		matchCount = 0;
		timer = 0;
		timerActive = false;
		coalSmashed = 0;
		flamesFired = 0;
		starsFired = 0;
		gemsCleared = 0;
		flamesMadeInMove = 0;
		hazardChance = 0;
		coalChance = 0;
		bombTimerCut = 0;
		twistsToSurvive = 0;
		resetCounters();
	}
	
	static void resetCounters() {
		coalSmashedInMove = 0;
		flamesFiredInMove = 0;
		starsFiredInMove = 0;
		gemsClearedInMove = 0;
		starsMadeInMove = 0;
		flamesMadeInMove = 0;
		largestGroup = 0;
		matched = false;
	}
	
	/**
	 * The puzzle records, index stage*7 + step: a count, then that many entries. OPS holds each
	 * entry's opcode, ARGS its argument at the same place (the counts stand in both). An entry
	 * with a goal text comes right after the moves entry (0) so the n-th ':' of outBuffer is its
	 * counter; 28 (no counter) and the entries without text (13, 11, 24, 25, 2, 15) come last.
	 */
	private static final String OPS = ""
			// stage 1
			+ "\u0002\u0000\u0001" // 1-1: 15 moves, gems cleared 15
			+ "\u0002\u0000\u0001" // 1-2: 12 moves, gems cleared 24
			+ "\u0002\u0000\u0008" // 1-3: 12 moves, red streak 2
			+ "\u0002\u0000\u0001" // 1-4: in one move, gems cleared 6
			+ "\u0002\u0000\u000e" // 1-5: 15 moves, combo 2
			+ "\u0002\u0000\u0014" // 1-6: 15 moves, blue on board 11
			+ "\u0002\u0000\u0001" // 1-7: 20 moves, gems cleared 40
			// stage 2
			+ "\u0002\u0000\u0006" // 2-1: 12 moves, orange streak 2
			+ "\u0002\u0000\u0001" // 2-2: 15 moves, gems cleared 30
			+ "\u0002\u0000\u001c" // 2-3: 15 moves, group of 4
			+ "\u0002\u0000\u0015" // 2-4: 15 moves, flame gems fired 1
			+ "\u0002\u0000\u0001" // 2-5: in one move, gems cleared 8
			+ "\u0002\u0000\u0011" // 2-6: 15 moves, yellow on board 12
			+ "\u0003\u0000\u0001\u0007" // 2-7: 18 moves, gems cleared 30, green streak 2
			// stage 3
			+ "\u0003\u0000\n\u000b" // 3-1: 15 moves, coal smashed 1, 10 coal, more coal % 0
			+ "\u0002\u0000\u000e" // 3-2: 12 moves, combo 2
			+ "\u0002\u0000\u0009" // 3-3: 15 moves, purple streak 3
			+ "\u0002\u0000\u001a" // 3-4: in one move, flame gems made 1
			+ "\u0003\u0000\u0001\u001c" // 3-5: 15 moves, gems cleared 35, group of 5
			+ "\u0003\u0000\n\u000b" // 3-6: 18 moves, coal smashed 2, 10 coal, more coal % 0
			+ "\u0002\u0001\r" // 3-7: gems cleared 50, timer min 2
			// stage 4
			+ "\u0002\u0000\u0004" // 4-1: 15 moves, white streak 3
			+ "\u0002\u0000\u0012" // 4-2: 15 moves, green on board 12
			+ "\u0002\u0000\u0001" // 4-3: in one move, gems cleared 10
			+ "\u0002\u0000\u0015" // 4-4: 20 moves, flame gems fired 2
			+ "\u0002\u0000\u000e" // 4-5: 15 moves, combo 3
			+ "\u0003\u0000\n\u000b" // 4-6: 18 moves, coal smashed 3, 10 coal, more coal % 0
			+ "\u0003\u0000\u0001\u000f" // 4-7: in one move, gems cleared 9, no flame gem fired
			// stage 5
			+ "\u0001\u0017" // 5-1: twists survived (bomb, doom gem) 25
			+ "\u0002\u0000\u0013" // 5-2: 15 moves, red on board 12
			+ "\u0003\u0000\u0001\u000e" // 5-3: 15 moves, gems cleared 40, combo 2
			+ "\u0002\u0000\u001c" // 5-4: in one move, group of 5
			+ "\u0002\u0000\u0016" // 5-5: 25 moves, star gems fired 1
			+ "\u0003\u0000\n\u000b" // 5-6: 20 moves, coal smashed 3, 10 coal, more coal % 10
			+ "\u0002\u0017\u0018" // 5-7: twists survived (bomb, doom gem) 30, hazard chance % 10
			// stage 6
			+ "\u0002\u0000\u0005" // 6-1: 15 moves, blue streak 3
			+ "\u0003\u0000\u0001\u0015" // 6-2: 20 moves, gems cleared 50, flame gems fired 1
			+ "\u0002\u0000\u0001" // 6-3: in one move, gems cleared 12
			+ "\u0003\u0000\u0010\u0001" // 6-4: 18 moves, orange on board 12, gems cleared 20
			+ "\u0002\u0001\r" // 6-5: gems cleared 60, timer min 2
			+ "\u0003\u0000\n\u000b" // 6-6: 20 moves, coal smashed 4, 10 coal, more coal % 10
			+ "\u0002\u0017\u0018" // 6-7: twists survived (bomb, doom gem) 30, hazard chance % 15
			// stage 7
			+ "\u0003\u0000\u0003\u0001" // 7-1: 15 moves, yellow streak 3, gems cleared 25
			+ "\u0002\u0000\u000e" // 7-2: 18 moves, combo 3
			+ "\u0002\u0000\u001a" // 7-3: in one move, flame gems made 2
			+ "\u0004\u0000\u0015\n\u000b" // 7-4: 20 moves, flame gems fired 2, coal smashed 2, 10 coal, more coal % 0
			+ "\u0002\u0000\u0014" // 7-5: 18 moves, blue on board 12
			+ "\u0004\u0000\u0001\u0002\r" // 7-6: in one move, gems cleared 10, no star gem fired, timer min 2
			+ "\u0003\u0017\u0018\u0019" // 7-7: twists survived (bomb, doom gem) 35, hazard chance % 15, bomb timer cut 3
			// stage 8
			+ "\u0002\u0000\u0001" // 8-1: 15 moves, gems cleared 45
			+ "\u0002\u0000\u0008" // 8-2: 20 moves, red streak 4
			+ "\u0002\u0000\u001c" // 8-3: 20 moves, group of 5
			+ "\u0003\u0000\u0016\u0001" // 8-4: 25 moves, star gems fired 1, gems cleared 50
			+ "\u0002\u0001\r" // 8-5: gems cleared 70, timer min 2
			+ "\u0003\u0000\n\u000b" // 8-6: 22 moves, coal smashed 5, 10 coal, more coal % 15
			+ "\u0003\u0017\u0018\u0019" // 8-7: twists survived (bomb, doom gem) 35, hazard chance % 20, bomb timer cut 4
			// stage 9
			+ "\u0002\u0000\u0001" // 9-1: in one move, gems cleared 14
			+ "\u0002\u0000\u0011" // 9-2: 18 moves, yellow on board 13
			+ "\u0002\u0000\u0015" // 9-3: 20 moves, flame gems fired 3
			+ "\u0003\u0000\u000e\u0001" // 9-4: 20 moves, combo 3, gems cleared 50
			+ "\u0002\u0000\u0007" // 9-5: 20 moves, green streak 4
			+ "\u0004\u0000\u0001\u000f\r" // 9-6: in one move, gems cleared 12, no flame gem fired, timer min 2
			+ "\u0003\u0017\u0018\u0019" // 9-7: twists survived (bomb, doom gem) 40, hazard chance % 20, bomb timer cut 5
			// stage 10
			+ "\u0002\u0000\u0001" // 10-1: 18 moves, gems cleared 55
			+ "\u0003\u0000\n\u000b" // 10-2: 25 moves, coal smashed 6, 10 coal, more coal % 15
			+ "\u0002\u0000\u001b" // 10-3: in one move, star gems made 1
			+ "\u0003\u0000\u0012\u0001" // 10-4: 20 moves, green on board 13, gems cleared 30
			+ "\u0002\u0001\r" // 10-5: gems cleared 80, timer min 2
			+ "\u0003\u0000\u0004\u000e" // 10-6: 22 moves, white streak 4, combo 2
			+ "\u0003\u0017\u0018\u0019" // 10-7: twists survived (bomb, doom gem) 40, hazard chance % 25, bomb timer cut 6
			// stage 11
			+ "\u0002\u0000\u000e" // 11-1: 18 moves, combo 4
			+ "\u0003\u0000\u0015\u0001" // 11-2: 25 moves, flame gems fired 3, gems cleared 60
			+ "\u0002\u0000\u0001" // 11-3: in one move, gems cleared 16
			+ "\u0002\u0000\u0005" // 11-4: 25 moves, blue streak 5
			+ "\u0003\u0000\u0013\u000e" // 11-5: 22 moves, red on board 13, combo 2
			+ "\u0004\u0000\n\u0015\u000b" // 11-6: 25 moves, coal smashed 7, flame gems fired 1, 10 coal, more coal % 20
			+ "\u0003\u0017\u0018\u0019" // 11-7: twists survived (bomb, doom gem) 45, hazard chance % 25, bomb timer cut 7
			// stage 12
			+ "\u0002\u0000\u0001" // 12-1: 20 moves, gems cleared 65
			+ "\u0002\u0000\u0016" // 12-2: 25 moves, star gems fired 2
			+ "\u0003\u0000\u0010\u0001" // 12-3: 20 moves, orange on board 13, gems cleared 40
			+ "\u0003\u0000\u0001\u0002" // 12-4: in one move, gems cleared 15, no star gem fired
			+ "\u0002\u0001\r" // 12-5: gems cleared 100, timer min 3
			+ "\u0003\u0000\u0009\u0001" // 12-6: 25 moves, purple streak 5, gems cleared 50
			+ "\u0003\u0017\u0018\u0019" // 12-7: twists survived (bomb, doom gem) 50, hazard chance % 30, bomb timer cut 8
			// stage 13
			+ "\u0003\u0000\u0001\u000e" // 13-1: 20 moves, gems cleared 70, combo 3
			+ "\u0003\u0000\n\u000b" // 13-2: 28 moves, coal smashed 8, 10 coal, more coal % 20
			+ "\u0003\u0000\u0001\r" // 13-3: in one move, gems cleared 18, timer min 3
			+ "\u0003\u0000\u0015\u0016" // 13-4: 25 moves, flame gems fired 3, star gems fired 1
			+ "\u0003\u0000\u0014\u0001" // 13-5: 22 moves, blue on board 13, gems cleared 50
			+ "\u0002\u0000\u0008" // 13-6: 30 moves, red streak 6
			+ "\u0003\u0017\u0018\u0019"; // 13-7: twists survived (bomb, doom gem) 60, hazard chance % 30, bomb timer cut 10

	private static final String ARGS = ""
			// stage 1
			+ "\u0002\u000f\u000f" // 1-1: 15 moves, gems cleared 15
			+ "\u0002\u000c\u0018" // 1-2: 12 moves, gems cleared 24
			+ "\u0002\u000c\u0002" // 1-3: 12 moves, red streak 2
			+ "\u0002\u0001\u0006" // 1-4: in one move, gems cleared 6
			+ "\u0002\u000f\u0002" // 1-5: 15 moves, combo 2
			+ "\u0002\u000f\u000b" // 1-6: 15 moves, blue on board 11
			+ "\u0002\u0014\u0028" // 1-7: 20 moves, gems cleared 40
			// stage 2
			+ "\u0002\u000c\u0002" // 2-1: 12 moves, orange streak 2
			+ "\u0002\u000f\u001e" // 2-2: 15 moves, gems cleared 30
			+ "\u0002\u000f\u0004" // 2-3: 15 moves, group of 4
			+ "\u0002\u000f\u0001" // 2-4: 15 moves, flame gems fired 1
			+ "\u0002\u0001\u0008" // 2-5: in one move, gems cleared 8
			+ "\u0002\u000f\u000c" // 2-6: 15 moves, yellow on board 12
			+ "\u0003\u0012\u001e\u0002" // 2-7: 18 moves, gems cleared 30, green streak 2
			// stage 3
			+ "\u0003\u000f\u0001\u0000" // 3-1: 15 moves, coal smashed 1, 10 coal, more coal % 0
			+ "\u0002\u000c\u0002" // 3-2: 12 moves, combo 2
			+ "\u0002\u000f\u0003" // 3-3: 15 moves, purple streak 3
			+ "\u0002\u0001\u0001" // 3-4: in one move, flame gems made 1
			+ "\u0003\u000f\u0023\u0005" // 3-5: 15 moves, gems cleared 35, group of 5
			+ "\u0003\u0012\u0002\u0000" // 3-6: 18 moves, coal smashed 2, 10 coal, more coal % 0
			+ "\u0002\u0032\u0002" // 3-7: gems cleared 50, timer min 2
			// stage 4
			+ "\u0002\u000f\u0003" // 4-1: 15 moves, white streak 3
			+ "\u0002\u000f\u000c" // 4-2: 15 moves, green on board 12
			+ "\u0002\u0001\n" // 4-3: in one move, gems cleared 10
			+ "\u0002\u0014\u0002" // 4-4: 20 moves, flame gems fired 2
			+ "\u0002\u000f\u0003" // 4-5: 15 moves, combo 3
			+ "\u0003\u0012\u0003\u0000" // 4-6: 18 moves, coal smashed 3, 10 coal, more coal % 0
			+ "\u0003\u0001\u0009\u0000" // 4-7: in one move, gems cleared 9, no flame gem fired
			// stage 5
			+ "\u0001\u0019" // 5-1: twists survived (bomb, doom gem) 25
			+ "\u0002\u000f\u000c" // 5-2: 15 moves, red on board 12
			+ "\u0003\u000f\u0028\u0002" // 5-3: 15 moves, gems cleared 40, combo 2
			+ "\u0002\u0001\u0005" // 5-4: in one move, group of 5
			+ "\u0002\u0019\u0001" // 5-5: 25 moves, star gems fired 1
			+ "\u0003\u0014\u0003\n" // 5-6: 20 moves, coal smashed 3, 10 coal, more coal % 10
			+ "\u0002\u001e\n" // 5-7: twists survived (bomb, doom gem) 30, hazard chance % 10
			// stage 6
			+ "\u0002\u000f\u0003" // 6-1: 15 moves, blue streak 3
			+ "\u0003\u0014\u0032\u0001" // 6-2: 20 moves, gems cleared 50, flame gems fired 1
			+ "\u0002\u0001\u000c" // 6-3: in one move, gems cleared 12
			+ "\u0003\u0012\u000c\u0014" // 6-4: 18 moves, orange on board 12, gems cleared 20
			+ "\u0002\u003c\u0002" // 6-5: gems cleared 60, timer min 2
			+ "\u0003\u0014\u0004\n" // 6-6: 20 moves, coal smashed 4, 10 coal, more coal % 10
			+ "\u0002\u001e\u000f" // 6-7: twists survived (bomb, doom gem) 30, hazard chance % 15
			// stage 7
			+ "\u0003\u000f\u0003\u0019" // 7-1: 15 moves, yellow streak 3, gems cleared 25
			+ "\u0002\u0012\u0003" // 7-2: 18 moves, combo 3
			+ "\u0002\u0001\u0002" // 7-3: in one move, flame gems made 2
			+ "\u0004\u0014\u0002\u0002\u0000" // 7-4: 20 moves, flame gems fired 2, coal smashed 2, 10 coal, more coal % 0
			+ "\u0002\u0012\u000c" // 7-5: 18 moves, blue on board 12
			+ "\u0004\u0001\n\u0000\u0002" // 7-6: in one move, gems cleared 10, no star gem fired, timer min 2
			+ "\u0003\u0023\u000f\u0003" // 7-7: twists survived (bomb, doom gem) 35, hazard chance % 15, bomb timer cut 3
			// stage 8
			+ "\u0002\u000f\u002d" // 8-1: 15 moves, gems cleared 45
			+ "\u0002\u0014\u0004" // 8-2: 20 moves, red streak 4
			+ "\u0002\u0014\u0005" // 8-3: 20 moves, group of 5
			+ "\u0003\u0019\u0001\u0032" // 8-4: 25 moves, star gems fired 1, gems cleared 50
			+ "\u0002\u0046\u0002" // 8-5: gems cleared 70, timer min 2
			+ "\u0003\u0016\u0005\u000f" // 8-6: 22 moves, coal smashed 5, 10 coal, more coal % 15
			+ "\u0003\u0023\u0014\u0004" // 8-7: twists survived (bomb, doom gem) 35, hazard chance % 20, bomb timer cut 4
			// stage 9
			+ "\u0002\u0001\u000e" // 9-1: in one move, gems cleared 14
			+ "\u0002\u0012\r" // 9-2: 18 moves, yellow on board 13
			+ "\u0002\u0014\u0003" // 9-3: 20 moves, flame gems fired 3
			+ "\u0003\u0014\u0003\u0032" // 9-4: 20 moves, combo 3, gems cleared 50
			+ "\u0002\u0014\u0004" // 9-5: 20 moves, green streak 4
			+ "\u0004\u0001\u000c\u0000\u0002" // 9-6: in one move, gems cleared 12, no flame gem fired, timer min 2
			+ "\u0003\u0028\u0014\u0005" // 9-7: twists survived (bomb, doom gem) 40, hazard chance % 20, bomb timer cut 5
			// stage 10
			+ "\u0002\u0012\u0037" // 10-1: 18 moves, gems cleared 55
			+ "\u0003\u0019\u0006\u000f" // 10-2: 25 moves, coal smashed 6, 10 coal, more coal % 15
			+ "\u0002\u0001\u0001" // 10-3: in one move, star gems made 1
			+ "\u0003\u0014\r\u001e" // 10-4: 20 moves, green on board 13, gems cleared 30
			+ "\u0002\u0050\u0002" // 10-5: gems cleared 80, timer min 2
			+ "\u0003\u0016\u0004\u0002" // 10-6: 22 moves, white streak 4, combo 2
			+ "\u0003\u0028\u0019\u0006" // 10-7: twists survived (bomb, doom gem) 40, hazard chance % 25, bomb timer cut 6
			// stage 11
			+ "\u0002\u0012\u0004" // 11-1: 18 moves, combo 4
			+ "\u0003\u0019\u0003\u003c" // 11-2: 25 moves, flame gems fired 3, gems cleared 60
			+ "\u0002\u0001\u0010" // 11-3: in one move, gems cleared 16
			+ "\u0002\u0019\u0005" // 11-4: 25 moves, blue streak 5
			+ "\u0003\u0016\r\u0002" // 11-5: 22 moves, red on board 13, combo 2
			+ "\u0004\u0019\u0007\u0001\u0014" // 11-6: 25 moves, coal smashed 7, flame gems fired 1, 10 coal, more coal % 20
			+ "\u0003\u002d\u0019\u0007" // 11-7: twists survived (bomb, doom gem) 45, hazard chance % 25, bomb timer cut 7
			// stage 12
			+ "\u0002\u0014\u0041" // 12-1: 20 moves, gems cleared 65
			+ "\u0002\u0019\u0002" // 12-2: 25 moves, star gems fired 2
			+ "\u0003\u0014\r\u0028" // 12-3: 20 moves, orange on board 13, gems cleared 40
			+ "\u0003\u0001\u000f\u0000" // 12-4: in one move, gems cleared 15, no star gem fired
			+ "\u0002\u0064\u0003" // 12-5: gems cleared 100, timer min 3
			+ "\u0003\u0019\u0005\u0032" // 12-6: 25 moves, purple streak 5, gems cleared 50
			+ "\u0003\u0032\u001e\u0008" // 12-7: twists survived (bomb, doom gem) 50, hazard chance % 30, bomb timer cut 8
			// stage 13
			+ "\u0003\u0014\u0046\u0003" // 13-1: 20 moves, gems cleared 70, combo 3
			+ "\u0003\u001c\u0008\u0014" // 13-2: 28 moves, coal smashed 8, 10 coal, more coal % 20
			+ "\u0003\u0001\u0012\u0003" // 13-3: in one move, gems cleared 18, timer min 3
			+ "\u0003\u0019\u0003\u0001" // 13-4: 25 moves, flame gems fired 3, star gems fired 1
			+ "\u0003\u0016\r\u0032" // 13-5: 22 moves, blue on board 13, gems cleared 50
			+ "\u0002\u001e\u0006" // 13-6: 30 moves, red streak 6
			+ "\u0003\u003c\u001e\n"; // 13-7: twists survived (bomb, doom gem) 60, hazard chance % 30, bomb timer cut 10

	/**
	 * Step over the records before the given index in the string,
	 * and return the offset of that record's entries
	 */
	private static int entriesOffset(int index) {
		int offset = 0;
		for (int phase = 0; phase < index; phase++) {
			offset += OPS.charAt(offset) + 1;
		}
		return offset + 1;
	}
	
	/**
	 * Return the number of entries in the record at the given index
	 */
	private static int entryCount(int index) {
		int offset = 0;
		for (int phase = 0; phase < index; phase++) {
			offset += OPS.charAt(offset) + 1;
		}
		return OPS.charAt(offset);
	}
	
	/**
	 * Return the command code of the entry at the given offset from base
	 */
	private static int opAt(int base, int offset) {
		return OPS.charAt(base + offset);
	}
	
	private static int argAt(int base, int offset) {
		return ARGS.charAt(base + offset);
	}
	
	/**
	 * Return true if every condition in the record at the given index is met
	 */
	private static boolean isSolved(int index) {
		int base = entriesOffset(index);
		int count = entryCount(index);
		int arg = 0;
		int combo = 0;
		boolean result = false;
		boolean useSlotA = false;
		boolean exactTarget = false;
		for (int i = 0; i < count; i++) {
			int opcode = opAt(base, i);
			arg = argAt(base, i);
			if (opcode == 0) {
				if (arg == 1) {
					useSlotA = true;
					result = true;
				} else {
					if (PuzzleBoard.movesMade <= arg) {
						result = true;
						if (PuzzleBoard.movesMade == arg) {
							exactTarget = true;
						}
					} else {
						Game2.gameOver = true;
						result = false;
					}
				}
			} else if (opcode == 8 || opcode == 6 || opcode == 3
					|| opcode == 7 || opcode == 5 || opcode == 9 || opcode == 4) {
				if (matchCount < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 1) {
				if (useSlotA) {
					if (gemsClearedInMove < arg) {
						result = false;
					} else {
						result = true;
					}
				} else if (gemsCleared < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 10) {
				if (useSlotA) {
					if (coalSmashedInMove < arg) {
						result = false;
					} else {
						result = true;
					}
				} else if (coalSmashed < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 16) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[1]) < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 17) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[2]) >= arg) {
					result = true;
				} else {
					result = false;
					break;
				}
			} else if (opcode == 18) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[3]) >= arg) {
					result = true;
				} else {
					result = false;
					break;
				}
			} else if (opcode == 20) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[4]) < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 19) {
				if (ByteUtils.popCount(PuzzleBoard.cellLayers[0]) < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 21) {
				if (useSlotA) {
					if (flamesFiredInMove < arg) {
						result = false;
					} else {
						result = true;
					}
				} else if (flamesFired < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 22) {
				if (useSlotA) {
					if (starsFiredInMove < arg) {
						result = false;
					} else {
						result = true;
					}
				} else if (starsFired < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 13) {
				result = true;
			} else if (opcode == 12) {
				if (PuzzleBoard.pendingCount < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 14) {
				combo = PuzzleBoard.multiplier - 1;
				if (PuzzleBoard.lastRegionCount > 0) {
					combo++;
				}
				if (combo >= arg) {
					result = true;
				} else {
					result = false;
				}
			} else if (opcode == 23) {
				if (PuzzleBoard.movesMade < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 28) {
				if (largestGroup < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 26) {
				if (!useSlotA) {
				} else if (flamesMadeInMove < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 27) {
				if (!useSlotA) {
				} else if (starsMadeInMove < arg) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 2) {
				if (starsFiredInMove > 0) {
					result = false;
				} else {
					result = true;
				}
			} else if (opcode == 15) {
				if (flamesFiredInMove > 0) {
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
			Game2.gameOver = true;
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
					PuzzleBoard.hudCounter = Math.max(timer / 15, 0);
				}
				if (timer == 0) {
					Game2.gameOver = true;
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
				if (isSolved(currentKey())) {
					Game2.setState(12);
					return;
				}
				if (Game2.gameOver) {
					failPuzzle();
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
	 * Builds the text for the record at index; with refreshOnly set, only the values
	 * shown in the existing text are refreshed
	 */
	static final int buildGoals(int index, boolean refreshOnly) {
		if (!refreshOnly) {
			outBuffer.setLength(0);
			timer = 0;
			timerActive = false;
		}
		int base = entriesOffset(index);
		int count = entryCount(index);
		int textId = 0;
		int combo = 0;
		boolean useSlotA = false;
		boolean movesSeen = false;
		boolean placeBomb = false;
		boolean placeDoom = false;
		int moves = 0;
		for (int i = 0; i < count; i++) {
			if (i >= 1 && !refreshOnly) {
				outBuffer.append(' ');
			}
			int opcode = opAt(base, i);
			int arg = argAt(base, i);
			int counterNo;
			if (movesSeen) {
				counterNo = i;
			} else {
				counterNo = i + 1;
			}
			if (opcode == 0) {
				if (arg == 1) {
					useSlotA = true;
				}
				moves = arg;
				if (refreshOnly && arg > 1) {
                    PuzzleBoard.hudCounter = arg - PuzzleBoard.movesMade;
                }
				movesSeen = true;
			} else if (opcode == 13) {
				if (!refreshOnly) {
					timer = arg * 900;
					timerActive = true;
				}
			} else if (opcode == 8) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(301, 2, 0, arg);
				}
			} else if (opcode == 6) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(302, 2, 0, arg);
				}
			} else if (opcode == 3) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(303, 2, 0, arg);
				}
			} else if (opcode == 7) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(304, 2, 0, arg);
				}
			} else if (opcode == 5) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(305, 2, 0, arg);
				}
			} else if (opcode == 9) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(306, 2, 0, arg);
				}
			} else if (opcode == 4) {
				if (refreshOnly) {
					setCounter(matchCount, counterNo);
				} else {
					appendText(307, 2, 0, arg);
				}
			} else if (opcode == 1) {
				if (refreshOnly) {
					if (useSlotA) {
						setCounter(gemsClearedInMove, counterNo);
					} else {
						setCounter(gemsCleared, counterNo);
					}
				} else {
					appendText(308, 2, 0, arg);
				}
			} else if (opcode == 10) {
				if (refreshOnly) {
					if (useSlotA) {
						setCounter(coalSmashedInMove, counterNo);
					} else {
						setCounter(coalSmashed, counterNo);
					}
				} else {
					appendText(309, 2, 0, arg);
				}
			} else if (opcode == 16) {
				if (refreshOnly) {
					setCounter(ByteUtils.popCount(PuzzleBoard.cellLayers[1]), counterNo);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[1]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendText(311, 2, 0, arg);
				}
			} else if (opcode == 17) {
				if (refreshOnly) {
					setCounter(ByteUtils.popCount(PuzzleBoard.cellLayers[2]), counterNo);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[2]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendText(312, 2, 0, arg);
				}
			} else if (opcode == 18) {
				if (refreshOnly) {
					setCounter(ByteUtils.popCount(PuzzleBoard.cellLayers[3]), counterNo);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[3]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendText(313, 2, 0, arg);
				}
			} else if (opcode == 20) {
				if (refreshOnly) {
					setCounter(ByteUtils.popCount(PuzzleBoard.cellLayers[4]), counterNo);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[4]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendText(314, 2, 0, arg);
				}
			} else if (opcode == 19) {
				if (refreshOnly) {
					setCounter(ByteUtils.popCount(PuzzleBoard.cellLayers[0]), counterNo);
				} else {
					for (; ByteUtils.popCount(PuzzleBoard.cellLayers[0]) >= arg; )
                        PuzzleBoard.fillCandidates(PuzzleBoard.cellLayers, -1L, false);
					appendText(310, 2, 0, arg);
				}
			} else if (opcode == 21) {
				if (refreshOnly) {
					if (useSlotA) {
						setCounter(flamesFiredInMove, counterNo);
					} else {
						setCounter(flamesFired, counterNo);
					}
				} else {
					appendText(315, 2, 0, arg);
				}
			} else if (opcode == 22) {
				if (refreshOnly) {
					if (useSlotA) {
						setCounter(starsFiredInMove, counterNo);
					} else {
						setCounter(starsFired, counterNo);
					}
				} else {
					appendText(318, 2, 0, arg);
				}
			} else if (opcode == 12) {
				if (refreshOnly) {
					setCounter(PuzzleBoard.pendingCount, counterNo);
				} else {
					appendText(319, 2, 0, arg);
				}
			} else if (opcode == 14) {
				if (refreshOnly) {
					combo = PuzzleBoard.multiplier - 1;
					if (PuzzleBoard.lastRegionCount > 0) {
						combo++;
					}
					setCounter(combo, counterNo);
				} else {
					appendText(320, 2, 0, arg);
				}
			} else if (opcode == 23) {
				if (refreshOnly) {
					setCounter(PuzzleBoard.movesMade, counterNo);
				} else {
					appendText(321, 2, 0, arg);
					twistsToSurvive = arg;
					placeBomb = true;
					placeDoom = true;
				}
			} else if (opcode == 28) {
				if (!refreshOnly) {
					textId = 355;
					if (arg == 8) {
						textId = 356;
					}
					appendText(textId, 1, arg, -1);
				}
			} else if (opcode == 26) {
				if (refreshOnly) {
					setCounter(flamesMadeInMove, counterNo);
				} else {
					appendText(316, 2, 0, arg);
				}
			} else if (opcode == 27) {
				if (refreshOnly) {
					setCounter(starsMadeInMove, counterNo);
				} else {
					appendText(317, 2, 0, arg);
				}
			} else if (opcode == 11) {
				coalChance = arg;
				if (!refreshOnly) {
					for (int x = 0; x < 10; x++) {
						PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 7, -1, false, true);
					}
				}
			} else if (opcode == 24) {
				hazardChance = arg;
			} else if (opcode == 2) {
				/**
				 * If starsFiredInMove is positive, gemsClearedInMove is reset and the first shown value set to zero
				 */
				if (starsFiredInMove > 0) {
					gemsClearedInMove = 0;
					setCounter(0, 1);
				}
			} else if (opcode == 15) {
				/**
				 * If flamesFiredInMove is positive, gemsClearedInMove is reset and the first shown value set to zero
				 */
				if (flamesFiredInMove > 0) {
					gemsClearedInMove = 0;
					setCounter(0, 1);
				}
			} else if (opcode == 25) {
				if (!refreshOnly) {
					bombTimerCut = arg;
				}
			}
		}
		if (!refreshOnly) {
			if (placeBomb) {
				PuzzleBoard.pickCell(PuzzleBoard.fullBoard, 13, 34, false, true);
			}
			if (placeDoom) {
				PuzzleBoard.pickCell(PuzzleBoard.fillBoard, 15, 56, false, true);
			}
		}
		LevelMenu.showGoalText(refreshOnly);
		if (!refreshOnly) {
			if (moves > 1) {
				PuzzleBoard.hudCounter = moves;
			} else if (timer > 0) {
				PuzzleBoard.timeLimit = timer;
				PuzzleBoard.scoreBase = timer;
				PuzzleBoard.scoreGain = timer;
				PuzzleBoard.hudCounter = PuzzleBoard.timeLimit / 15;
			}
		}
		return -1;
	}
	
	static final void advanceStage() {
		int step = stepCounts[stage];
		stepCounts[stage]++;
		stepCounts[stage] = Math.min(stepCounts[stage], 7);
		if (stepCounts[stage] == 1 && stage < 12) {
			stepCounts[stage + 1] = Math.max(0, stepCounts[stage + 1]);
		}
		Score.addScore(step);
		Navigator.endGame(Game2.mode, true, false);
	}
	
	static final void failPuzzle() {
		Navigator.endGame(Game2.mode, true, false);
		GameState.setStatus(54);
	}
	
	private static boolean containsOp(int index, int target) {
		int base = entriesOffset(index);
		int count = entryCount(index);
		for (int i = 0; i < count; i++) {
			if (opAt(base, i) == target) {
				return true;
			}
		}
		return false;
	}
	
	static final boolean checkSolved() {
		if (Game2.mode == 2) {
			int index = currentKey();
			if (!matched) {
				matchCount = 0;
				buildGoals(index, true);
			}
			if (isSolved(index)) {
				Game2.setState(12);
				return true;
			}
			if (Game2.gameOver) {
				failPuzzle();
			}
		}
		return false;
	}
	
	static final void finishRound() {
		ActionQueue.queueTip(17);
		int stepSum = 0;
		for (int i = 0; i < stepCounts.length; i++) {
			stepSum += stepCounts[i];
		}
		// one char per puzzle (13 stages of 7): only its length is read, the chars are the steps
		if (stepSum == "1234567123456712345671234567123456712345671234567123456712345671234567123456712345671234567".length() - 1) {
			GameState.setStatus(53);
		} else {
			GameState.setStatus(52);
		}
		CommandDispatcher.playEvent(41);
	}
	
	static final void updateMatches() {
		int index = currentKey();
		if (containsOp(index, 0)) {
			int moves = 0;
			int base = entriesOffset(index);
			int count = entryCount(index);
			for (int i = 0; i < count; i++) {
				if (opAt(base, i) == 0) {
					moves = argAt(base, i);
					break;
				}
			}
		}
		// gem colour layer 0..6 (red, orange, yellow, green, blue, purple, white) -> its matches opcode
		for (int x = 0; x < PuzzleBoard.regionCount; x++) {
			if (containsOp(index, "\b\u0006\u0003\u0007\u0005\t\u0004".charAt(PuzzleBoard.regionOwner[x]))) {
				matchCount++;
				matched = true;
			} else if (containsOp(index, 28)) {
				if (ByteUtils.popCount(PuzzleBoard.regionBits[x]) >= largestGroup) {
					largestGroup = ByteUtils.popCount(PuzzleBoard.regionBits[x]);
				}
			} else {
				containsOp(index, 10);
			}
		}
	}
	
	/**
	 * Append the text entry textId, with up to two
	 * arguments substituted into it
	 */
	private static void appendText(int textId, int argCount, int arg0, int arg1) {
		if (argCount >= 1) {
			TextLayout.formatArgs[0] = arg0;
		}
		if (argCount >= 2) {
			TextLayout.formatArgs[1] = arg1;
		}
		outBuffer.append(TextLayout.texts[textId]);
		outBuffer = TextLayout.substituteArgs(outBuffer, argCount, false);
	}
	
	/**
	 * Replace the value between the nth occurrence of ':' and of '/' in the text
	 */
	private static void setCounter(int value, int nth) {
		int colon = -1;
		int slash = -1;
		for (int i = 0; i < nth; i++) {
			colon = TextLayout.indexOfChar(outBuffer, ':', colon + 1);
			int scan = colon;
			while (scan + 1 < outBuffer.length() && outBuffer.charAt(colon + 1) == ' ') {
				colon++;
				scan++;
			}
			slash = TextLayout.indexOfChar(outBuffer, '/', slash + 1);
		}
		TextLayout.replaceRange(outBuffer, colon + 1, slash, value);
	}
}
