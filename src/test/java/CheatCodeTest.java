import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Cheat codes at the table: holding 0 for three seconds arms CheatCodeDetector and the digits
 * typed next are matched against the code table. A code that matches no entry marks nothing and
 * leaves the bankroll alone; 8889 with eight digits sets the bankroll (PlayerState.score) to them;
 * 8899 shows the opponents' cards from the next deal on.
 */
public class CheatCodeTest {

    @Test
    public void aWrongCodeChangesNothingAnd8889SetsTheBankroll() throws Exception {
        final Emulator emulator = TableTest.toTheTable();
        Object bankroll = emulator.get("services.playerState.score");

        type(emulator, "8888");
        assertEquals(bankroll, emulator.get("services.playerState.score"));
        assertEquals(Boolean.FALSE, emulator.get("services.cheatDetector.armed"));
        for (Object entry : (Object[]) emulator.get("services.behaviorTable.entries")) {
            if (entry != null) {
                assertEquals(Boolean.FALSE, Emulator.get(entry, "dirty"));
            }
        }

        type(emulator, "888912345678");
        assertEquals(Integer.valueOf(12345678), emulator.get("services.playerState.score"));
        assertEquals(Boolean.FALSE, emulator.get("services.cheatDetector.armed"));

        // 8899: from the next deal on, the opponents' cards are shown face up.
        TableTest.hurryToYourTurn(emulator, false);
        String hand = ((String) emulator.run("TableProbe", "opponents")).split(" ")[0];
        assertTrue(emulator.run("TableProbe", "opponents").toString().contains("down"));
        emulator.key(Emulator.FIRE);
        TableTest.awaitDial(emulator, false, 5000);
        type(emulator, "8899");
        String seen;
        while ((seen = (String) emulator.run("TableProbe", "opponents")).startsWith(hand + " ") || seen.indexOf(' ') < 0
                || !(Boolean) emulator.run("TableProbe", "dialUp")) {
            if ((Boolean) emulator.run("TableProbe", "dialUp")) {
                // A call of every chip folds instead (as in TableTest), so the game goes on.
                if (((int[]) emulator.run("TableProbe", "dial"))[0] == 2) {
                    emulator.key(Emulator.DOWN);
                }
                emulator.key(Emulator.FIRE);
                TableTest.awaitDial(emulator, false, 5000);
            }
            TableTest.hurryToYourTurn(emulator, false);
        }
        assertTrue(seen, seen.contains("up") && !seen.contains("down"));
    }

    private static void type(Emulator emulator, String code) throws Exception {
        emulator.hold('0', 3300);
        assertEquals(Boolean.TRUE, emulator.get("services.cheatDetector.armed"));
        for (char c : code.toCharArray()) {
            emulator.key(c);
        }
    }
}
