import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test support: sets MicroEmulator up the way org.microemu.app.Headless does (240x320 device,
 * record stores in memory, no window), so that tests can build the suite's MIDlets and canvases.
 */
public final class Emulator {
    /** The pages the MIDlets have asked the platform to open. */
    public static volatile int requests;

    public static synchronized void init() {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { requests++; return false; }
        };
        Common emulator = new Common(context);
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        DeviceEntry device = new DeviceEntry("Large device", null, "org/microemu/device/large/device.xml", true, false);
        emulator.initParams(params, device, J2SEDevice.class);
    }

    /**
     * Puts another screen up over the MIDlet's canvas, so that MicroEmulator stops painting (and
     * so running) it on its own thread, and returns once the canvas's hideNotify has run.
     * MicroEmulator's event thread runs setCurrent (and may paint the canvas first), and setCurrent
     * queues the hideNotify: a call queued from a call queued now runs after both, however long
     * the thread takes.
     */
    public static void hide(MIDlet midlet) throws InterruptedException {
        final Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form(""));
        final CountDownLatch hidden = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                display.callSerially(new Runnable() {
                    public void run() {
                        hidden.countDown();
                    }
                });
            }
        });
        hidden.await();
    }

    /** Builds a MIDlet as MicroEmulator does before startApp, without calling startApp. */
    public static MIDlet create(Class midletClass) throws Exception {
        init();
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        MIDlet midlet = (MIDlet) midletClass.newInstance();
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }
}
