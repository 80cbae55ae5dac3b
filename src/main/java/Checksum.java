/**
 * Computes an IEEE 802.3 CRC-32 checksum over a byte sequence.
 */
public final class Checksum
{

    /**
     * Returns IEEE 802.3 CRC32 checksum.
     */
    public static long crc32(byte[] data, int offset, int length)
    {
        // Build the lookup table
        long[] crc32Table = new long[256];
        // The 256-entry table is rebuilt on every call from the reflected polynomial 0xEDB88320.
        for (int i = 0; i < 256; i++)
        {
            long c = i;
            for (int k = 0; k < 8; k++)
            {
                if ((c & 1L) != 0L)
                {
                    c = 0xedb88320L ^ (c >>> 1);
                }
                else
                {
                    c = c >>> 1;
                }
            }
            crc32Table[i] = c;
        }
        // Calculate the CRC32 checksum
        long crc = 0xffffffffL;
        // Covers offset to offset+length-1. A length of 0 returns 0, and ASCII "123456789" gives
        // 0xCBF43926.
        for (int i = offset; i < offset + length; i++)
        {
            // Masking after the xor keeps only the low byte, so the sign extension of data[i] has
            // no effect.
            crc = crc32Table[(int) (crc ^ data[i]) & 0xff] ^ (crc >>>
                    8);
        }
        // The result fits in 32 bits of the long.
        return crc ^ 0xffffffffL;
    }

    public static int toUnsigned(byte value)
    {
        return value & 0xFF;
    }
}
