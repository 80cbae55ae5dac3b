/**
 * Helpers for the short[] frame tables of SpriteFrame, 8 shorts per frame.
 */
public final class ShortArrays {
    public static short[] from(Object o) {
        return (short[]) o;
    }

    // The number of 8-short frames.
    public static int size(short[] data) {
        return data.length / 8;
    }
}
