/*
 * Starts the game with no application properties, answers the sound question yes on screen 6, then
 * checks on the main menu (screen 9) that the more-games service never started and that the menu's
 * card labels skip "More games".
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Array;

import org.junit.Test;

/**
 * Without the application's properties (every App.getProperty is "NULL") the catalogue has no
 * entries, and the main menu leaves "More games" out.
 */
public class MoreGamesWithoutPropertiesTest {

    @Test
    public void theMainMenuLeavesMoreGamesOut() throws Exception {
        // An empty options array leaves only the fixed host arguments, so no --propertiesjad is
        // passed.
        final Emulator emulator = Emulator.start(new String[0]);
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> emulator.dialogShown());
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(9, 30000);
        assertEquals(Boolean.FALSE, emulator.get("services.moreGames.isStarted()"));
        Object items = emulator.get("services.screenDisplay.activeScreen.items");
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < ((Integer) Emulator.get(items, "cardCount")).intValue(); i++) {
            // Each label is the CString text of the card's first child; a "|" follows every label,
            // the last included.
            labels.append(Emulator.text(Emulator.get(Array.get(Emulator.get(items, "cards"), i), "firstChild.text"))).append('|');
        }
        assertEquals("Career|Quick Game|Statistics|Achievements|Options|Help|Exit|", labels.toString());
    }
}
