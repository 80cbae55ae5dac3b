/**
 * Packs a suit and a four-bit rank into a single card byte.
 * The suit is read back from bits 4-5; the rank occupies the low 4 bits.
 */
public final class BitPacking {
    private static final int SUIT_MASK = 0x30;       // Mask for the suit in bits 4-5
    private static final int RANK_MASK = 0x0F;       // Mask for the rank in the low 4 bits
    private static final int SUIT_SHIFT = 4;         // Shift of the suit

    public static byte pack(
        byte suit, byte rank) {
        // The suit goes to bits 4 and up but only bits 4-5 are read back, e.g. pack(2, 5) gives
        // 0x25 and suitOf returns 2, while a suit of 5 reads back as 1.
        byte shiftedSuit = (byte) (suit << SUIT_SHIFT);
        byte maskedRank = (byte) (rank & RANK_MASK);
        shiftedSuit |= maskedRank;
        return shiftedSuit;
    }

    public static byte suitOf(byte card) {
        byte masked = (byte) (card & SUIT_MASK);
        return (byte) (masked >> SUIT_SHIFT);
    }
}
