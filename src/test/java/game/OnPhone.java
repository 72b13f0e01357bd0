package game;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Runs each test on a new headless MicroEmulator phone that has started TrickSoccer as the
 * phone starts it; the test class is loaded by the MIDlet's own class loader, beside the game.
 */
public class OnPhone extends BlockJUnit4ClassRunner {
    /**
     * Set by createTest for each test and read by startMIDlet, which is static so that tests can
     * restart the game on the same phone.
     */
    private static Common emulator;

    public OnPhone(Class<?> klass) throws InitializationError {
        super(klass);
    }

    /** Closes the running MIDlet, if any, and starts TrickSoccer anew in a new class loader. */
    public static Object startMIDlet() {
        emulator.initMIDlet(true);
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // After initMIDlet the game's class comes from MIDletClassLoader, so this cast holds.
        MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
        // the tests reach the phone through the emulator's own classes
        loader.disableClassPreporcessing(OnPhone.class);
        loader.disableClassPreporcessing(MIDletBridge.class);
        loader.disableClassPreporcessing(MIDletAccess.class);
        loader.disableClassPreporcessing(DisplayAccess.class);
        return midlet;
    }

    /** Sets up a phone as MicroEmulator's Headless does (default device), with record stores in memory. */
    protected Object createTest() throws Exception {
        // Headless keeps its Common in a private field. Taking it out lets the runner call
        // initParams with its own arguments.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(new Headless());
        // With "--rms memory", record stores last as long as this emulator, so they outlast a
        // startMIDlet restart within one test.
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "game.TrickSoccer")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        Object midlet = startMIDlet();
        // The test is loaded by the MIDlet's loader so that its game classes, and their statics,
        // are the ones the running game uses. Loaded by the runner's loader, they would be
        // separate copies.
        return midlet.getClass().getClassLoader().loadClass(getTestClass().getName()).newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                try {
                    // The method is looked up again on the loaded class. The runner's Method
                    // belongs to the other loader's class and cannot be invoked on this instance.
                    test.getClass().getMethod(method.getName()).invoke(test);
                } catch (InvocationTargetException e) {
                    // Unwrapped so that JUnit reports the test's own failure.
                    throw e.getCause();
                } finally {
                    // Pauses the game loop whether the test passes or fails, before the next test
                    // starts a phone.
                    MIDletBridge.getMIDletAccess().pauseApp();
                }
            }
        };
    }
}
