import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

public class PlayMenuTest {
    private static void startClassic() {
        GameDriver.startToMenu();
        GameDriver.key(Canvas.FIRE);
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        assertEquals(0, Game2.mode);
    }

    @Test
    void tipPopupsOpenInPlayAndCloseByKeyOrTap() throws Exception {
        startClassic();
        // Game2.update fires the pending tips each frame (ActionQueue.tryFireAction); startGame queued 7 and 8
        assertTrue(ActionQueue.tryFireAction(false, false));
        assertEquals(43, GameState.screenId);
        assertEquals(7, ActionQueue.lastAction);
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        assertTrue(ActionQueue.tryFireAction(false, false));
        GameDriver.paint();
        Thread.sleep(1600);
        GameDriver.inputTap(120, 160);
        assertEquals(-1, GameState.screenId);
    }

    @Test
    void menuSoftKeyPausesAndTheMenuResumesOrQuits() {
        startClassic();
        GameDriver.inputKey(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        GameDriver.inputKey(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        GameDriver.inputKey(GameDriver.SOFT_RIGHT);
        GameDriver.tapValue(10);
        assertEquals(10, GameState.screenId);
        GameDriver.inputKey(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        GameDriver.tapValue(15);
        GameDriver.inputKey(GameDriver.SOFT_RIGHT);
        assertEquals(14, GameState.screenId);
        GameDriver.tapValue(15);
        GameDriver.tapValue(104);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        assertFalse(GameState.gridMode);
        assertEquals(-1, Game2.mode);
    }

    @Test
    void theEndOfAGameShowsTheResultsThenTheMenu() {
        startClassic();
        Score.totalScore = 1234;
        Progress.finishLevel(0, false);
        GameDriver.frame();
        assertEquals(20, GameState.screenId);
        assertTrue(GameState.gridMode);
        GameDriver.key(Canvas.FIRE);
        assertEquals(GameState.MAIN_MENU, GameState.screenId);
        assertFalse(GameState.gridMode);
    }

    @Test
    void challengeResultsGoOnOrBackToTheStages() {
        GameDriver.startToMenu();
        Game2.slotEnabled[2] = true;
        GameState.applyValue(5);
        GameDriver.tapValue(72);
        assertEquals(17, GameState.screenId);
        GameDriver.tapValue(81);
        assertEquals(17, GameState.screenId);
        GameDriver.key(Canvas.UP);
        // the puzzles are the Challenge developer's (Sequencer's data): play is entered as startMode leaves it
        GameState.gridMode = true;
        GameState.resumePlay();
        GameState.queueEvent(44, false);
        GameDriver.frame();
        GameDriver.key(GameDriver.SOFT_LEFT);
        assertEquals(-1, GameState.screenId);
        GameState.setStatus(52);
        GameDriver.frame();
        GameDriver.key(Canvas.FIRE);
        assertEquals(-1, GameState.screenId);
        assertTrue(GameState.gridMode);
        GameState.setStatus(54);
        GameDriver.frame();
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(-1, GameState.screenId); // failed: the puzzle again
        GameState.setStatus(53);
        GameDriver.frame();
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(17, GameState.screenId);
        assertFalse(GameState.gridMode);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(5, GameState.screenId);
    }
}
