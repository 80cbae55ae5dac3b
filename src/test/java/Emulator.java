import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, as the README's headless command does, and
 * reaches into it by reflection: the game's classes live in the emulator's MIDlet class loader.
 * Test-side code that must call the game directly lives in probe classes (not named *Test), which
 * the MIDlet class loader loads from target/test-classes beside the game: see run().
 */
public final class Emulator {

    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    public final MIDlet midlet;

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * One game per test JVM (the pom gives each test class its own).
     */
    public static Emulator start() throws Exception {
        return start("--propertiesjad", "src/main/jad/texasholdem09.jad");
    }

    /**
     * Starts the game with these arguments after the MIDlet class (none: without the
     * application's properties).
     */
    public static Emulator start(final String... options) throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                String[] args = {"--rms", "memory", "--resizableDevice", "240", "320",
                        "--appclasspath", "target/classes" + java.io.File.pathSeparator + "target/test-classes", "texasholdem09"};
                String[] all = java.util.Arrays.copyOf(args, args.length + options.length);
                System.arraycopy(options, 0, all, args.length, options.length);
                Headless.main(all);
            }
        });
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == null || !(MIDletBridge.getCurrentMIDlet() instanceof MIDlet)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            Thread.sleep(50);
        }
        return new Emulator((MIDlet) MIDletBridge.getCurrentMIDlet());
    }

    public Class<?> type(String name) throws Exception {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    /**
     * Calls a static method of a probe class inside the game's class loader; a failure inside
     * the probe is rethrown as it is.
     */
    public Object run(String probe, String method, Object... args) throws Exception {
        for (Method m : type(probe).getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(probe + "." + method);
    }

    public Object game() throws Exception {
        return type("Game").getMethod("getInstance").invoke(null);
    }

    /**
     * Follows fields and no-argument methods ("services.screenDisplay.activeScreen.typeId").
     */
    public static Object get(Object from, String path) throws Exception {
        Object at = from;
        for (String step : path.split("\\.")) {
            if (at == null) {
                return null;
            }
            if (step.endsWith("()")) {
                Method m = find(at.getClass(), step.substring(0, step.length() - 2));
                at = m.invoke(at);
            } else {
                Field f = field(at.getClass(), step);
                at = f.get(at);
            }
        }
        return at;
    }

    public Object get(String path) throws Exception {
        return get(game(), path);
    }

    /**
     * The text of one of the game's zero-terminated CStrings.
     */
    public static String text(Object cstring) throws Exception {
        byte[] bytes = (byte[]) get(cstring, "bytes");
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, "ISO-8859-1");
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(c.getName() + "." + name);
    }

    private static Method find(Class<?> c, String name) throws NoSuchMethodException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 0) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    /**
     * The typeId of the screen the player sees, or 0 while none is shown.
     */
    public int screen() throws Exception {
        Object type = get("services.screenDisplay.activeScreen.typeId");
        return type == null ? 0 : ((Integer) type).intValue();
    }

    /**
     * Presses and releases a device key on the game's canvas, as the phone's keypad does.
     */
    public void key(int keyCode) throws Exception {
        hold(keyCode, 120);
    }

    /**
     * Holds a device key down for ms. (MicroEmulator's window turns the repeats of a held key
     * into keyRepeated, which the game's canvas ignores: the game sees one press and one release.)
     */
    public void hold(int keyCode, long ms) throws Exception {
        Object canvas = Display.getDisplay(midlet).getCurrent();
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, keyCode);
        Thread.sleep(ms);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, keyCode);
        Thread.sleep(120);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(String what, long timeoutMs, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** True while the open screen's dialog (its activeScreen) is shown: BaseScreen phase 4, a byte. */
    public boolean dialogShown() throws Exception {
        return "4".equals(String.valueOf(get("services.screenDisplay.activeScreen.activeScreen.phase")));
    }

    /** Starts the game, answers the sound question (screen 6) yes and waits for the main menu (9). */
    public static Emulator toMainMenu() throws Exception {
        final Emulator e = start();
        e.awaitScreen(6, 20000);
        await("the question", 10000, () -> e.dialogShown());
        e.key(FIRE);
        e.awaitScreen(9, 30000);
        return e;
    }

    public void awaitScreen(final int typeId, long timeoutMs) throws Exception {
        await("screen " + typeId, timeoutMs, new Condition() {
            public boolean holds() throws Exception {
                return screen() == typeId && get("services.screenDisplay.pending") == null;
            }
        });
    }
}
