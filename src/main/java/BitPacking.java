/**
 * Packs a field and a four-bit index into a single byte.
 * The field is read back from bits 4-5; the index occupies the low 4 bits.
 */
public final class BitPacking {
    private static final int INDEX_MASK = 0x30;       // Mask for the field in bits 4-5
    private static final int VALUE_MASK = 0x0F;       // Mask for the index in the low 4 bits
    private static final int INDEX_SHIFT = 4;         // Shift of the field

    public static byte pack(
        byte flagField, byte index) {
        // The field goes to bits 4 and up but only bits 4-5 are read back, e.g. pack(2, 5) gives
        // 0x25 and getFlagBits returns 2, while a field of 5 reads back as 1.
        byte shiftedFlags = (byte) (flagField << INDEX_SHIFT);
        byte maskedIndex = (byte) (index & VALUE_MASK);
        shiftedFlags |= maskedIndex;
        return shiftedFlags;
    }

    public static byte getFlagBits(byte packed) {
        byte masked = (byte) (packed & INDEX_MASK);
        byte shifted = (byte) (masked >> INDEX_SHIFT);
        return shifted;
    }
}
