/*
 * Starts the real MIDlet in the emulator that MidpTestEnv sets up, waits for the first-run
 * language screen, picks the first language, and checks the main menu and the sizes of the loaded
 * images. Both waits poll every 50 ms against one 20-second deadline. A second test puts a PNG at
 * offset 5 of a byte array and checks that deriveImage gives back all of its bytes.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class GameStartTest {
    @Test
    void startReachesTheMainMenuWithItsImages() throws Exception {
        MidpTestEnv.init();
        // Set before startApp so the value is already in place when start-up runs.
        FrameLimiter.loadingMillis = 0;
        Game midlet = MidpTestEnv.newMidlet(Game.class);
        midlet.startApp();
        try {
            long end = System.currentTimeMillis() + 20000;
            while (GameState.screenId != 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // the first run asks for the language: fire takes the first, English
            GameCanvas canvas = (GameCanvas) Config.canvas;
            canvas.keyPressed(-5);
            // The 200 ms between press and release gives the game's own thread time to run while
            // the key is down.
            Thread.sleep(200);
            canvas.keyReleased(-5);
            while (GameState.screenId != GameState.MAIN_MENU && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(GameState.MAIN_MENU, GameState.screenId);
            assertEquals(240, Config.screenWidth);
            assertEquals(320, Config.screenHeight);
            assertEquals(29, Config.spriteWidth(263));   // the cell
            assertEquals(162, Config.spriteWidth(227));  // derived by the archive's scale operation
            assertEquals(5, GameState.optionCount(GameState.MAIN_MENU));
            assertEquals("Play", TextLayout.texts[GameState.titleTextId(GameState.MAIN_MENU)]);
        } finally {
            // Stops the game's loop even when an assertion fails, and the sleep gives its thread
            // time to see that before the next test.
            Game.running = false;
            Thread.sleep(200);
        }
    }

    @Test
    void anImageDerivedFromAnOffsetInItsArchiveKeepsAllItsBytes() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] png = out.toByteArray();
        // Five leading zero bytes force deriveImage to read from the offset, not from the start of
        // the array.
        byte[] archive = new byte[5 + png.length];
        System.arraycopy(png, 0, archive, 5, png.length);
        byte[] derived = PngImageDeriver.deriveImage(archive, 5, png.length, 0, -1, 0);
        // Only the first png.length bytes are compared, so a longer result still passes.
        assertArrayEquals(png, java.util.Arrays.copyOf(derived, png.length));
    }
}
