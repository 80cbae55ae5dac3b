import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Help from the main menu: every topic opens its own text, a long one scrolls. The career lobby's
 * '#' shows the casino's table information. At the table '0' opens the hint, whose band follows
 * the hole cards: a pair of aces is a strong hand, seven-two a weak one.
 */
public class HelpTest {

    @Test
    public void helpTableInformationAndHint() throws Exception {
        final Emulator e = Emulator.toMainMenu();
        for (int i = 0; i < 5; i++) {
            e.key(Emulator.DOWN);
        }
        e.key(Emulator.FIRE);
        e.awaitScreen(12, 10000);
        Set<String> texts = new HashSet<String>();
        for (int topic = 0; topic < 8; topic++) {
            String[] seen = ((String) e.run("HelpProbe", "help")).split("\\|");
            assertEquals(topic + "|8", seen[0] + "|" + seen[1]);
            assertTrue(seen[2], seen[2].length() > 20 && texts.add(seen[2]));
            if (topic == 1) {
                // Hands: longer than the box, the scroll bar shows and DOWN moves the text, UP back.
                assertTrue(seen[2], seen[2].startsWith("Hands") && seen[2].contains("split the pot") && seen[4].equals("true"));
                e.key(Emulator.DOWN);
                String down = ((String) e.run("HelpProbe", "help")).split("\\|")[3];
                assertNotEquals(seen[3], down);
                e.key(Emulator.UP);
                assertEquals(seen[3], ((String) e.run("HelpProbe", "help")).split("\\|")[3]);
            }
            e.key(Emulator.RIGHT);
        }
        e.key(Emulator.RIGHT_SOFT);
        e.awaitScreen(9, 10000);
        for (int i = 0; i < 5; i++) {
            e.key(Emulator.UP);
        }
        e.key(Emulator.FIRE);
        e.awaitScreen(11, 30000);
        for (int i = 0; i < 6 && e.get("services.screenDisplay.activeScreen.activeScreen") != null; i++) {
            Thread.sleep(1500);
            e.key(Emulator.RIGHT_SOFT);
        }
        Emulator.await("the popups to close", 5000, () -> e.get("services.screenDisplay.activeScreen.activeScreen") == null);
        // '#': casino, buy-in, blinds and their rise, as the casino's table gives them.
        e.key('#');
        Emulator.await("the table information", 5000, () -> e.dialogShown());
        String[] info = ((String) e.run("HelpProbe", "info")).split("\\|");
        assertEquals(String.join("|", info), info[5] + "|" + info[6] + "|" + info[7] + "|" + "10 hands",
                info[1] + "|" + info[2] + "|" + info[3] + "|" + info[4]);
        e.key('#');
        Emulator.await("the table information to close", 5000, () -> e.get("services.screenDisplay.activeScreen.activeScreen") == null);
        e.key(Emulator.LEFT_SOFT);
        e.awaitScreen(29, 30000);
        // The hint before the flop: a pair of aces (rank 12), then seven-two of two suits.
        TableTest.hurryToYourTurn(e, false);
        e.run("HelpProbe", "deal", 0x0C, 0x1C);
        String aces = openHint(e);
        e.key('0');
        TableTest.awaitDial(e, true, 5000);
        e.run("HelpProbe", "deal", 0x05, 0x10);
        String sevenTwo = openHint(e);
        // The hint closed while the table holds no dial: the dial opens anew.
        e.run("HelpProbe", "forgetDial");
        e.key('0');
        TableTest.awaitDial(e, true, 5000);
        String[] a = aces.split("\\|"), s = sevenTwo.split("\\|");
        assertEquals(aces, a[4], a[0]);
        assertEquals(sevenTwo, s[2], s[0]);
        assertTrue(aces + " / " + sevenTwo, a[1].matches("(Call|Raise|Bet|Check|All in).*") && s[1].matches("(Bluff: )?(Fold|Check|Call).*"));
    }

    static String openHint(final Emulator e) throws Exception {
        e.key('0');
        Emulator.await("the hint", 5000, () -> e.run("HelpProbe", "hint") != null);
        return (String) e.run("HelpProbe", "hint");
    }
}
