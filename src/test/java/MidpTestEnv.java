/*
 * Builds a MicroEmulator inside the test JVM with no display, a device read from
 * device240/device.xml through the class loader, resources from the test classpath, and record
 * stores held in memory. init must come before newMidlet. It runs its setup once per JVM, since it
 * is synchronized and guarded by initialised, and it ends by making a placeholder MIDlet current.
 * newMidlet then creates each game MIDlet inside a fresh MIDletContext that is bound to the
 * calling thread only while the MIDlet is constructed.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** In-process, display-less MicroEmulator with the game's 240x320 device and in-memory record stores. */
public final class MidpTestEnv {
    /**
     * One store manager for the whole JVM, so records one test writes are still there for the next
     * unless deleted.
     */
    public static final MemoryRecordStoreManager RMS = new MemoryRecordStoreManager();
    private static boolean initialised;

    /**
     * A MIDlet whose lifecycle methods do nothing; init creates one so a current MIDlet exists
     * before any game MIDlet.
     */
    static final class TestMidlet extends MIDlet {
        protected void startApp() { }
        protected void pauseApp() { }
        protected void destroyApp(boolean unconditional) { }
    }

    private MidpTestEnv() { }

    public static synchronized void init() {
        // A repeat call returns at once, so the device and bridge are set only once.
        if (initialised) {
            return;
        }
        final NoUiDisplayComponent dc = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return MidpTestEnv.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        try {
            // The IOException from reading the device descriptor is rethrown unchecked, so callers
            // of init need no throws clause.
            DeviceFactory.setDevice(DeviceImpl.create(context, MidpTestEnv.class.getClassLoader(),
                    "device240/device.xml", J2SEDevice.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Every permission check returns 1, every app property is null, platform requests return
        // false, and destroy notices do nothing.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return RMS; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return MidpTestEnv.class.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
        newMidlet(TestMidlet.class);
        // Set only after every step has succeeded, so an exception leaves it false and the next
        // call tries the whole setup again.
        initialised = true;
    }

    /** Creates a MIDlet in its own context, as MicroEmulator does, and makes it current. */
    public static <M extends MIDlet> M newMidlet(Class<M> midletClass) {
        // The context is bound before the constructor runs and cleared in finally, whether
        // construction succeeds or throws.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        try {
            // Needs a no-argument constructor; any reflective failure becomes an
            // IllegalStateException.
            M m = midletClass.getDeclaredConstructor().newInstance();
            MIDletBridge.setCurrentMIDlet(m);
            return m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
    }
}
