import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sound events through CommandDispatcher into CommandQueue's Players (on FakeMixer's clips). */
class SoundTest {
    @BeforeEach
    void menus() {
        MidpTestEnv.init();
        CommandQueue.init(1, true);
        CommandQueue.play(-1, 1);
        CommandDispatcher.resetNavState();
        Game2.state = -1;
        GameState.screenId = 1;
    }

    @Test
    void menuMusicLoopsAndGameEventsReplaceIt() {
        CommandDispatcher.handleKeyAction(5);
        assertEquals(5, CommandQueue.current);
        assertEquals(-1, FakeMixer.lastLoop);
        assertTrue(CommandQueue.isPlaying());
        int opened = FakeMixer.opened;
        CommandDispatcher.handleKeyAction(5);
        assertEquals(opened, FakeMixer.opened, "music already playing is not restarted");

        CommandDispatcher.handleKeyAction(CommandDispatcher.baseFrames[2]);
        assertEquals(10, CommandQueue.current, "combo x2 as Game2.showMessage sends it");
        assertEquals(opened + 1, FakeMixer.opened);
        CommandDispatcher.dispatchKey(1, true);
        assertFalse(CommandQueue.isPlaying());
        assertNull(FakeMixer.running);
    }

    @Test
    void soundOffStopsAndNothingNewStarts() {
        CommandDispatcher.handleKeyAction(5);
        CommandQueue.init(1, false);
        assertFalse(CommandQueue.isEnabled());
        assertFalse(CommandQueue.isPlaying());
        assertNull(FakeMixer.running);
        int opened = FakeMixer.opened;
        CommandDispatcher.handleKeyAction(5);
        CommandDispatcher.handleKeyAction(41);
        CommandQueue.play(54, 0, 1);
        assertEquals(opened, FakeMixer.opened);
        assertFalse(CommandQueue.isPlaying());
    }

    @Test
    void everyEventTheCodeSendsAndEveryLevelTrackPlays() throws IOException {
        TreeSet<Integer> events = new TreeSet<>();
        Matcher m = Pattern.compile("handleKeyAction\\((\\d+)\\)").matcher("");
        try (Stream<Path> files = Files.list(Paths.get("src/main/java"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                for (m.reset(new String(Files.readAllBytes(f))); m.find(); ) {
                    events.add(Integer.parseInt(m.group(1)));
                }
            }
        }
        for (int[] t : new int[][] {CommandDispatcher.baseFrames, CommandDispatcher.smallFrames, CommandDispatcher.mediumFrames,
                CommandDispatcher.largeFrames, CommandDispatcher.xlFrames}) {
            for (int e : t) {
                events.add(e);
            }
        }
        assertTrue(events.size() > 30);
        for (int e : events) {
            CommandQueue.play(-1, 1);
            int opened = FakeMixer.opened;
            CommandDispatcher.handleKeyAction(e);
            if (e != 6) {
                assertEquals(opened + 1, FakeMixer.opened, "event " + e);
                assertTrue(CommandQueue.isPlaying(), "event " + e);
            }
        }
        CommandDispatcher.navState = 1;
        for (int mode = 0; mode < 4; mode++) {
            for (Game2.mode = mode, Game2.levelIndex = 0; Game2.levelIndex < 5; Game2.levelIndex++) {
                CommandDispatcher.handleKeyAction(2);
                assertTrue(CommandQueue.current >= 54 && CommandQueue.isPlaying(), "mode " + mode + " level " + Game2.levelIndex);
                assertEquals(-1, FakeMixer.lastLoop);
            }
        }
    }
}
