public final class ColorInterpolator {
    public static int lerp(int colorFrom, int colorTo, int effectStrength) {
        // Strength is 16.16: 0 gives colorFrom and 65536 gives colorTo. For example, 0 and 200 at
        // 32768 give 100.
        int qA = (int) ((long) colorFrom * (65536L - effectStrength) + (long) colorTo * effectStrength >> 16);
        return GameUtils.clamp(qA);
    }
}
