import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A career game: four of a kind shown down (the human's cards rigged before the flop) counts in
 * the statistics and unlocks achievement 13; back in the lobby its popup shows, and only once. A
 * quick tournament won adds its net to the statistics.
 */
public class AchievementsTest {

    static Emulator e;

    @Test
    public void quadsAtAShowdownUnlockTheirAchievementOnce() throws Exception {
        e = Emulator.toMainMenu();
        e.key(Emulator.FIRE);
        lobby();
        assertEquals("0 0 0 | 0 | false false | 0 0", e.run("AchievementsProbe", "tracker"));
        e.key(Emulator.FIRE);
        e.awaitScreen(29, 30000);
        long end = System.currentTimeMillis() + 240000;
        while (!((String) e.run("AchievementsProbe", "tracker")).contains("true")) {
            assertTrue("a showdown with the quads", System.currentTimeMillis() < end);
            TableTest.hurryToYourTurn(e, false);
            e.run("AchievementsProbe", "rigQuads");
            if (((int[]) e.run("TableProbe", "dial"))[0] == 2) {
                e.key(Emulator.DOWN);
            }
            e.key(Emulator.FIRE);
            TableTest.awaitDial(e, false, 5000);
        }
        String[] t = ((String) e.run("AchievementsProbe", "tracker")).split(" \\| ");
        String[] v = t[0].split(" ");
        assertEquals(v[0], t[1]);
        assertTrue(t[0], Integer.parseInt(v[0]) >= Integer.parseInt(v[1]) && Integer.parseInt(v[1]) >= 1);
        assertEquals("1", v[2]);
        assertEquals("true false", t[2]);
        assertEquals("1 100", t[3]);

        // On your next turn (the right soft key opens the game menu there, not while the result
        // shows) the game menu's fourth entry goes to the main menu; Career, then "no" to continuing.
        TableTest.hurryToYourTurn(e, false);
        SavesTest.leaveToMainMenu(e);
        e.key(Emulator.FIRE);
        Emulator.await("the prompt", 20000, () -> dialog() != null);
        e.key(Emulator.RIGHT);
        e.key(Emulator.FIRE);
        assertEquals("[ActionSlot 13]", lobby().toString());
        assertTrue(((String) e.run("AchievementsProbe", "tracker")).contains("false true"));
        e.key(Emulator.RIGHT_SOFT);
        e.awaitScreen(9, 20000);
        e.key(Emulator.FIRE);
        assertEquals("[]", lobby().toString());

        // A quick tournament won: the net counts once, the first prize less the buy-in.
        String[] net = ((String) e.run("AchievementsProbe", "tournamentWon")).split(" ");
        assertTrue(net[1], Integer.parseInt(net[1]) > 0);
        assertEquals(net[1], net[0]);
    }

    static Object dialog() throws Exception {
        Object d = e.get("services.screenDisplay.activeScreen.activeScreen");
        return d != null && "4".equals(String.valueOf(Emulator.get(d, "phase"))) ? d : null;
    }

    /** Closes the lobby's messages until it is idle; returns the achievement popups among them. */
    static List<String> lobby() throws Exception {
        final List<String> popups = new ArrayList<String>();
        Emulator.await("the idle lobby", 30000, () -> {
            if (e.screen() != 11 || e.get("services.screenDisplay.pending") != null) {
                return false;
            }
            Object d = dialog();
            if (d != null) {
                if (d.getClass().getName().equals("ActionSlot")) {
                    popups.add("ActionSlot " + Emulator.get(d, "slot"));
                }
                e.key(Emulator.RIGHT_SOFT);
                return false;
            }
            return e.get("services.screenDisplay.activeScreen.activeScreen") == null
                    && Byte.valueOf((byte) 8).equals(e.get("services.screenDisplay.activeScreen.phase"));
        });
        return popups;
    }
}
