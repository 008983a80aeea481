/*
 * Stands in for an audio device by serving one Mixer that is a dynamic proxy answered by invoke.
 * getLine returns a new Clip proxy backed by its own FakeMixer, so each clip keeps its own line
 * listener. Every clip writes to the static counters opened, lastLoop and running, which tests
 * read to see what was played. Mixer and Clip methods with no case of their own return false, zero
 * or null.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** A Java Sound mixer for machines with no audio device: its Clips record what MicroEmulator's Players do. */
public final class FakeMixer extends MixerProvider implements InvocationHandler {
    static int opened;          // clips opened on a sound the WAV reader accepted
    static int lastLoop;        // the last Clip.loop count
    static Clip running;        // the clip started and not stopped
    /**
     * The Mixer.Info constructor is protected, so an empty anonymous subclass is needed to create
     * one.
     */
    private static final Mixer.Info INFO = new Mixer.Info("fake", "test", "", "1") { };
    /**
     * Every getMixer call returns this single proxy, and its handler only ever answers Mixer
     * methods.
     */
    private static final Mixer MIXER = (Mixer) Proxy.newProxyInstance(FakeMixer.class.getClassLoader(),
            new Class<?>[] {Mixer.class}, new FakeMixer());

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return MIXER;
    }

    /**
     * Holds the last listener added to this handler's clip; a second add replaces the first.
     */
    private LineListener listener;

    public Object invoke(Object self, Method m, Object[] args) {
        switch (m.getName()) {
            case "getMixerInfo": return INFO;
            case "isLineSupported": return true;
            case "getMaxLines": return -1;
            case "getLine":
                return Proxy.newProxyInstance(FakeMixer.class.getClassLoader(), new Class<?>[] {Clip.class}, new FakeMixer());
            // Only open(AudioInputStream) counts; the no-argument open has null args and counts
            // nothing.
            case "open": if (args != null && args[0] instanceof AudioInputStream) { opened++; } return null;
            case "addLineListener": listener = (LineListener) args[0]; return null;
            case "loop": lastLoop = (Integer) args[0]; running = (Clip) self; return null;
            case "start": running = (Clip) self; return null;
            // Stopping any clip other than the running one does nothing. Stopping the running clip
            // clears it and sends a STOP event to its listener.
            case "stop":
                if (running == self) {
                    running = null;
                    listener.update(new LineEvent((Clip) self, LineEvent.Type.STOP, 0));
                }
                return null;
            // Identity hashing and equality let proxies compare and hash as distinct objects.
            case "hashCode": return System.identityHashCode(self);
            case "equals": return self == args[0];
            default:
                Class<?> r = m.getReturnType();
                if (r == boolean.class) {
                    return false;
                }
                // The (Object) casts stop the conditional from promoting the int and long zeros to
                // a Float. Void and object-returning methods get null.
                return r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        }
    }
}
