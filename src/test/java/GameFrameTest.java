/*
 * Paints whole frames through GridRenderer.paint into the image GameDriver draws on, then checks
 * sampled pixels and colour counts against where the board, cursor, effects, theme and status
 * parts should land. The image and its Graphics are taken once for the class. Before each test,
 * emptyBoard clears the board, sprites and cursor, fixes the random seed, starts theme 0 and
 * blackens the screen, so each check sees only what the next paint draws. rgb and count read
 * pixels back without alpha, and assertHud holds the checks that play and game over share.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Frames of the game painted by GridRenderer.paint itself, so that an exception fails the test. */
public class GameFrameTest {
    /**
     * The image GameDriver paints into; rgb and count read it back after each paint.
     */
    static Image screen;
    static Graphics g;

    @BeforeAll
    static void start() {
        // Runs once for the class, so every test shares one started game and its static state, and
        // emptyBoard has to undo what a test changes.
        GameDriver.start();
        screen = GameDriver.screen;
        g = GameDriver.g;
    }

    @BeforeEach
    void emptyBoard() {
        // Zeroing every layer leaves no cell of any kind on the board.
        ByteUtils.clearLongs(PuzzleBoard.cellLayers, 0L);
        SpriteTable.clearSlots(true);
        Game2.mode = 0;
        Game2.cursorX = Game2.cursorY = 3;
        WaveGrid.resetGrid();
        ByteUtils.random.setSeed(1);   // the theme's waves start at random: the same ones in every run
        WaveGrid.nextTheme(0);
        WaveGrid.startTheme();
        // A black screen means a stale pixel from an earlier test cannot satisfy a colour check,
        // and the first check in the play test relies on black.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        GameBoard.refreshView();
    }

    static int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        // Masks off alpha so the value compares as 24-bit RGB.
        return p[0] & 0xFFFFFF;
    }

    /**
     * getRGB with scanlength w packs the rectangle row by row, so every pixel in it is counted
     * once, whatever its order.
     */
    static int count(int color, int x, int y, int w, int h) {
        int[] p = new int[w * h];
        screen.getRGB(p, 0, w, x, y, w, h);
        int n = 0;
        for (int i = 0; i < p.length; i++) {
            if ((p[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    /**
     * Fixed sample points that hold in play and at game over, since both paint the same status
     * box, frame and bottom panel.
     */
    static void assertHud() {
        assertEquals(0x304060, rgb(60, 10), "status box above the board (46)");
        assertEquals(0x6080A0, rgb(1, 42), "board frame corner (128)");
        assertEquals(0x6080A0, rgb(5, 272), "bottom panel (267)");
        assertTrue(count(0xFFE060, 60, 0, 120, 39) > 0, "score digits (273)");
    }

    @Test
    void playFrameShowsBackgroundBoardEffectsAndHud() {
        // State 3 is the one GamePlay treats as waiting for the player's move.
        Game2.state = 3;
        // a bomb on cell 36 with 3 moves left, a line blast from cell 27 to the right, and a coin burst
        PuzzleBoard.cellLayers[13] = 1L << 36;
        PuzzleBoard.cellTimers[36] = 3;
        GameBoard.statusFrame[36] = 0;
        // Cell 27 is column 27 & 7 = 3 and row 27 >> 3 = 3, so its centre is x = 4 + 3 * 29 + 14 =
        // 105, y = 39 + 3 * 29 + 14 = 140; the ray's cell two to the right, column 5, is sampled
        // at x = 163.
        GameBoard.chainMask = GameBoard.rayRight = 1L << 27;
        GameBoard.chainCount = 3;
        SpriteTable.spawn(12, 4, 50, -1, -1, -1);

        GridRenderer.paint(g);
        // The first paint happens before any wave step, so the theme has not yet drawn around the
        // board.
        assertEquals(0, rgb(1, 2), "surroundings stay black while the theme's count-down runs");

        // Twenty-one steps of the wave grid with seed 1 are enough to bring colour around the
        // board.
        for (int i = 0; i <= 20; i++) {
            WaveGrid.stepGrid();
        }
        GameBoard.refreshView();
        GridRenderer.paint(g);

        int wave = rgb(1, 2);
        // A value from 1 to 0xFF has only the blue byte set.
        assertTrue(wave > 0 && wave <= 0xFF, "the colour-wave theme around the board (theme 0: a level of blue) " + wave);
        // The cursor at (3, 3) covers a 2x2 block from x = 91 and y = 126, each cell 29 pixels
        // wide, so (120, 155) is that block's centre.
        assertEquals(0xFFFFFF, rgb(120, 155), "the cursor's centre mark (96)");
        // Cell 36 is column 4, row 4, so its box starts at x = 120 and y = 155 and is 29 pixels
        // square.
        assertTrue(count(0xFFE060, 4 + 4 * 29, 39 + 4 * 29, 29, 29) > 0, "the bomb's countdown digits (357)");
        assertEquals(0x6080A0, rgb(4 + 3 * 29 + 14, 39 + 3 * 29 + 14), "the blasting cell (332)");
        assertEquals(0xA0A0C0, rgb(4 + 5 * 29 + 14, 39 + 3 * 29 + 14), "the ray's segments (121..123)");
        assertTrue(count(0xA0A0C0, 4, 39 + 6 * 29 - 30, 232, 90) > 0, "the coin burst (89..91)");
        assertHud();
    }

    @Test
    void levelTransitionShowsStarsBannerAndGrowingBoard() {
        // subState 5 with three ticks gone is a frame of the level transition with the banner step
        // drawn in the middle.
        Game2.state = 2;
        Game2.subState = 5;
        Game2.stateTicks = 3;
        GridRenderer.paint(g);
        assertEquals(0xA0A0C0, rgb(120, 160), "the banner step in the middle (134)");

        // Painting the screen red first means any red still there after paint marks a pixel this
        // transition frame did not cover.
        Game2.subState = 3;
        Game2.stateTicks = 2;
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 240, 320);
        GameBoard.refreshView();
        GridRenderer.paint(g);
        assertEquals(0, count(0xFF0000, 0, 0, 240, 58), "star field above the half-grown board");
        assertEquals(0x304060, rgb(60, 70), "status box over the half-grown board (46)");
        assertEquals(0x6080A0, rgb(1, 98), "board frame at the board's top (128)");
        assertEquals(0x6080A0, rgb(5, 214), "bottom panel below the half-grown board (267)");
        // A board half-grown to 4 of its 8 rows is 116 pixels high and is centred on the full
        // board's middle, y = 39 + 116 = 155, so it spans y 97 to 212; 232 pixels are the 8
        // columns.
        assertEquals(0, count(0xFF0000, 4, 97, 232, 116), "the board's cells");
    }

    @Test
    void gameOverFrameShowsBoardAndHud() {
        Game2.state = 2;
        Game2.subState = 7;
        Game2.stateTicks = 0;
        // With a timer of -1 and no ticks gone, subState 7 paints the game-over frame over the
        // board.
        ScreenState.timer = -1;
        GridRenderer.paint(g);
        int wave = rgb(1, 2);
        assertTrue(wave > 0 && wave <= 0xFF, "the theme stays around the board (a level of blue) " + wave);
        assertHud();
    }
    @Test
    void aMovedCursorLeavesNoTraceAndAClosedPopupRepaintsPlay() {
        GamePlay.start(0);                 // in play, the arrow keys move the cursor from (3, 3) to (2, 2)
        GameState.gridMode = true;
        GameState.screenId = -1;
        GridRenderer.paint(g);
        // The top-left pixel of cell (3, 3); the cursor's 2x2 block reaches 58 pixels from it, so
        // +46 and +50 fall in its bottom-right cell.
        int x = 4 + 3 * 29, y = 39 + 3 * 29;
        assertEquals(0xFFFFFF, rgb(x + 46, y + 50), "the cursor's bottom-right piece");
        GameDriver.key(Canvas.LEFT);
        GameDriver.key(Canvas.UP);
        assertEquals(2, Game2.cursorX);
        assertEquals(2, Game2.cursorY);
        GridRenderer.paint(g);
        // Cell (4, 4) was under the old cursor but lies outside the new block from (2, 2) to (3,
        // 3), so any white left there is a stale cursor piece.
        assertEquals(0, count(0xFFFFFF, x + 29, y + 29, 29, 29), "no piece of the old cursor is left");

        // The red fill covers the screen as a popup would; after resumePlay, a single paint must
        // cover every pixel again.
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 240, 320);      // a popup over play, then closed
        GameState.resumePlay();
        GridRenderer.paint(g);
        assertEquals(0, count(0xFF0000, 0, 0, 240, 320), "the whole screen is painted again");
    }

    @Test
    void aHorizontalGradientRunsFromLeftToRight() {
        DrawUtils.drawGradientFromRgb(g, 0, 0, 100, 10, 0x000000, 0xFFFFFF, false);
        // On a grey ramp all three channels are equal, so a brighter pixel also has the larger
        // packed value.
        assertTrue(rgb(90, 5) > rgb(10, 5), "brighter to the right");
        assertEquals(rgb(50, 1), rgb(50, 8), "one colour down a column");
    }

    /**
     * The star arrays are private, so reflection reads them; index 0 of each is the star under
     * test.
     */
    @Test
    void aStarThatRenderingBringsToTheNearLimitMovesOn() throws Exception {
        StarField.init();
        int[][] star = new int[3][];
        String[] names = {"starX", "starY", "starZ"};
        for (int i = 0; i < 3; i++) {
            java.lang.reflect.Field f = StarField.class.getDeclaredField(names[i]);
            f.setAccessible(true);
            star[i] = (int[]) f.get(null);
        }
        // straight ahead at depth 4: one frame brings it to depth 2 (zSpeed), and it stays on the screen
        star[0][0] = star[1][0] = 0;
        // Depths are held as 14-bit fixed point, so 4 << 14 is depth 4.
        star[2][0] = 4 << 14;
        StarField.paintStarsSimple(g, 100);
        assertEquals(2 << 14, star[2][0]);
        StarField.moveStars(1);
        assertEquals(1 << 14, star[1][0], "moved one pixel down, still on the screen");
    }
}
