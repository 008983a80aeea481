import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

public class MenuTest {
    @Test
    void firstRunChoosesTheLanguageThenReachesTheWheel() {
        GameDriver.start();
        assertEquals(2, GameState.screenId);
        GameDriver.key(Canvas.DOWN);
        GameDriver.tapValue(65);
        assertEquals(1, TextLayout.currentIndex);
        assertEquals(0, GameState.screenId);
        assertTrue(GameDriver.until(GameState.MAIN_MENU, 200));
    }
}
