import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The table and the round flow: a quick game started from the main menu reaches the table and
 * plays hand after hand, the human answering the betting dial with OK.
 */
public class TableTest {

    /** Main menu, Quick Game, the hint closed, Start game: the table (screen 29). */
    static Emulator toTheTable() throws Exception {
        final Emulator e = Emulator.toMainMenu();
        e.key(Emulator.DOWN);
        e.key(Emulator.FIRE);
        e.awaitScreen(17, 10000);
        Emulator.await("the hint", 10000, () -> e.dialogShown());
        e.key(Emulator.RIGHT_SOFT);
        Emulator.await("the hint to close", 5000, () -> e.get("services.screenDisplay.activeScreen.activeScreen") == null);
        e.key(Emulator.DOWN);
        e.key(Emulator.DOWN);
        e.key(Emulator.DOWN);
        e.key(Emulator.FIRE);
        e.awaitScreen(29, 30000);
        return e;
    }

    static void awaitDial(final Emulator e, final boolean up, long ms) throws Exception {
        Emulator.await(up ? "your turn" : "the dial to close", ms, () -> up == (Boolean) e.run("TableProbe", "dialUp"));
    }

    /**
     * Waits for your turn or, with end set, for the showdown (Config mode 10) or the pot won
     * without one (11). OK now and then hurries the opponents on, as a player may, but not on
     * the river: there it would also skip the showdown. Returns the mode (0 for your turn).
     */
    static int hurryToYourTurn(final Emulator e, boolean end) throws Exception {
        long until = System.currentTimeMillis() + 40000;
        for (int n = 0; ; n++) {
            int mode = (Integer) e.run("TableProbe", "mode");
            if ((Boolean) e.run("TableProbe", "dialUp")) {
                Thread.sleep(300);
                return 0;
            } else if (end && mode >= 10 && mode <= 11) {
                return mode;
            } else if (n % 20 == 19 && mode != -1 && (mode < 9 || mode > 11)) {
                e.key(Emulator.FIRE);
            }
            assertTrue("your turn", System.currentTimeMillis() < until);
            Thread.sleep(50);
        }
    }

    @Test
    public void aQuickGameReachesTheTableAndPlaysHandAfterHand() throws Exception {
        Emulator e = toTheTable();
        long start = System.currentTimeMillis();
        // Every time the dial comes up, the table shows the seats' names and chips, your two cards
        // face up, the board of the street and the pot (TableProbe.check). Hands are played until
        // one has shown the river and the next one is dealt.
        List<String> boards = new ArrayList<String>();
        String hand = null;
        boolean river = false;
        while (true) {
            hurryToYourTurn(e, false);
            String[] seen = ((String) e.run("TableProbe", "check")).split(" ");
            if (!seen[1].equals(hand)) {
                if (river) {
                    assertEquals("0", seen[0]);
                    break;
                }
                hand = seen[1];
                boards.clear();
            }
            if (!boards.isEmpty()) {
                assertTrue("streets " + boards + " then " + seen[0], Integer.parseInt(seen[0]) >= Integer.parseInt(boards.get(boards.size() - 1)));
            }
            boards.add(seen[0]);
            river |= seen[0].equals("5");
            // OK checks or calls; a call of every chip folds instead, so the game goes on.
            if (((int[]) e.run("TableProbe", "dial"))[0] == 2) {
                e.key(Emulator.DOWN);
            }
            e.key(Emulator.FIRE);
            awaitDial(e, false, 5000);
        }
        System.out.println("TableTest hands took " + (System.currentTimeMillis() - start) + " ms");
        assertTrue(boards.toString(), boards.containsAll(java.util.Arrays.asList("0", "3", "4", "5")));
        assertEquals(1, e.run("TableProbe", "streetStepBeforeTheFlop"));
    }
}
