import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A career game in progress is left through the game menu, written to the record stores as the
 * game writes them when it quits, read back as it reads them when it starts, and continued from
 * the main menu: the same table comes back, and its first turn takes the table's keys. Left and
 * discarded, it pays the human's chips into the bankroll.
 */
public class SavesTest {

    static Emulator emulator;

    @Test
    public void leavesRestoresAndDiscardsACareerGame() throws Exception {
        emulator = Emulator.toMainMenu();
        emulator.run("SavesProbe", "setBankroll", 700);

        // Career -> the lobby (11); its hints are closed with the right soft key; OK sits down.
        emulator.key(Emulator.FIRE);
        Emulator.await("the idle lobby", 30000, () -> {
            if (emulator.screen() != 11 || emulator.get("services.screenDisplay.pending") != null) {
                return false;
            }
            Object dialog = emulator.get("services.screenDisplay.activeScreen.activeScreen");
            if (dialog != null) {
                if ("4".equals(String.valueOf(Emulator.get(dialog, "phase")))) {
                    emulator.key(Emulator.RIGHT_SOFT);
                }
                return false;
            }
            return Byte.valueOf((byte) 8).equals(emulator.get("services.screenDisplay.activeScreen.phase"));
        });
        emulator.key(Emulator.FIRE);
        awaitHumanTurn();
        // The game menu's Continue gives the turn back with its keys: 0 opens the hint.
        emulator.key(Emulator.RIGHT_SOFT);
        emulator.awaitScreen(16, 10000);
        Thread.sleep(2000);
        emulator.key(Emulator.FIRE);
        awaitHumanTurn();
        toggleHint();
        String table = (String) emulator.run("SavesProbe", "table");
        int bankroll = ((Integer) emulator.get("services.playerState.score")).intValue();
        assertEquals(600, bankroll);
        leaveToMainMenu(emulator);

        emulator.run("SavesProbe", "restart");

        // Career offers to continue (-25); yes (-81) resumes the game.
        emulator.key(Emulator.FIRE);
        awaitDialog();
        emulator.key(Emulator.FIRE);
        awaitHumanTurn();
        assertEquals(table, emulator.run("SavesProbe", "table"));
        assertEquals(bankroll, ((Integer) emulator.get("services.playerState.score")).intValue());
        // The continued turn takes the table's keys too.
        toggleHint();

        // Left again and discarded (no, -82): the human takes the chips home to the lobby.
        int chips = ((Integer) emulator.run("SavesProbe", "humanChips")).intValue();
        leaveToMainMenu(emulator);
        emulator.key(Emulator.FIRE);
        awaitDialog();
        emulator.key(Emulator.RIGHT);
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(11, 20000);
        assertEquals(bankroll + chips, ((Integer) emulator.get("services.playerState.score")).intValue());
    }

    /** 0 opens the hint, and closes it again. */
    static void toggleHint() throws Exception {
        HelpTest.openHint(emulator);
        emulator.key('0');
        TableTest.awaitDial(emulator, true, 5000);
    }

    static void awaitDialog() throws Exception {
        Emulator.await("a prompt", 20000, () -> emulator.dialogShown());
    }

    static void awaitHumanTurn() throws Exception {
        emulator.awaitScreen(29, 30000);
        Emulator.await("the betting dial", 40000, () -> Boolean.TRUE.equals(emulator.get("services.screenDisplay.activeScreen.dialog.isPanelActive()")));
    }

    /**
     * The right soft key opens the game menu (16); its fourth entry saves and goes to the main menu (-24).
     */
    static void leaveToMainMenu(Emulator e) throws Exception {
        e.key(Emulator.RIGHT_SOFT);
        e.awaitScreen(16, 10000);
        e.key(Emulator.DOWN);
        e.key(Emulator.DOWN);
        e.key(Emulator.DOWN);
        e.key(Emulator.FIRE);
        e.awaitScreen(9, 20000);
    }
}
