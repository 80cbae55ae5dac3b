/**
 * Fixed-point arithmetic on plain ints. A value with n fraction bits holds the number times 2^n:
 * 16 bits for speeds and track phases, 8 bits for the AI's odds and weights. The number of
 * fraction bits is passed in.
 */
public final class FixedMath {
    public static int unit(int bits) {
        return 1 << bits;
    }

    public static int zero() {
        return 0;
    }

    public static int withBits(int value, int bits) {
        return value << bits;
    }

    // Rounds toward negative infinity, so the fraction left over is never negative.
    public static int toInt(int bits, int value) {
        return value >> bits;
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }

    public static boolean isNegative(int value) {
        return value < 0;
    }

    public static int blend(int a, int b) {
        return a + b;
    }

    // b minus a.
    public static int subtract(int a, int b) {
        return b - a;
    }

    // The product of a and b, dropping bits fraction bits.
    public static int scaleDown(int a, int bits, int b) {
        return (int) ((long) a * b >> bits);
    }

    // value divided by divisor, gaining bits fraction bits.
    public static int scaleUp(int divisor, int bits, int value) {
        return (int) (((long) value << bits) / divisor);
    }

    // 1/value, both with 16 fraction bits.
    public static int reciprocal(int value) {
        return scaleUp(value, 16, unit(16));
    }

    /**
     * Eases a 16.16 phase: clamped to 0..1, then 3t^2 - 2t^3, so motion starts and ends slowly.
     */
    public static int curve(int phase) {
        if (phase <= 0) {
            return 0;
        }
        if (phase >= unit(16)) {
            return unit(16);
        }
        int square = scaleDown(phase, 16, phase);
        return scaleDown(square, 16, 3 * unit(16) - 2 * phase);
    }

    // Caps a weight with 8 fraction bits at limit (a whole number).
    public static int clampWeight(int limit, int weight) {
        int max = withBits(limit, 8);
        return weight > max ? max : weight;
    }
}
