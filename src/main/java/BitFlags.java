/**
 * Tests single bits of an int flag word and sorts one byte into a numeric kind. Each hasBit method
 * passes a one-bit mask to testFlag, while classifyChar checks particular byte values first and
 * then walks ascending unsigned ranges, returning the kind of the first match.
 */
public final class BitFlags {
    public static boolean hasBit4(int flags) {
        return testFlag(flags, 4);
    }

    public static boolean hasBit2(int flags) {
        return testFlag(flags, 2);
    }

    public static boolean hasBit32(int flags) {
        return testFlag(flags, 32);
    }

    public static boolean hasBit8(int flags) {
        return testFlag(flags, 8);
    }

    public static boolean hasBit16(int flags) {
        return testFlag(flags, 16);
    }

    private static int unsignedByte(byte value) {
        return value & 255;
    }

    /**
     * True when any bit of mask is set in flags; with the one-bit masks used here, flags 6 gives
     * true for 4 and 2 and false for 8.
     */
    private static boolean testFlag(int flags, int mask) {
        return (flags & mask) != 0;
    }

    public static int classifyChar(byte ch) {
        // The special values are compared against the signed byte, so -83 is unsigned 173, while
        // the ranges use the unsigned code: byte -56 is 200 and 'A' is 65, and both give 644.
        int code = unsignedByte(ch);
        int kind;
        if (ch == 0) {
            kind = 14;
        } else if (ch != 32 && ch != 29 && ch != -83 && ch != 9) {
            if (ch != 13 && ch != 10 && ch != 13) {
                if (ch == 31) {
                    kind = 32;
                } else if (ch == 13) {
                    kind = 30;
                } else if (code <= 47) {
                    kind = 2180;
                } else if (code <= 57) {
                    kind = 1156;
                } else if (code <= 64) {
                    kind = 2180;
                } else if (code <= 90) {
                    kind = 644;
                } else if (code <= 96) {
                    kind = 2180;
                } else if (code <= 122) {
                    kind = 644;
                } else if (code <= 191) {
                    kind = 2180;
                } else if (code <= 255) {
                    kind = 644;
                } else {
                    kind = 2180;
                }
            } else {
                kind = 30;
            }
        } else {
            kind = 14;
        }

        return kind;
    }
}
