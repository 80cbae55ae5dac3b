/**
 * Rank of a card byte: the low four bits, 0 to 12 with 12 the ace (the suit sits in bits 4-5,
 * see BitPacking). A rank byte is its own rank, so of() can be applied to either.
 */
public final class Rank {

    public static byte of(byte card) {
        return (byte) (card & 15);
    }
}
