import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data layer in the running game: gamelib entries read through ResourceManager, TileTable
 * and ObjectBuffer from the blocks the build wrote (checks in DataProbe).
 */
public class DataTest {

    private static Emulator emulator;

    /** Compact shorts at the edges of one, two and three bytes, both signs (ObjectBuffer.readCompactShort). */
    private static final byte[] SHORTS = {(byte) 0x7E, (byte) 0x80, // 63, -64
            (byte) 0x81, 0x00, 0x7F, (byte) 0xFE, // 64, -65
            (byte) 0xFF, 0x7E, 0x01, (byte) 0x80, // 8191, -8192
            0x01, (byte) 0x81, 0x00, (byte) 0xFF, 0x7F, (byte) 0xFE, // 8192, -8193
            (byte) 0xFF, (byte) 0xFF, 0x02, 0x01, 0x01, (byte) 0xFC}; // 32767, -32768

    @BeforeClass
    public static void startAtTheFirstScreen() throws Exception {
        // The shorts as a resource of 10-byte blocks beside the game's classes: block 0 holds the
        // header, 63 and -64; 64 starts block 1 and 8192 is split across blocks 1 and 2.
        byte[] stream = ByteBuffer.allocate(8 + SHORTS.length).putInt(10).putInt(8 + SHORTS.length).put(SHORTS).array();
        for (int k = 0; k * 10 < stream.length; k++) {
            FileOutputStream block = new FileOutputStream("target/test-classes/shorts." + k);
            block.write(stream, k * 10, Math.min(10, stream.length - k * 10));
            block.close();
        }
        emulator = Emulator.start();
        emulator.awaitScreen(6, 20000);
    }

    @Test
    public void readsEntriesAsTheWriterWroteThem() throws Exception {
        emulator.run("DataProbe", "referencesNameTheObjectsOfTheirEntries");
        emulator.run("DataProbe", "valuesReadAsWritten");
    }

    @Test
    public void compactShortsAndReadsAcrossBlocks() throws Exception {
        assertArrayEquals(new short[] {63, -64, 64, -65, 8191, -8192, 8192, -8193, 32767, -32768},
                (short[]) emulator.run("DataProbe", "readCompactShorts", "shorts", 10));
        String crossing = (String) emulator.run("DataProbe", "everyEntryLoadsWhole");
        assertTrue("an entry runs across a block boundary", crossing.length() > 0);
    }

    /** Counting what is left after a token stops at the text's end: one comma, a run that ends it. */
    @Test
    public void textSearchCountsWhatIsLeft() throws Exception {
        TextSearcher search = new TextSearcher(ByteStrings.stringToBuffer("a,b,"), ByteStrings.stringToBuffer(","));
        assertEquals("a", Emulator.text(search.nextToken()));
        assertEquals(1, search.countTokens());
    }
}
