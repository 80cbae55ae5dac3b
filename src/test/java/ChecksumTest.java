/*
 * Checks Checksum.crc32 over a slice: the nine digits read from offset 2 give the well-known
 * CRC-32 check value, and an empty slice gives 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChecksumTest {

    @Test
    public void crc32OfTheStandardCheckString() {
        byte[] data = "xx123456789".getBytes();
        assertEquals(0xCBF43926L, Checksum.crc32(data, 2, 9));
        assertEquals(0L, Checksum.crc32(data, 0, 0));
    }
}
