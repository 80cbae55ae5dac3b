import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start path: the MIDlet starts in the emulator, asks about sound, shows its two intro screens
 * and reaches the main menu; hiding its canvas pauses it and showing it resumes it.
 */
public class StartTest {

    @Test
    public void startsReachesTheMainMenuPausesAndResumes() throws Exception {
        final Emulator emulator = Emulator.start();
        // -14 first: the sound question (DialogWidget, typeId 6); OK answers yes.
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> emulator.dialogShown());
        emulator.key(Emulator.FIRE);
        // The splash (2) and the timed screen (4) advance on their own to the main menu (9).
        emulator.awaitScreen(9, 30000);
        assertEquals(Boolean.TRUE, emulator.get("services.stateSaver.enabled"));
        Object firstItem = java.lang.reflect.Array.get(emulator.get("services.screenDisplay.activeScreen.items.cards"), 0);
        assertEquals("Career", Emulator.text(Emulator.get(firstItem, "firstChild.text")));

        // The host hides the canvas (another screen comes up): the game pauses and its clock stops;
        // showing the canvas again resumes it.
        final javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(emulator.midlet);
        final javax.microedition.lcdui.Displayable canvas = display.getCurrent();
        display.setCurrent(new javax.microedition.lcdui.Form("elsewhere"));
        Emulator.await("the pause", 5000, () -> Boolean.TRUE.equals(Emulator.get(emulator.midlet, "paused")));
        long frozen = ((Integer) Emulator.get(emulator.midlet, "elapsedTime()")).longValue();
        Thread.sleep(500);
        assertEquals(frozen, ((Integer) Emulator.get(emulator.midlet, "elapsedTime()")).longValue());
        display.setCurrent(canvas);
        Emulator.await("the resume", 5000, () -> Boolean.FALSE.equals(Emulator.get(emulator.midlet, "paused")));
        assertTrue(((Integer) Emulator.get(emulator.midlet, "elapsedTime()")).longValue() > frozen);
        assertEquals(9, emulator.screen());
    }
}
