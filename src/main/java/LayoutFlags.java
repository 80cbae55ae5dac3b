public final class LayoutFlags {
    public static int flagsFor(boolean mirrorX, boolean mirrorY) {
        Counter.increment();
        // Packs mirrorX as bit 1 and mirrorY as bit 0, then moves that pair to bits 16-17: the
        // Sprite transforms TRANS_MIRROR (2), TRANS_MIRROR_ROT180 (1) and TRANS_ROT180 (3). For
        // example, mirrorX only gives 2, which returns 0x20000.
        switch ((mirrorX ? 1 : 0) << 1 | (mirrorY ? 1 : 0)) {
            case 0: return 0x00000;
            case 1: return 0x10000;
            case 2: return 0x20000;
            default: return 0x30000;
        }
    }

    public static int toSpriteTransform(int flags) {
        Counter.increment();
        // The unsigned shift returns bits 16 and up with no sign extension. For example, 0x30000
        // gives 3.
        return flags >>> 16;
    }

    public static boolean isMirroredX(int flags) {
        int position = getTransform(flags);
        // Only the exact values 0x20000 and 0x30000 count. Any position with bit 18 set returns
        // false.
        return position == 0x30000 || position == 0x20000;
    }

    public static boolean isMirroredY(int flags) {
        int position = getTransform(flags);
        return position == 0x30000 || position == 0x10000;
    }

    public static int withTransform(int flags, int transform) {
        Counter.increment();
        // Clears bits 16-18 before the OR. Bits of transform outside 0x70000 are not masked and
        // pass through.
        return flags & ~0x70000 | transform;
    }

    public static int getTransform(int flags) {
        Counter.increment();
        return flags & 0x70000;
    }

    public static short getMask() {
        Counter.increment();
        return 0xFF;
    }

    private static int withStretchBits(int flags, int stretchBits) {
        Counter.increment();
        // Clears bits 19-20 only. Every other bit in flags is kept.
        return flags & ~0x180000 | stretchBits;
    }

    public static int withStretch(int flags, boolean stretchX, boolean stretchY) {
        int bits = 0;
        if (stretchX) bits = 1 << 19;
        if (stretchY) bits |= 1 << 20;
        return withStretchBits(flags, bits);
    }
}
