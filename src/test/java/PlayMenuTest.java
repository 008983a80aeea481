/*
 * Plays from the menus into Classic with GameDriver and checks how held and short key presses move
 * the cursor, which releases KeyState reports, how tip popups open and close by key or tap, how
 * touch works in play, the pause menu, and a tip queued together with the goal popup. Several
 * tests first run frames until play waits in state 3 with no screen, pressing FIRE whenever tip
 * screen 43 is open.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

public class PlayMenuTest {
    /**
     * The first FIRE opens the modes screen and the second starts mode 0, the first one.
     */
    private static void startClassic() {
        GameDriver.startToMenu();
        GameDriver.key(Canvas.FIRE);
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        assertEquals(0, Game2.mode);
    }

    @Test
    void aHeldArrowRepeatsAndALaterPressMovesOnce() {
        startClassic();
        // At most 400 rounds: a frame, or FIRE to close an open tip.
        for (int i = 0; i < 400 && (Game2.state != 3 || GameState.screenId != -1); ++i) {
            if (GameState.screenId == 43) {
                GameDriver.key(Canvas.FIRE);
            } else {
                GameDriver.frame();
            }
        }
        int x = Game2.cursorX, y = Game2.cursorY;
        GameDriver.canvas.keyPressed(GameDriver.canvas.getKeyCode(Canvas.RIGHT));
        GameDriver.frames(12);
        GameDriver.canvas.keyReleased(GameDriver.canvas.getKeyCode(Canvas.RIGHT));
        // The cursor wraps over 7 columns, so the distance is taken mod 7: from column 5, three
        // steps right land on 1, and (1 - 5 + 7) % 7 = 3, which is more than 1.
        assertTrue((Game2.cursorX - x + 7) % 7 > 1, "a held key repeats");
        // A frame between the release and the next press keeps the short press from joining the
        // hold.
        GameDriver.frame();
        // a short press (two frames) after the hold moves one block
        GameDriver.canvas.keyPressed(GameDriver.canvas.getKeyCode(Canvas.DOWN));
        GameDriver.frames(2);
        GameDriver.canvas.keyReleased(GameDriver.canvas.getKeyCode(Canvas.DOWN));
        assertEquals((y + 1) % 7, Game2.cursorY);
    }

    @Test
    void theReleasedKeysAreTheOnesLetGoSinceTheLastRead() {
        GameDriver.start();
        int right = GameDriver.canvas.getKeyCode(Canvas.RIGHT), down = GameDriver.canvas.getKeyCode(Canvas.DOWN);
        // Discards whatever releases start-up left unread.
        KeyState.takeReleasedKeys();
        GameDriver.canvas.keyPressed(right);
        GameDriver.canvas.keyPressed(down);
        GameDriver.canvas.keyReleased(right);
        // Only RIGHT's bit, 0x2000, is set, since DOWN is still down.
        assertEquals(0x2000, KeyState.takeReleasedKeys(), "the held DOWN is not released");
        GameDriver.canvas.keyPressed(right);
        GameDriver.canvas.keyReleased(right);
        GameDriver.canvas.keyReleased(down);
        // The second RIGHT release merges into the same bit, and DOWN adds 0x8000.
        assertEquals(0x2000 | 0x8000, KeyState.takeReleasedKeys(), "a release is kept until it is read");
    }

    @Test
    void tipPopupsOpenInPlayAndCloseByKeyOrTap() throws Exception {
        startClassic();
        // Game2.update fires the pending tips (ActionQueue.showPendingTip): startGame queued 7 and 8
        int closed = 0;
        for (int i = 0; i < 400 && (Game2.state != 3 || GameState.screenId != -1); ++i) {
            if (GameState.screenId == 43) {
                GameDriver.key(Canvas.FIRE);
                ++closed;
            } else {
                GameDriver.frame();
            }
        }
        assertTrue(closed > 0);
        assertEquals(-1, GameState.screenId);
        // a tip over the board while Replay is mapped (after a great move): a tap closes it, play keeps Replay
        KeyState.mapKeyIndex(3);
        ActionQueue.queueTip(21);
        // True means the tip was opened over play.
        assertTrue(ActionQueue.showPendingTip(false, false));
        GameDriver.paint();
        int[] px = new int[1];
        // Two pixels inside the popup's top-left corner fall on its panel.
        int x = GameState.popupX + 2, y = GameState.popupY + 2;
        GameDriver.screen.getRGB(px, 0, 1, x, y, 1, 1);
        assertEquals(0x131F20, px[0] & 0xFFFFFF); // the popup's panel
        // The tap comes only after 1.6 seconds of real time have passed since the popup opened.
        Thread.sleep(1600);
        GameDriver.tap(120, 160);
        assertEquals(-1, GameState.screenId);
        assertEquals(3, KeyState.softKeyIndex[0]);
        GameDriver.screen.getRGB(px, 0, 1, x, y, 1, 1);
        assertNotEquals(0x131F20, px[0] & 0xFFFFFF); // the whole board is painted again
        // touch in play: a tap puts the cursor on a block, a second tap twists it
        GameDriver.tap(GridRenderer.originX + 57, GridRenderer.originY + 57);
        assertEquals(1, Game2.cursorX);
        assertEquals(1, Game2.cursorY);
        GameDriver.tap(GridRenderer.originX + 57, GridRenderer.originY + 57);
        // The second tap on the cursor's own block starts a move, state 4.
        assertEquals(4, Game2.state);
    }

    @Test
    void menuSoftKeyPausesAndTheMenuResumesOrQuits() {
        startClassic();
        // SOFT_RIGHT in play opens pause menu 14, and FIRE there resumes play.
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.tapValue(10);
        assertEquals(10, GameState.screenId);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        // Value 15 alone opens a confirm, and SOFT_RIGHT goes back to the pause menu; 15 then 104
        // quits to the main menu with no mode set.
        GameDriver.tapValue(15);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        GameDriver.tapValue(15);
        GameDriver.tapValue(104);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        assertFalse(GameState.gridMode);
        assertEquals(-1, Game2.mode);
    }

    @Test
    void aTipOpenedWithTheGoalPopupShowsWhenTheGoalCloses() {
        GameDriver.startToMenu();
        // The third mode's slot is opened by hand so value 72 on the modes screen can choose it.
        Game2.slotEnabled[2] = true;
        GameState.applyValue(5);
        GameDriver.tapValue(72);
        // Clearing the shown tips lets tip 7 appear again.
        ActionQueue.shownTips = 0L;
        GameDriver.key(Canvas.FIRE);
        assertTrue(GameState.gridMode);
        assertTrue(GameDriver.until(44, 600));
        GameDriver.key(Canvas.FIRE);
        assertEquals(43, GameState.screenId); // the tip setState(3) opened just before the goal
        assertEquals(7, ActionQueue.currentTip);
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
    }
}
