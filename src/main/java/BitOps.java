/**
 * Keeps the bits of val selected by mask and shifts them right, filling with zeros.
 */
public final class BitOps {
    public static int maskedShift(int val, int mask, int shift) {
        return unsignedShift(val & mask, shift);
    }

    private static int unsignedShift(int val, int shift) {
        return val >>> shift;
    }
}
