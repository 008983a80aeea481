import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// The sound player: one Player at a time (init(1, ...)) on the resources /s<sound> (audio/x-wav, written by Pack)
public final class CommandQueue implements PlayerListener {
    private static final CommandQueue listener = new CommandQueue();
    private static boolean enabled;
    private static boolean playing;
    private static Player player;
    static int current = -1; // the sound last started (-1: stopped)

    // also the options' sound switch: off stops what plays, and nothing new starts
    static void init(int channels, boolean enabled) {
        CommandQueue.enabled = enabled;
        if (!enabled) {
            play(-1, 1);
        }
    }

    static void play(int sound, int channel) {
        play(sound, channel, 0, 1);
    }

    // music: loops until stopped
    static void play(int sound, int channel, int priority) {
        play(sound, channel, priority, -1);
    }

    // sound -1 stops all; channel and priority are the callers', which one player does not need;
    // loops: times played, -1 forever. A sound that cannot be played (no audio device) is skipped.
    static void play(int sound, int channel, int priority, int loops) {
        // State is cleared before the old player stops, so its closing events fail the p == player
        // test in playerUpdate.
        Player old = player;
        player = null;
        playing = false;
        current = -1;
        if (old != null) {
            try {
                // A failed stop still lets the player close.
                old.stop();
            } catch (Exception e) {
            }
            old.close();
        }
        // The old sound is stopped even when sound is off or the sound is -1.
        if (sound < 0 || !enabled) {
            return;
        }
        InputStream in = null;
        Player p = null;
        try {
            in = listener.getClass().getResourceAsStream("/s" + sound);
            p = Manager.createPlayer(in, "audio/x-wav");
            p.addPlayerListener(listener);
            p.realize();
            p.prefetch();
            // 1 is the Player's own default loop count; -1 plays forever.
            if (loops != 1) {
                p.setLoopCount(loops);
            }
            // These are set before start() so that events from this player already match player.
            player = p;
            playing = true;
            current = sound;
            p.start();
        } catch (Exception e) {
            player = null;
            playing = false;
            current = -1;
            // the player, or the sound's stream when no player was made (no audio device), is released
            try {
                if (p != null) {
                    p.close();
                } else if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    static boolean isPlaying() {
        return playing;
    }

    static boolean isEnabled() {
        return enabled;
    }

    // the end of a sound (a looping Player stays STARTED at the end of each round)
    public void playerUpdate(Player p, String event, Object data) {
        // Events from players already replaced are ignored.
        if (p == player && p.getState() != Player.STARTED) {
            playing = false;
        }
    }
}
