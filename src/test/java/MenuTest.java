/*
 * Drives the menus through GameDriver with keys, taps on menu values and drags, and checks the
 * screen ids, the language and the help scroll they lead to. Screen 2 is the first-run language
 * choice, and later tests begin at the main menu through startToMenu.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

public class MenuTest {
    @Test
    void firstRunChoosesTheLanguageThenReachesTheWheel() {
        GameDriver.start();
        assertEquals(2, GameState.screenId);
        GameDriver.key(Canvas.DOWN);
        // DOWN then a tap on value 65 picks the second language, index 1.
        GameDriver.tapValue(65);
        assertEquals(1, TextLayout.languageIndex);
        assertEquals(0, GameState.screenId);
        assertTrue(GameDriver.until(GameState.MAIN_MENU, 200));
        // After a restart the start screen is 0 and not 2, and index 1 is still set, so the
        // language choice outlasts the restart.
        GameDriver.restart();
        assertEquals(0, GameState.screenId);
        assertEquals(1, TextLayout.languageIndex);
    }

    @Test
    void wheelItemsOpenTheirScreensByKeysAndTouch() {
        GameDriver.startToMenu();
        GameDriver.key(Canvas.RIGHT);
        GameDriver.key(Canvas.FIRE);
        assertEquals(9, GameState.screenId);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        GameDriver.frames(20);
        // Twenty frames after the soft key let the wheel settle before the next tap.
        tapUntil(12, 12);
        assertEquals(12, GameState.screenId);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.frames(20);
        // a tap on another item turns the wheel to it (SlotMenu clears its slots after the turn), the next opens it
        tapUntil(61, 61);
        assertEquals(61, GameState.screenId);
        GameDriver.tapValue(63);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        GameDriver.key(Canvas.FIRE);
        assertEquals(61, GameState.screenId);
        GameDriver.key(Canvas.UP);
        // UP then FIRE on screen 61 ends the program, so Game.running falls to false.
        GameDriver.key(Canvas.FIRE);
        assertFalse(Game.running);
    }

    /**
     * Taps at most twice, with 20 frames after each: the first tap may only turn the wheel to the
     * item, and the second opens it.
     */
    private static void tapUntil(int value, int screen) {
        for (int i = 0; i < 2 && GameState.screenId != screen; ++i) {
            GameDriver.tapValue(value);
            GameDriver.frames(20);
        }
        assertEquals(screen, GameState.screenId);
    }

    @Test
    void playOpensTheModesAndAModeStartsOnlyWhenOpen() {
        GameDriver.startToMenu();
        GameDriver.key(Canvas.FIRE);
        assertEquals(5, GameState.screenId);
        // Value 73 leaves the modes screen open, while 71 starts mode 1 and enters play with no
        // screen.
        GameDriver.tapValue(73);
        assertEquals(5, GameState.screenId);
        GameDriver.tapValue(71);
        assertTrue(GameState.gridMode);
        assertEquals(-1, GameState.screenId);
        assertEquals(1, Game2.mode);
    }

    @Test
    void optionsSwitchTheLanguageByKeysAndTouch() {
        GameDriver.startToMenu();
        GameDriver.key(Canvas.RIGHT);
        GameDriver.key(Canvas.FIRE);
        GameDriver.key(Canvas.DOWN);
        GameDriver.key(Canvas.RIGHT);
        assertEquals(1, TextLayout.languageIndex);
        GameDriver.tapValue(99);
        assertEquals(2, TextLayout.languageIndex);
    }

    @Test
    void helpScrollsByKeysAndByDrag() throws Exception {
        GameDriver.startToMenu();
        // Opens screen 10 directly; the frame lays out its text so the line counts are set.
        GameState.applyValue(10);
        GameDriver.frame();
        Field f = TextLayout.class.getDeclaredField("scrollOffset");
        f.setAccessible(true);
        assertTrue(TextLayout.totalLines > TextLayout.visibleLineCount);
        GameDriver.key(Canvas.DOWN);
        GameDriver.key(Canvas.DOWN);
        assertEquals(2, f.getInt(null));
        // A drag from y 200 up to 80 brings the offset from 2 back to 0, and a drag the other way
        // raises it.
        GameDriver.drag(120, 200, 80);
        assertEquals(0, f.getInt(null));
        GameDriver.drag(120, 80, 200);
        assertTrue(f.getInt(null) > 0);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
    }
}
