public final class NibblePacker {

    /**
     * Nibble n sits at bits 4(n+1) through 4(n+1)+3, and the lowest four bits hold the hand type
     * read by getNibble. Nibble 0 uses mask 0xF0 and nibble 1 uses 0xF00.
     */
    public static int packNibble(byte val, int nibble, int out) {
        int shift = (nibble + 1) * 4;
        int mask = 15 << shift;
        int inverted = ~mask;
        out &= inverted;
        return Rank.of(val) << shift | out;
    }

    private static byte extractNibble(short nibble, int val) {
        int mask = 15 << ((nibble + 1) * 4);
        return (byte) ((val & mask) >> ((nibble + 1) * 4));
    }

    /**
     * The higher type wins. Equal types compare countForType rank nibbles from nibble 0 upward,
     * returning 1, -1 or 0.
     */
    public static short compareHands(int hand1, int hand2) {
        byte One = NibblePacker.getNibble(hand1);
        byte Two = NibblePacker.getNibble(hand2);
        if (One > Two) {
            return 1;
        }
        if (One < Two) {
            return -1;
        }

        for (short ii = 0; ii < NibblePacker.countForType(One); ++ii) {
            byte val1 = Rank.of(NibblePacker.extractNibble(ii, hand1));
            byte val2 = Rank.of(NibblePacker.extractNibble(ii, hand2));
            if (val1 > val2) {
                return 1;
            }
            if (val1 < val2) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Unlisted types 10 to 15 give 0, so such hands tie on type alone.
     */
    private static short countForType(int type) {
        switch (NibblePacker.getNibble(type)) {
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

    public static byte getNibble(int src) {
        return (byte) (src & 15);
    }
}
