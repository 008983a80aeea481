/**
 * Turns game event numbers into CommandQueue calls. playEvent switches on the event, and playSound
 * and playRepeated gate every sound on musicMode. While musicMode is 0 any sound plays; while it
 * is 1 only sound 5 or a forced sound plays. Level music from playLevelTrack plays only in mode 1.
 */
public final class CommandDispatcher {

    /**
     * resetMusicMode sets 0, and the code here tests only for 0 and 1.
     */
    static int musicMode;
    static int[] comboSounds = { 10, 10, 10, 11, 12, 13, 14 };
    /**
     * Each entry is 5 plus a step, so smallMatchSounds holds 21 to 24 and xlMatchSounds holds 15
     * to 30.
     */
    static int[] smallMatchSounds = { 5 + 16, 5 + 17, 5 + 18, 5 + 19 };
    static int[] mediumMatchSounds = { 5 + 14, 5 + 15, 5 + 16, 5 + 17
        , 5 + 18, 5 + 19, 5 + 20, 5 + 21 };
    static int[] largeMatchSounds = { 5 + 12, 5 + 13, 5 + 14, 5 + 15
        , 5 + 16, 5 + 17, 5 + 18, 5 + 19, 5 + 20, 5 + 21
        , 5 + 22, 5 + 23 };
    static int[] xlMatchSounds = { 5 + 10, 5 + 11, 5 + 12, 5 + 13
        , 5 + 14, 5 + 15, 5 + 16, 5 + 17, 5 + 18, 5 + 19
        , 5 + 20, 5 + 21, 5 + 22, 5 + 23, 5 + 24, 5 + 25
    };

    // the level music tracks (sounds 54..57 after the events' own; four is a free choice)
    private static int[] levelTracks = { 54, 55, 56, 57 };

    static void resetMusicMode() {
        musicMode = 0;
    }

    static void playEvent(int event) {
        playEvent(event, false);
    }

    static void playEvent(int event, boolean force) {
        int screen = GameState.screenId;
        int state = Game2.state;
        switch (event) {
            case 0:
                playRepeated(5, 1, -1, force);
                return;
            case 1:
                CommandQueue.play(-1, 1);
                return;
            case 2:
                // Outside musicMode 1 the break leaves the switch with nothing played; cases 45
                // and 46 do the same outside mode 0.
                if (musicMode == 1) {
                    playLevelTrack(Game2.levelIndex);
                    return;
                }
                break;
            case 3:
                // Event 3 plays sound 6 and then runs the same check as event 5.
                playSound(6, force);
                // falls through
            case 5:
                // Sound 5 is looped with count -1 only when nothing is playing, state is -1 and
                // the screen is not 20.
                if (!CommandQueue.isPlaying() && state == -1 && GameState.screenId != 20) {
                    playRepeated(5, 1, -1, false);
                }
                return;
            case 4:
                // On screen 13 the single sound 6 replaces sound 5 played with loop count 1.
                if (screen == 13) {
                    playSound(6, force);
                    return;
                }
                playRepeated(5, 1, 1, force);
                return;
            case 6:
                if (musicMode == 1) {
                    playLevelTrack(Game2.levelIndex);
                    return;
                }
                CommandQueue.play(-1, 1);
                return;
            case 8:
                playSound(6, force);
                return;
            case 45:
                if (musicMode == 0) {
                    playRepeated(0, 1, 3, false);
                    return;
                }
                break;
            case 46:
                if (musicMode == 0) {
                    CommandQueue.play(0, 1);
                    return;
                }
                break;
            case 47:
                CommandQueue.play(-1, 1);
                playSound(45, force);
                return;
            default:
                // event -> sound: each event has the sound of its own number (free choice; the originals are missing)
                playSound("\0\1\2\3\4\5\6\7\10\11\12\13\14\15\16\17\20\21\22\23\24\25\26\27\30\31\32\33\34\35\36\37\40\41\42\43\44\45\46\47\50\51\52\53\54\55\56\57\60\61\62\63\64\65".charAt(event), force);
                break;
        }
    }

    private static void playSound(int sound, boolean force) {
        if (CommandQueue.isEnabled() && (sound == 5 || musicMode == 0 || force)) {
            CommandQueue.play(sound, 0);
        }
    }

    private static void playRepeated(int sound, int mode, int loops, boolean force) {
        if (CommandQueue.isEnabled() && (sound == 5 || musicMode == 0 || force)) {
            CommandQueue.play(sound, 0, 1, loops);
        }
    }

    private static void playLevelTrack(int level) {
        if (musicMode == 1) {
            // Issues play(-1, 1) before starting the new track, the same call events 1, 6 and 47
            // make.
            CommandQueue.play(-1, 1);

            // Modes 2 and 3 pick one of the four tracks at random; other modes cycle by level, so
            // level 6 gives 6 % 4 = 2, track 56.
            if (Game2.mode == 2 || Game2.mode == 3) {
                CommandQueue.play(levelTracks[ByteUtils.nextRandomBounded(levelTracks.length)], 0, 1);
                return;
            }

            int track = level % levelTracks.length;
            CommandQueue.play(levelTracks[track], 0, 1);
        }
    }
}
