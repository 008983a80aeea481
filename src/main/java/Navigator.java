import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The save image: settings and progress in storage[0..baseOffset), then one slot of slotLength bytes per mode
 * (0 Classic, 1 Zen, 2 Challenge, 3 Blitz) holding what PuzzleBoard.loadGame does not recompute. The whole
 * image is one record of the record store "save". Mode -1 means no slot: only the progress.
 */
public final class Navigator {
    // header (the progress; the settings are GameState's store "o"): 1 stored, 4 open modes, 13 stage steps,
    // tips shown (long), Score's best move (gems cleared, cascades)
    static int baseOffset = 128;
    // a slot fits Game2.saveBuffer (1024 bytes); its first byte is 1 while it holds a game to continue
    static int slotLength = 1024;
    /**
     * 128 + 4 * 1024 = 4224 bytes; load(-1) drops a stored record of any other length.
     */
    static byte[] storage = new byte[baseOffset + 4 * slotLength];

    /** Keeps the game in play in mode's slot (at each move and level start), then writes the store. */
    static void saveGame(int mode, boolean flush, boolean b) {
        // A mode outside 0..3 keeps no slot; only the header is written.
        if (mode >= 0 && mode < 4) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(slotLength);
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                // The flag byte hasGame tests; load reads the slot from the byte after it.
                out.writeByte(1);
                for (int i = 0; i < PuzzleBoard.layerCount; i++)
                    out.writeLong(PuzzleBoard.cellLayers[i]);
                for (int i = 0; i < 64; i++)
                    out.writeByte(PuzzleBoard.cellTimers[i]);
                out.writeLong(Game2.seed);
                out.writeByte(Game2.cursorX);
                out.writeByte(Game2.cursorY);
                out.writeBoolean(Game2.moveInProgress);
                out.writeBoolean(Game2.endedRound);
                out.writeInt(Game2.levelIndex);
                out.writeInt(Game2.extraMoves);
                out.writeInt(Game2.waitCounter);
                out.writeInt(Score.totalScore);
                out.writeInt(Score.displayScore);
                out.writeInt(WaveGrid.themeIndex);
                // counters' order is the slot order: a new field must go at the same position in
                // both branches of counters.
                int[] counters = counters(null);
                for (int i = 0; i < counters.length; i++)
                    out.writeInt(counters[i]);
                out.close();
            } catch (IOException e) {
            }
            // The slot takes 273 + 8 * layerCount bytes (43 counters), so it fits 1024 bytes only
            // while layerCount is at most 93.
            System.arraycopy(bytes.toByteArray(), 0, storage, baseOffset + mode * slotLength, bytes.size());
        }
        write();
    }

    /** Before a tip: the tips shown (ActionQueue.shownTips) are written with the rest of the progress. */
    static void saveProgress(int mode, boolean flush, boolean b) {
        // Only the header changes; every slot is written back as it stands.
        write();
    }

    /**
     * After a puzzle, at the end of a game, or when progress changes (mode -1): the game in mode, if any, has
     * ended and leaves nothing to continue; the progress is written.
     */
    static void endGame(int mode, boolean flush, boolean b) {
        // Only the flag byte is cleared: the old game's bytes stay, but hasGame and load ignore
        // them.
        if (mode >= 0 && mode < 4)
            storage[baseOffset + mode * slotLength] = 0;
        write();
    }

    /** Whether mode's slot holds a game to continue (PuzzleBoard.continueGame(mode)). */
    static boolean hasGame(int mode) {
        // mode must be 0..3; there is no range check here.
        return storage[baseOffset + mode * slotLength] != 0;
    }

    /**
     * Mode 0..3 (PuzzleBoard.loadGame): part false restores the counters, part true the board layers and timers.
     * PuzzleBoard.startGame calls it before it sets Game2.mode: a new game in this mode replaces the slot.
     * Mode -1 (GameCanvas.start, after Game2.initialize): reads the store and sets the progress over
     * Game2.initialize's defaults.
     */
    static void load(int mode, boolean part) {
        if (mode < 0) {
            // the image is what the store holds; without one nothing is kept
            byte[] data = RecordStorage.readRecordStore("save");
            // A missing record, or one of another length, starts from an all-zero image, losing
            // any progress it held.
            storage = data != null && data.length == storage.length ? data : new byte[storage.length];
            // Byte 0 is the 1 written by write(); while it is 0, Game2.initialize's defaults
            // stand.
            if (storage[0] == 0)
                return;
            // The header fields are read from byte 1, in write()'s order.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(storage, 1, baseOffset - 1));
            try {
                for (int i = 0; i < 4; i++)
                    Game2.slotEnabled[i] = in.readBoolean();
                for (int i = 0; i < 13; i++)
                    Sequencer.stepCounts[i] = in.readByte();
                ActionQueue.shownTips = in.readLong();
                Score.bestCleared = in.readInt();
                Score.bestCascades = in.readInt();
            } catch (IOException e) {
            }
            return;
        }
        int offset = baseOffset + mode * slotLength;
        // A board load for a mode not yet set in Game2 is a new game: the slot is cleared and the
        // store is written.
        if (part && Game2.mode != mode) {
            endGame(mode, true, false);
            return;
        }
        // An empty slot leaves the current state as it is.
        if (storage[offset] == 0)
            return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(storage, offset + 1, slotLength - 1));
        try {
            if (part) {
                for (int i = 0; i < PuzzleBoard.layerCount; i++)
                    PuzzleBoard.cellLayers[i] = in.readLong();
                for (int i = 0; i < 64; i++)
                    PuzzleBoard.cellTimers[i] = in.readByte();
                return;
            }
            // Both parts read from the byte after the flag, so this part skips the 8 bytes per
            // layer and 64 timer bytes the other part reads.
            in.skip(PuzzleBoard.layerCount * 8 + 64);
            Game2.seed = in.readLong();
            // The generator restarts from the saved seed, not from where the saved game had left
            // it.
            PuzzleBoard.random.setSeed(Game2.seed);
            Game2.cursorX = in.readByte();
            Game2.cursorY = in.readByte();
            Game2.moveInProgress = in.readBoolean();
            Game2.endedRound = in.readBoolean();
            Game2.levelIndex = in.readInt();
            Game2.extraMoves = in.readInt();
            Game2.waitCounter = in.readInt();
            Score.totalScore = in.readInt();
            Score.displayScore = in.readInt();
            WaveGrid.themeIndex = in.readInt();
            // Sized from the same list that was saved, so the count always matches counters(null).
            int[] counters = new int[counters(null).length];
            for (int i = 0; i < counters.length; i++)
                counters[i] = in.readInt();
            counters(counters);
        } catch (IOException e) {
        }
    }

    /**
     * The board's and Challenge's counters, in slot order: with set null they are returned, otherwise set from it.
     * Flags are kept as 0/1.
     */
    private static int[] counters(int[] set) {
        if (set != null) {
            int i = 0;
            PuzzleBoard.scoreGain = set[i++];
            PuzzleBoard.scoreBase = set[i++];
            PuzzleBoard.timeLimit = set[i++];
            PuzzleBoard.timeLeft = set[i++];
            PuzzleBoard.hudCounter = set[i++];
            PuzzleBoard.phaseIndex = set[i++];
            PuzzleBoard.pendingCount = set[i++];
            PuzzleBoard.turnCount = set[i++];
            PuzzleBoard.points = set[i++];
            PuzzleBoard.streak = set[i++];
            PuzzleBoard.waitTicks = set[i++];
            PuzzleBoard.bombsCleared = set[i++];
            PuzzleBoard.flamesFired = set[i++];
            PuzzleBoard.chancesLeft = set[i++];
            PuzzleBoard.multiplier = set[i++];
            PuzzleBoard.movesMade = set[i++];
            PuzzleBoard.speed = set[i++];
            PuzzleBoard.flamesCarried = set[i++];
            PuzzleBoard.lightningsCarried = set[i++];
            PuzzleBoard.starsCarried = set[i++];
            PuzzleBoard.supernovasCarried = set[i++];
            PuzzleBoard.chainCount = set[i++];
            // Any nonzero value restores a flag as true.
            PuzzleBoard.startedFlag = set[i++] != 0;
            PuzzleBoard.bombPending = set[i++] != 0;
            PuzzleBoard.coalPending = set[i++] != 0;
            PuzzleBoard.lockPending = set[i++] != 0;
            PuzzleBoard.doomPending = set[i++] != 0;
            Sequencer.stage = set[i++];
            Sequencer.bombTimerCut = set[i++];
            Sequencer.timer = set[i++];
            Sequencer.coalSmashedInMove = set[i++];
            Sequencer.coalSmashed = set[i++];
            Sequencer.flamesFiredInMove = set[i++];
            Sequencer.flamesFired = set[i++];
            Sequencer.starsFiredInMove = set[i++];
            Sequencer.starsFired = set[i++];
            Sequencer.gemsClearedInMove = set[i++];
            Sequencer.gemsCleared = set[i++];
            Sequencer.starsMadeInMove = set[i++];
            Sequencer.flamesMadeInMove = set[i++];
            Sequencer.coalChance = set[i++];
            Sequencer.hazardChance = set[i++];
            Sequencer.twistsToSurvive = set[i++];
            return set;
        }
        // The order must match the set branch above field for field.
        return new int[] { PuzzleBoard.scoreGain, PuzzleBoard.scoreBase, PuzzleBoard.timeLimit,
                PuzzleBoard.timeLeft, PuzzleBoard.hudCounter, PuzzleBoard.phaseIndex, PuzzleBoard.pendingCount,
                PuzzleBoard.turnCount, PuzzleBoard.points, PuzzleBoard.streak, PuzzleBoard.waitTicks,
                PuzzleBoard.bombsCleared, PuzzleBoard.flamesFired, PuzzleBoard.chancesLeft, PuzzleBoard.multiplier,
                PuzzleBoard.movesMade, PuzzleBoard.speed, PuzzleBoard.flamesCarried, PuzzleBoard.lightningsCarried,
                PuzzleBoard.starsCarried, PuzzleBoard.supernovasCarried, PuzzleBoard.chainCount,
                PuzzleBoard.startedFlag ? 1 : 0, PuzzleBoard.bombPending ? 1 : 0, PuzzleBoard.coalPending ? 1 : 0,
                PuzzleBoard.lockPending ? 1 : 0, PuzzleBoard.doomPending ? 1 : 0, Sequencer.stage, Sequencer.bombTimerCut,
                Sequencer.timer, Sequencer.coalSmashedInMove, Sequencer.coalSmashed, Sequencer.flamesFiredInMove, Sequencer.flamesFired, Sequencer.starsFiredInMove,
                Sequencer.starsFired, Sequencer.gemsClearedInMove, Sequencer.gemsCleared, Sequencer.starsMadeInMove, Sequencer.flamesMadeInMove,
                Sequencer.coalChance, Sequencer.hazardChance,
                Sequencer.twistsToSurvive };
    }

    /** Puts the progress into the header and writes the whole image to the store. */
    private static void write() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(baseOffset);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The 1 that load(-1) looks for at byte 0; the header takes 34 bytes of the 128.
            out.writeByte(1);
            for (int i = 0; i < 4; i++)
                out.writeBoolean(Game2.slotEnabled[i]);
            for (int i = 0; i < 13; i++)
                out.writeByte(Sequencer.stepCounts[i]);
            out.writeLong(ActionQueue.shownTips);
            out.writeInt(Score.bestCleared);
            out.writeInt(Score.bestCascades);
            out.close();
        } catch (IOException e) {
        }
        // Only the header bytes are overwritten; the slots stay as they are.
        System.arraycopy(bytes.toByteArray(), 0, storage, 0, bytes.size());
        // The whole image, every slot included, is written each time.
        RecordStorage.writeRecordStore("save", storage, 0, storage.length);
    }
}
