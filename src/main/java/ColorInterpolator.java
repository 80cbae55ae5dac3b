public final class ColorInterpolator {
    public static int lerp(int from, int to, int fraction) {
        // The fraction is 16.16: 0 gives from and 65536 gives to. For example, 0 and 200 at 32768
        // give 100.
        int mixed = (int) ((long) from * (65536L - fraction) + (long) to * fraction >> 16);
        return GameUtils.clamp(mixed);
    }
}
