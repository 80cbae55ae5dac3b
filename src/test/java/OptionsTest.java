import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * The options screen switches sound, vibration and hints with LEFT/RIGHT: what reaches MMAPI
 * (MicroEmulator's players, started or not) and the display (Display.vibrate, recorded at the
 * emulator's device), and the settings after leaving the screen and after a restart.
 */
public class OptionsTest {

    static final Vector<Integer> vibrations = new Vector<Integer>();

    static Emulator emulator;

    /** Display.vibrate goes to the emulator's device, which does nothing: record the calls there. */
    static void recordVibrations() {
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class<?>[] { Device.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("vibrate")) {
                            vibrations.add((Integer) args[0]);
                        }
                        return m.invoke(device, args);
                    }
                }));
    }

    /** MMAPI players (all the game's come from Manager.createPlayer) in state STARTED. */
    static int startedPlayers() throws Exception {
        Field f = MIDletBridge.class.getDeclaredField("players");
        f.setAccessible(true);
        int started = 0;
        for (Object p : ((List<?>) f.get(null)).toArray()) {
            if (((Player) p).getState() == Player.STARTED) {
                started++;
            }
        }
        return started;
    }

    static void key(int code, String rows) throws Exception {
        emulator.key(code);
        assertEquals(rows, emulator.run("OptionsProbe", "rows"));
    }

    @Test
    public void switchesSoundAndVibrationAndKeepsThem() throws Exception {
        emulator = Emulator.start();
        recordVibrations();
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> emulator.dialogShown());
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(9, 30000);
        // With sound on the splash played sound 0 through a started player.
        assertEquals("0 400", emulator.run("OptionsProbe", "channel"));
        assertEquals(1, startedPlayers());

        for (int i = 0; i < 4; i++) {
            emulator.key(Emulator.DOWN);
        }
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(14, 10000);
        assertEquals("1 1 1 sound true vibration true hints true", emulator.run("OptionsProbe", "rows"));

        // Sound off stops the player; the splash's sound then starts none.
        key(Emulator.LEFT, "0 1 1 sound false vibration true hints true");
        assertEquals(0, startedPlayers());
        emulator.run("OptionsProbe", "splashSound");
        assertEquals(0, startedPlayers());
        // Sound on plays sound 1 at once.
        key(Emulator.RIGHT, "1 1 1 sound true vibration true hints true");
        assertEquals("1 400", emulator.run("OptionsProbe", "channel"));
        assertEquals(1, startedPlayers());
        key(Emulator.LEFT, "0 1 1 sound false vibration true hints true");

        // Vibration off stops the device and keeps the table's vibration from it; on vibrates 500 ms.
        emulator.key(Emulator.DOWN);
        vibrations.clear();
        key(Emulator.LEFT, "0 0 1 sound false vibration false hints true");
        emulator.run("OptionsProbe", "tableVibration");
        assertEquals("[0]", vibrations.toString());
        key(Emulator.RIGHT, "0 1 1 sound false vibration true hints true");
        emulator.run("OptionsProbe", "tableVibration");
        assertEquals("[0, 500, 175]", vibrations.toString());
        key(Emulator.LEFT, "0 0 1 sound false vibration false hints true");
        emulator.key(Emulator.DOWN);
        key(Emulator.LEFT, "0 0 0 sound false vibration false hints false");

        // Back to the main menu and in again.
        emulator.key(Emulator.RIGHT_SOFT);
        emulator.awaitScreen(9, 10000);
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(14, 10000);
        assertEquals("0 0 0 sound false vibration false hints false", emulator.run("OptionsProbe", "rows"));
        assertEquals("sound true vibration true hints true -> sound false vibration false hints false",
                emulator.run("OptionsProbe", "restart"));
        assertEquals(0, startedPlayers());
    }
}
