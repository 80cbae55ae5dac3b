import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The career lobby, from the main menu: the casinos with their names, buy-ins and locks; '#'
 * shows a casino's details until '#' again; a casino beyond the bankroll says so and OK starts
 * nothing; an affordable one charges the buy-in and starts a game; the game won (code 7777 gives
 * the human every chip) comes back to the lobby with the chips banked and the next casino open;
 * a Millionaire Game won marks Champion.
 */
public class LobbyTest {

    static Emulator e;

    static Object dialog() throws Exception {
        return e.get("services.screenDisplay.activeScreen.activeScreen");
    }

    static boolean shown(Object dialog) throws Exception {
        return dialog != null && "4".equals(String.valueOf(Emulator.get(dialog, "phase")));
    }

    /** A yes/no question (kind 3). */
    static boolean question(Object dialog) throws Exception {
        return Byte.valueOf((byte) 3).equals(Emulator.get(dialog, "kind"));
    }

    static int bankroll() throws Exception {
        return ((Integer) e.get("services.playerState.score")).intValue();
    }

    /** Hints and news close with the right soft key, a question (kind 3) is answered no. */
    static void awaitIdleLobby() throws Exception {
        Emulator.await("the idle lobby", 60000, () -> {
            if (e.screen() != 11 || e.get("services.screenDisplay.pending") != null || (Boolean) e.get("services.loadingIndicator.isAttached()")) {
                return false;
            }
            Object d = dialog();
            if (shown(d)) {
                System.out.println("LobbyTest closes " + d.getClass().getName());
                if (question(d)) {
                    e.key(Emulator.RIGHT);
                    e.key(Emulator.FIRE);
                } else {
                    e.key(Emulator.RIGHT_SOFT);
                }
            }
            return d == null && Byte.valueOf((byte) 8).equals(e.get("services.screenDisplay.activeScreen.phase"));
        });
    }

    static void press(int key) throws Exception {
        e.key(key);
        awaitIdleLobby();
    }

    @Test
    public void fromTheLobbyToAGameAndBack() throws Exception {
        e = Emulator.toMainMenu();
        e.run("SavesProbe", "setBankroll", 1600);
        press(Emulator.FIRE);
        assertEquals("Silver Saloon|Buy-in : 100||false|false|Play", e.run("LobbyProbe", "shows"));

        e.key('#');
        Thread.sleep(1500);
        Object details = dialog();
        assertTrue("the details stay open", shown(details));
        assertEquals("StatusScreen 4", details.getClass().getName() + " " + Emulator.get(details, "kind"));
        e.key('#');
        Emulator.await("the details to close", 5000, () -> dialog() == null);

        press(Emulator.RIGHT);
        assertEquals("Lucky Seven|Buy-in : 500||false|false|Play", e.run("LobbyProbe", "shows"));
        press(Emulator.RIGHT);
        assertEquals("Golden Palace|Buy-in : 2000|Locked: reach the buy-in to open it|true|true|", e.run("LobbyProbe", "shows"));
        e.key(Emulator.FIRE);
        Thread.sleep(1500);
        assertEquals(11, e.screen());
        assertEquals(1600, bankroll());

        press(Emulator.LEFT);
        press(Emulator.LEFT);
        e.key(Emulator.FIRE);
        e.awaitScreen(29, 30000);
        assertEquals(1500, bankroll());
        Emulator.await("your turn", 40000, () -> (Boolean) e.run("TableProbe", "dialUp"));
        int chips = ((Integer) e.run("LobbyProbe", "tableChips")).intValue();
        winWith7777();
        assertEquals(1500 + chips, bankroll());
        assertTrue(((boolean[]) e.get("services.playerState.flags"))[2]);

        // The Millionaire Game (its invitation's roll rigged), accepted and won: 1,000,000 chips,
        // Champion (achievement 6) shown in the lobby, and the invitation's chance down to 5%.
        int bank = ((Integer) e.run("LobbyProbe", "invite")).intValue();
        e.key(Emulator.RIGHT_SOFT);
        e.awaitScreen(9, 20000);
        e.key(Emulator.FIRE);
        Emulator.await("the invitation", 30000, () -> {
            Object d = dialog();
            if (shown(d) && !question(d)) {
                System.out.println("LobbyTest closes " + d.getClass().getName());
                e.key(Emulator.RIGHT_SOFT);
            }
            return shown(d) && question(d);
        });
        e.key(Emulator.FIRE);
        e.awaitScreen(29, 30000);
        Emulator.await("your turn", 40000, () -> (Boolean) e.run("TableProbe", "dialUp"));
        winWith7777();
        assertEquals(bank + 1000000, bankroll());
        assertEquals("false true 5", e.run("LobbyProbe", "champion"));
        assertTrue("a question left early keeps its title", (Boolean) e.run("LobbyProbe", "questionKeepsItsTitle"));
    }

    /** At the table on your turn: code 7777 gives the human every chip; back in the idle lobby. */
    static void winWith7777() throws Exception {
        // Holding 0 opens a panel (closed with the right soft key) and arms the codes.
        e.hold('0', 3300);
        for (char c : "7777".toCharArray()) {
            e.key(c);
        }
        Emulator.await("the panel of 0", 5000, () -> shown(dialog()));
        e.key(Emulator.RIGHT_SOFT);
        // The code acts when a hand is over: OK checks or calls and hurries the opponents on.
        final int[] polls = {0};
        Emulator.await("the lobby", 120000, () -> {
            if (e.screen() == 29) {
                int mode = (Integer) e.run("TableProbe", "mode");
                if ((Boolean) e.run("TableProbe", "dialUp")) {
                    // A call of every chip folds instead (as in TableTest), so the human stays in.
                    if (((int[]) e.run("TableProbe", "dial"))[0] == 2) {
                        e.key(Emulator.DOWN);
                    }
                    e.key(Emulator.FIRE);
                } else if (++polls[0] % 20 == 0 && mode != -1 && (mode < 9 || mode > 11)) {
                    e.key(Emulator.FIRE);
                }
            }
            return e.screen() == 11;
        });
        awaitIdleLobby();
    }
}
