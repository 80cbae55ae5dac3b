/**
 * Measures and draws byte strings. Each byte maps through index to an 8-short record in the frame
 * data, and pair entries add spacing.
 */
public final class RankTable extends Effect {


    public byte[] header;

    public short[] ranks;
    public int[][] hands;
    public short count;
    public short[] index;

    public RankTable() {
        index = null;
        header = null;
        hands = null;
    }


    /**
     * Fields are read in this order. The pair table exists only when the major header byte exceeds
     * 3.
     */
    public final Effect readFrom(ObjectBuffer buffer) {
        ranks = ShortArrays.from(buffer.readValue((byte) 52, false, false));
        index = new short[buffer.readInt()];
        header = buffer.readBytes(17);
        if (getMajor() > 3) {
            count = buffer.readShort();
            // A count of zero leaves hands null, and findEntry then finds nothing.
            if (count > 0)  hands = new int[count][];
            for (int i = 0; i < count; i++) {
                hands[i] = IntPair.asIntArray(buffer.readValue((byte) 111, false, false));
            }
        }
        return this;
    }

    public final void buildIndex(short[] table, int n) {
        // Built once; a zero span means not yet built. Layout: [0] minimum key, [1] span, [2..]
        // record per key, with -1 for gaps.
        if (index[1] == 0) {
            final short[] m = table;
            final int offset = n;
            int minKey = m[7] & 0xff;
            // Takes the minimum key from the first record and the maximum from the last, so
            // records must be sorted by the byte at slot 7. For example, keys 32..126 give a span
            // of 95.
            int maxKey = m[(offset - 1 << 3) + 7] & 0xff;
            short[] flatIndex = index;
            for (int i = minKey; i <= maxKey; i++) flatIndex[2 + i - minKey] = -1;

            for (int i = 0; i < offset; i++) {
                flatIndex[2 + (m[(i << 3) + 7] & 0xff) - minKey] = (short) i;
            }
            flatIndex[0] = (short) minKey;
            flatIndex[1] = (short) (maxKey - minKey + 1);
        }
    }

    public final byte getCode() {
        return header[2];
    }


    private short addScore(SpriteFrame effect, Renderer renderer, int renderTarget, short posX, short posY, boolean a1) {
        short[] values = effect.data;
        int aButtonEventType = renderTarget;

        int v = aButtonEventType << 3;
        short sy = values[v + 6];
        short sa = values[v + 4];

        // Only the first drawn glyph is moved back by field 4. The return value advances by fields
        // 6 and 4.
        if (a1) posX -= sa;
        effect.draw(renderTarget, renderer, posX, posY, sy, values[v + 7], false, false, false, false);
        return (short) (posX + sy + sa);
    }

    public final byte getKind() {
        return header[1];
    }


    private byte getMajor() {
        return header[0];
    }

    private int lookupIndex(byte in) {
        short ofs = (short) ((in & 0xff) - (index[0] & 0xff));
        // Masking turns gap entries of -1 into 255, so gaps and out-of-range bytes both return
        // 255.
        return ofs >= 0 && ofs < (index[1] & 0xff) ? index[2 + ofs] & 0xff : 255;
    }

    private byte mapChar(byte c, boolean isLast) {
        int d = c & 0xff;
        // Control bytes map to 0 and are skipped. 0xA0 and 30 become spaces, and the soft hyphen
        // shows as '-' only at the end.
        if (d == 10 || d == 13 || d == 0x1F || d == 0x1D || d == 255) c = 0;
        else
            if (d == 0xA0 || d == 30) c = ' '; else
                if (d == '\u00AD') c = (byte) (isLast ? '-' : 0);
        return c;
    }

    private int findEntry(short a, short b) {
        int key = b & 0xffff;
        // The key has a in the high 16 bits and b in the low 16. The search needs hands sorted
        // ascending by first value.
        key |= a << 16 & ~0xffff;
        for (int i = 0, j = count - 1; i <= j; ) {
            int m = i + j >> 1;
            int cand = IntPair.getFirst(hands[m]);
            if (key == cand) return m;
            if (key < cand) j = m - 1;
            else i = m + 1;
        }
        return -1;
    }

    public final int applyOp(SpriteFrame effect, byte in, boolean a, boolean isLast, boolean isMono) {
        short[] values = effect.data;
        int ofs = lookupIndex(mapChar(in, isLast));
        int advance;
        if (ofs == 255) advance = 0;
        else {
            int block = ofs << 3;
            // A monospaced last character uses record field 2 instead of field 6. Field 4 is added
            // unless a is set.
            if (isMono && isLast) advance = values[block + 2];
            else advance = values[block + 6];
            if (!a) advance += values[block + 4];
        }
        return advance;
    }


    public final int applyToBuffer(SpriteFrame effect, CString source, int offset, int len, boolean isMono, boolean skipLast) {
        if (len < 0) len = source.length() - offset;
        if (len > 0) {
            int distance = 0;
            byte ch0;
            // Trailing -1 bytes, newlines and bytes that map to no glyph (as paintInto maps them)
            // are trimmed before measuring.
            do ch0 = source.charAt(offset + len - 1);
            while ((ch0 == -1 || ch0 == 10 || lookupIndex(mapChar(ch0, true)) == 255) && --len > 0);
            int pos = offset + 1;
            byte ch1 = source.charAt(offset);

            while (len-- > 1) {
                byte prev = ch1;
                ch1 = source.charAt(pos++);
                distance += applyOp(effect, prev, skipLast, false, isMono);
                if (getMajor() > 3) {
                    short a = (short) mapChar(prev, false);
                    byte next = ch1;
                    // Pair spacing uses the mapped bytes, so a soft hyphen counts as '-' only when
                    // it is the final character.
                    int idx = findEntry(a, (short) mapChar(next, len == 1));
                    if (idx != -1) distance += (short) IntPair.getSecond(hands[idx]);
                }

                skipLast = false;
            }
            distance += applyOp(effect, ch1, skipLast, true, isMono);
            return distance;
        }
        return 0;
    }


    public final void paintInto(SpriteFrame effect, Renderer renderer, CString source, short posX, short posY, int offset, int len) {
        byte mapped;
        // Zero length draws nothing. A negative length runs to the end of the string.
        if (len == 0) return;
        if (len < 0) len = source.length() - offset;
        int pos = offset;
        boolean isLeft = true;
        if (getMajor() > 3) {
            int pos1 = offset + 1;
            byte ch = source.charAt(offset);
            byte prev = mapChar(ch, len == 1);
            while (len-- > 1) {
                byte tmp = prev;
                ch = source.charAt(pos1++);
                prev = (byte) mapChar(ch, len == 1);

                // prev already holds the next mapped byte, so the pair lookup sees it. Skipped
                // bytes get no pair spacing.
                if (tmp == 0) continue;
                int ofs = lookupIndex(tmp);
                if (ofs == 255) continue;

                posX = addScore(effect, renderer, ofs, posX, posY, isLeft);
                isLeft = false;

                int idx = findEntry(tmp, prev);
                if (idx != -1) posX += IntPair.getSecond(hands[idx]);
            }

            if (prev != 0) {
                int ofs = lookupIndex(prev);
                if (ofs != 255) posX = addScore(effect, renderer, ofs, posX, posY,
                        isLeft);
            }
            return;
        }

        // The older format draws without pair spacing.
        do {
            byte ch = source.charAt(pos++);
            mapped = (byte) mapChar(ch, len == 1);
            if (mapped == 0) continue;
            int ofs = lookupIndex(mapped);
            if (ofs == 255) continue;
            posX = addScore(effect, renderer, ofs, posX, posY, isLeft);
            isLeft = false;
        } while (--len != 0);
    }

}
