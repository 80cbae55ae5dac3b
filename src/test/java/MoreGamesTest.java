import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * "More games" with the application's properties (the JAD): the main menu's item opens the list,
 * which shows each entry's title, headline and description; the info action shows its text and the
 * link action hands the entry's address from the JAD to MIDlet.platformRequest (the emulator reports
 * the request).
 */
public class MoreGamesTest {

    @Test
    public void listsTheGamesShowsTheInfoAndOpensTheLink() throws Exception {
        final List<String> reported = new Vector<String>();
        Message.addListener((level, title, text, throwable) -> reported.add(text));
        final Emulator emulator = Emulator.toMainMenu();
        for (int i = 0; i < 6; i++) {
            emulator.key(Emulator.DOWN);
        }
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(19, 10000);
        assertEquals("Blackjack|Beat the dealer to 21|Hit, stand, double down or split: play blackjack against the house."
                + "|Get the game|", emulator.run("MoreGamesProbe", "shown"));
        emulator.key(Emulator.DOWN);
        String solitaire = "Solitaire|The classic patience game|Move the cards to the four piles, from ace to king, in every suit.";
        assertEquals(solitaire + "|Get the game|", emulator.run("MoreGamesProbe", "shown"));

        // The info action: the message box opens over the same entry and action.
        emulator.key(Emulator.RIGHT);
        emulator.key(Emulator.FIRE);
        Emulator.await("the info", 5000, () -> emulator.dialogShown());
        assertEquals(solitaire + "|More info|Getting a game opens the web browser. Data charges may apply.",
                emulator.run("MoreGamesProbe", "shown"));
        emulator.key(Emulator.RIGHT_SOFT);
        Emulator.await("the info closed", 5000, () -> emulator.get("services.screenDisplay.activeScreen.activeScreen") == null);

        // The link action asks first; yes opens the entry's link.
        emulator.key(Emulator.LEFT);
        emulator.key(Emulator.FIRE);
        Emulator.await("the question", 5000, () -> emulator.dialogShown());
        emulator.key(Emulator.FIRE);
        Emulator.await("the request", 5000, () -> reported.contains(
                "MIDlet requests that the device handle the following URL: http://localhost/moregames/solitaire"));
    }
}
