import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The start path: the MIDlet starts in the emulator, asks about sound, shows its two intro screens
 * and reaches the main menu.
 */
public class StartTest {

    @Test
    public void startsAndReachesTheMainMenu() throws Exception {
        Emulator emulator = Emulator.start();
        // -14 first: the sound question (DialogWidget, typeId 6); OK answers yes.
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> "4".equals(String.valueOf(emulator.get("services.camera.activeScreen.activeScreen.phase"))));
        emulator.key(Emulator.FIRE);
        // The splash (2) and the timed screen (4) advance on their own to the main menu (9).
        emulator.awaitScreen(9, 30000);
        assertEquals(Boolean.TRUE, emulator.get("services.stateSaver.enabled"));
    }
}
