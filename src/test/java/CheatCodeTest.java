import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Cheat codes at the table: holding 0 for three seconds arms CheatCodeDetector and the digits
 * typed next are matched against the code table. A code that matches no entry marks nothing and
 * leaves the bankroll alone; 8889 with eight digits sets the bankroll (PlayerState.score) to them.
 */
public class CheatCodeTest {

    @Test
    public void aWrongCodeChangesNothingAnd8889SetsTheBankroll() throws Exception {
        final Emulator emulator = Emulator.start();
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> isOpen(emulator));
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(9, 30000);
        // Quick Game, its hint closed with the right soft key, then Start game.
        emulator.key(Emulator.DOWN);
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(17, 10000);
        Emulator.await("the hint", 10000, () -> isOpen(emulator));
        emulator.key(Emulator.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            emulator.key(Emulator.DOWN);
        }
        emulator.key(Emulator.FIRE);
        emulator.awaitScreen(29, 20000);
        Object bankroll = emulator.get("services.entities.score");

        type(emulator, "8888");
        assertEquals(bankroll, emulator.get("services.entities.score"));
        assertEquals(Boolean.FALSE, emulator.get("services.sprites.armed"));
        for (Object entry : (Object[]) emulator.get("services.behaviorTable.entries")) {
            if (entry != null) {
                assertEquals(Boolean.FALSE, Emulator.get(entry, "dirty"));
            }
        }

        type(emulator, "888912345678");
        assertEquals(Integer.valueOf(12345678), emulator.get("services.entities.score"));
        assertEquals(Boolean.FALSE, emulator.get("services.sprites.armed"));
    }

    private static void type(Emulator emulator, String code) throws Exception {
        emulator.hold('0', 3300);
        assertEquals(Boolean.TRUE, emulator.get("services.sprites.armed"));
        for (char c : code.toCharArray()) {
            emulator.key(c);
        }
    }

    private static boolean isOpen(Emulator emulator) throws Exception {
        return "4".equals(String.valueOf(emulator.get("services.camera.activeScreen.activeScreen.phase")));
    }
}
