import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The human's betting: a hand played on the table's keys, a raise of an amount chosen on the
 * dial, then check or call, to the showdown and the payout.
 */
public class BettingTest {

    static int[] dial(Emulator e) throws Exception {
        return (int[]) e.run("TableProbe", "dial");
    }

    /** Your chips and the pot as the table shows them come to these values. */
    static void awaitShows(final Emulator e, final String chipsAndPot) throws Exception {
        Emulator.await("the table to show " + chipsAndPot + ", it shows " + e.run("TableProbe", "shows"), 3000,
                () -> chipsAndPot.equals(e.run("TableProbe", "shows")));
    }

    @Test
    public void aHandPlayedOnTheDialEndsWithThePayout() throws Exception {
        final Emulator e = TableTest.toTheTable();
        // A hand the opponents all fold to has no showdown: the next one is played.
        for (int hand = 0; ; hand++) {
            assertTrue("a showdown within ten hands", hand < 10);
            TableTest.hurryToYourTurn(e, false);
            // DOWN picks bet/raise, RIGHT twice adds two steps of half the big blind, OK applies.
            int[] before = dial(e);
            e.key(Emulator.DOWN);
            int least = dial(e)[1];
            e.key(Emulator.RIGHT);
            e.key(Emulator.RIGHT);
            int[] raise = dial(e);
            assertEquals(1, raise[0]);
            assertEquals(least + before[5], raise[1]);
            e.key(Emulator.FIRE);
            int paid = raise[1] - before[3];
            awaitShows(e, (before[2] - paid) + " " + (before[4] + paid));
            // OK checks or calls from there on.
            int mode;
            while ((mode = TableTest.hurryToYourTurn(e, true)) == 0) {
                int[] call = dial(e);
                e.key(Emulator.FIRE);
                awaitShows(e, (call[2] - call[7]) + " " + (call[4] + call[7]));
            }
            if (mode == 11) {
                continue;
            }
            // The showdown: every hand still in is shown, the panel names the winner, the hand
            // and the pot, and the winner's chips count up by it.
            String result = null;
            for (long end = System.currentTimeMillis() + 15000; result == null || result.startsWith("|"); Thread.sleep(50)) {
                assertTrue("the result panel", System.currentTimeMillis() < end);
                result = (String) e.run("TableProbe", "result");
            }
            System.out.println(result);
            String[] shown = result.split("\\|");
            assertTrue(result, ((String) e.run("TableProbe", "handNames")).contains("|" + shown[1] + "|"));
            if (shown[0].equals("Split pot")) {
                continue;
            }
            int winner = -1, winnerChips = 0;
            for (int seat = 4; seat < shown.length; seat++) {
                // "name chips cards": a boss's name has a space in it, so split before the last two
                String[] s = shown[seat].split(" (?=\\S+( \\S+)?$)");
                assertFalse(result, s[2].equals("down"));
                if (shown[0].equals(s[0].equals("You") ? "You win!" : s[0] + " wins!")) {
                    winner = seat - 4;
                    winnerChips = Integer.parseInt(s[1]);
                }
            }
            assertTrue(result, winner >= 0);
            assertEquals(result, shown[3], shown[2]);
            final String[] chips = ((String) e.run("TableProbe", "chips")).split(" ");
            chips[winner] = "" + (winnerChips + Integer.parseInt(shown[2]));
            final String paidOut = String.join(" ", chips);
            Emulator.await("the payout " + paidOut, 15000, () -> paidOut.equals(e.run("TableProbe", "chips")));
            return;
        }
    }
}
