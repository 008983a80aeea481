/*
 * Drives the game through GameDriver's keys and frames and checks its sound state in CommandQueue
 * and FakeMixer's counters: looping menu music, silence with no new clips after sound is switched
 * off, clips opened by a twist, and a looped level track in music mode.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

/** The game's sounds from its own start, menus and play, through CommandQueue's Players on FakeMixer's clips. */
class SoundTest {
    /** From the main menu wheel: options, then Fire on the sound row (on, music, off). */
    private static void pressTheSoundRow() {
        GameDriver.key(Canvas.RIGHT);
        GameDriver.key(Canvas.FIRE);
        assertEquals(9, GameState.screenId);
        GameDriver.key(Canvas.FIRE);
    }

    @Test
    void theMainMenuLoopsItsMusicAndSoundOffStopsIt() {
        // Zeroed first so the later -1 can only come from this run's menu music.
        FakeMixer.lastLoop = 0;
        GameDriver.startToMenu();
        GameDriver.frame();
        assertEquals(5, CommandQueue.current);
        assertTrue(CommandQueue.isPlaying());
        assertEquals(-1, FakeMixer.lastLoop);
        pressTheSoundRow();
        GameDriver.tapValue(98);
        assertEquals(0, GameState.soundMode);
        assertFalse(CommandQueue.isPlaying());
        assertNull(FakeMixer.running);
        // Snapshot of clips opened, so the frames after leaving options must open none.
        int opened = FakeMixer.opened;
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.frames(5);
        assertEquals(opened, FakeMixer.opened);
    }

    @Test
    void aTwistPlaysTheGamesSounds() {
        GameDriver.startToPlay(0);
        int opened = FakeMixer.opened;
        int cell = GamePlay.matchingBlock();
        assertTrue(cell >= 0);
        // The cell packs its column in the low three bits and its row above them, so 19 gives
        // column 3, row 2.
        GameDriver.twistAt(cell & 7, cell >> 3);
        assertTrue(GameDriver.untilIdle(2000));
        assertTrue(FakeMixer.opened > opened);
    }

    @Test
    void musicModeLoopsALevelTrackInPlay() {
        GameDriver.startToMenu();
        ActionQueue.shownTips = -1L;
        pressTheSoundRow();
        assertEquals(2, GameState.soundMode);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.key(Canvas.LEFT);     // the wheel back on Play
        // Cleared after the menu music so only the level track's loop counts.
        FakeMixer.lastLoop = 0;
        GameDriver.playMode(0);
        assertTrue(GameDriver.untilIdle(2000));
        assertTrue(CommandQueue.current >= 54 && CommandQueue.isPlaying(), "sound " + CommandQueue.current);
        assertEquals(-1, FakeMixer.lastLoop);
    }
}
