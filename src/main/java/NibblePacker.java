/**
 * Packs rank nibbles into an int hand value and compares two hand values. The low four bits hold
 * the hand type, and nibble n sits at shift 4(n+1). compareHands orders first by type. When the
 * types are equal, it compares nibbles from 0 upward, each mapped through Rank.of, for as many
 * nibbles as countForType gives for that type, and the first difference decides. It returns 0 when
 * the types and all compared nibbles match.
 */
public final class NibblePacker {

    /**
     * Nibble n sits at bits 4(n+1) through 4(n+1)+3, and the lowest four bits hold the hand type
     * read by handType. Nibble 0 uses mask 0xF0 and nibble 1 uses 0xF00.
     */
    public static int packNibble(byte rank, int nibble, int hand) {
        int shift = (nibble + 1) * 4;
        int mask = 15 << shift;
        int inverted = ~mask;
        hand &= inverted;
        return Rank.of(rank) << shift | hand;
    }

    private static byte extractNibble(short nibble, int hand) {
        int mask = 15 << ((nibble + 1) * 4);
        return (byte) ((hand & mask) >> ((nibble + 1) * 4));
    }

    public static short compareHands(int hand1, int hand2) {
        byte type1 = NibblePacker.handType(hand1);
        byte type2 = NibblePacker.handType(hand2);
        if (type1 > type2) {
            return 1;
        }
        if (type1 < type2) {
            return -1;
        }

        // countForType masks its argument with handType again. Types above 9 give a count of 0, so
        // two such hands of the same type compare as equal without any nibble being read.
        for (short i = 0; i < NibblePacker.countForType(type1); ++i) {
            byte rank1 = Rank.of(NibblePacker.extractNibble(i, hand1));
            byte rank2 = Rank.of(NibblePacker.extractNibble(i, hand2));
            if (rank1 > rank2) {
                return 1;
            }
            if (rank1 < rank2) {
                return -1;
            }
        }

        return 0;
    }

    private static short countForType(int type) {
        switch (NibblePacker.handType(type)) {
            case 0: {
                return 5;
            }
            case 1: {
                return 4;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 1;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 2;
            }
            case 7: {
                return 2;
            }
            case 8: {
                return 1;
            }
            case 9: {
                return 1;
            }
        }
        return 0;
    }

    public static byte handType(int hand) {
        return (byte) (hand & 15);
    }
}
