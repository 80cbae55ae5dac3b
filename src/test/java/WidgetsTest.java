import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Widgets in the running game: timelines move them (the main menu's title and its rows) and the
 * tree draws through the Renderer with its texts (checks in WidgetsProbe).
 */
public class WidgetsTest {

    @Test
    public void timelinesMoveWidgetsAndTheMenuDrawsItsTexts() throws Exception {
        final Emulator emulator = Emulator.start();
        emulator.awaitScreen(6, 20000);
        Emulator.await("the question", 10000, () -> emulator.dialogShown());
        emulator.key(Emulator.FIRE);

        // On the main menu its title slides in from the left (timer slot 6, from the data)...
        Emulator.await("the menu", 30000, () -> (Integer) emulator.run("WidgetsProbe", "menuTitleX") != -1000);
        int places = 0, x = 0;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            int now = (Integer) emulator.run("WidgetsProbe", "menuTitleX");
            places += now != x && now < 0 ? 1 : 0;
            x = now;
            if (x == 0 && places > 0) {
                break;
            }
        }
        assertTrue("the title moved into place: " + places + " places, at " + x, x == 0 && places > 1);

        // ...then the list's rows show one after another from the top (slot 11, BoardLayout).
        int steps = 0, shown = 0;
        String rows = "";
        for (long end = System.currentTimeMillis() + 5000; !rows.matches("V+") && System.currentTimeMillis() < end; Thread.sleep(5)) {
            rows = (String) emulator.run("WidgetsProbe", "menuRows");
            assertTrue(rows, rows.matches("V*-*"));
            if (rows.replace("-", "").length() > shown) {
                shown = rows.replace("-", "").length();
                steps++;
            }
        }
        assertTrue("rows appeared one after another: " + steps + " steps, " + rows, steps > 1 && rows.matches("V+"));

        // The first row's label draws its text inside its own box.
        int[] drawn = (int[]) emulator.run("WidgetsProbe", "drawFirstMenuLabel");
        assertTrue("text pixels: " + drawn[0], drawn[0] > 30);
        assertTrue("inside the label's box", drawn[1] >= drawn[5] && drawn[2] >= drawn[6] && drawn[3] < drawn[7] && drawn[4] < drawn[8]);
        assertEquals("centred", (drawn[5] + drawn[7]) / 2, (drawn[1] + drawn[3]) / 2, 3);

        // Broken to a width narrower than a letter, each letter takes a line of its own.
        final Object[] lines = new Object[1];
        Thread breaking = new Thread(() -> {
            try {
                lines[0] = emulator.run("WidgetsProbe", "narrowLines");
            } catch (Exception ex) {
                lines[0] = ex;
            }
        });
        breaking.setDaemon(true);
        breaking.start();
        breaking.join(10000);
        assertEquals(2, lines[0]);
    }

    /**
     * Timeline parts at their edges: a range list whose slots are all taken still takes one more
     * range, and a looping track read before its first segment takes the last segment's values
     * (its times and loop end are stored halved here, as 50000 needs a time shift).
     */
    @Test
    public void fullRangeListsAndLoopsBeforeTheirFirstSegment() {
        RangeList ranges = new RangeList(1);
        ranges.addRange(new EventHandler(), 0, 10);
        EventHandler second = new EventHandler();
        ranges.addRange(second, 5, 20);
        assertEquals(second, ranges.getChild(1));
        assertEquals("5 20", ranges.bounds[2] + " " + ranges.bounds[3]);

        short[] track = SampleCodec.createState((short) 3, (byte) 2, (byte) 0, (byte) 1);
        SampleCodec.setMode((byte) 0, track);
        SampleCodec.storeEntry(0, 10000, new int[] {1}, track);
        SampleCodec.storeEntry(1, 30000, new int[] {2}, track);
        SampleCodec.storeEntry(2, 50000, new int[] {3}, track);
        track[6] = (short) (60000 >> track[4]);
        int[] value = new int[1];
        SampleCodec.decodeSamples(5000, value, track);
        assertEquals(3, value[0]);
    }
}
