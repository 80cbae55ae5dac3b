/**
 * Holds a bitmap font's metrics and renders byte strings with it. readFrom fills the 17-byte
 * header, the size of the glyph index and, when header byte 0 exceeds 3, a table of pair spacings;
 * buildIndex then maps byte codes to glyph numbers in index. measureText and drawText both map
 * each byte with mapChar, find its glyph through lookupIndex and read eight shorts per glyph from
 * the frame's data, adding spacing from findEntry for pairs of characters.
 */
public final class RankTable extends Effect {


    /**
     * Byte 0 is the version that gates pair spacing, byte 1 the line height and byte 2 the
     * leading.
     */
    public byte[] header;

    public short[] glyphRecords;
    /**
     * Each entry's first value is a key that findEntry packs from two mapped bytes, and its second
     * a spacing added after the first glyph; entries must be sorted ascending by key.
     */
    public int[][] pairs;
    public short pairCount;
    /**
     * After buildIndex, slot 0 holds the lowest byte code, slot 1 the count of codes, and each
     * later slot the glyph number for one code or -1, which lookupIndex reads as 255, meaning no
     * glyph.
     */
    public short[] index;

    public RankTable() {
        index = null;
        header = null;
        pairs = null;
    }


    /**
     * Fields are read in this order. The pair table exists only when the version header byte
     * exceeds 3.
     */
    public final Effect readFrom(ObjectBuffer buffer) {
        glyphRecords = ShortArrays.from(buffer.readValue((byte) 52, false, false));
        // Only the size comes from the buffer; buildIndex fills the contents, so it must hold 2
        // slots plus the whole code range.
        index = new short[buffer.readInt()];
        header = buffer.readBytes(17);
        if (getVersion() > 3) {
            pairCount = buffer.readShort();
            // A count of zero leaves pairs null, and findEntry then finds nothing.
            if (pairCount > 0)  pairs = new int[pairCount][];
            for (int i = 0; i < pairCount; i++) {
                pairs[i] = IntPair.asIntArray(buffer.readValue((byte) 111, false, false));
            }
        }
        return this;
    }

    public final void buildIndex(short[] records, int glyphCount) {
        // Builds only once, as slot 1 is still 0 on a fresh index. Records are 8 shorts each with
        // the byte code in field 7, and must be sorted by that code, since the first and last
        // records give the range.
        if (index[1] == 0) {
            int minKey = records[7] & 0xff;
            int maxKey = records[(glyphCount - 1 << 3) + 7] & 0xff;
            short[] flatIndex = index;
            // Codes in the range with no record stay -1. For example, records for 32 and for 65 to
            // 90 give minKey 32 and a count of 59, and codes 33 to 64 stay -1.
            for (int i = minKey; i <= maxKey; i++) flatIndex[2 + i - minKey] = -1;

            for (int i = 0; i < glyphCount; i++) {
                flatIndex[2 + (records[(i << 3) + 7] & 0xff) - minKey] = (short) i;
            }
            flatIndex[0] = (short) minKey;
            flatIndex[1] = (short) (maxKey - minKey + 1);
        }
    }

    public final byte getLeading() {
        return header[2];
    }


    private short drawGlyph(SpriteFrame frame, Renderer renderer, int glyph, short posX, short posY, boolean isFirst) {
        short[] values = frame.data;

        // Field 6 is the advance and field 4 an extra gap. A first glyph is moved left by the gap,
        // so from posX 10 with advance 7 and gap 1 it draws at 9 and returns 17, while a later
        // glyph draws at 10 and returns 18; measureChar counts 7 and 8 to match.
        int v = glyph << 3;
        short advance = values[v + 6];
        short offsetX = values[v + 4];

        if (isFirst) posX -= offsetX;
        frame.draw(glyph, renderer, posX, posY, advance, values[v + 7], false, false, false, false);
        return (short) (posX + advance + offsetX);
    }

    public final byte getLineHeight() {
        return header[1];
    }


    private byte getVersion() {
        return header[0];
    }

    private int lookupIndex(byte in) {
        // Bytes below the lowest code give a negative offset and bytes past the range one that is
        // too large; both return 255.
        short ofs = (short) ((in & 0xff) - (index[0] & 0xff));
        return ofs >= 0 && ofs < (index[1] & 0xff) ? index[2 + ofs] & 0xff : 255;
    }

    private byte mapChar(byte c, boolean isLast) {
        int d = c & 0xff;
        // Mapping to 0 marks a byte to skip: line breaks, 0x1F, 0x1D and 255 vanish, 0xA0 and 30
        // become spaces, and a soft hyphen shows as '-' only as the last character.
        if (d == 10 || d == 13 || d == 0x1F || d == 0x1D || d == 255) c = 0;
        else
            if (d == 0xA0 || d == 30) c = ' '; else
                if (d == '\u00AD') c = (byte) (isLast ? '-' : 0);
        return c;
    }

    private int findEntry(short a, short b) {
        int key = b & 0xffff;
        // The key has a in the high 16 bits and b in the low 16. The search needs pairs sorted
        // ascending by first value.
        key |= a << 16 & ~0xffff;
        // Binary search over pairCount entries. For example, 'A' then 'V' give the key 0x00410056.
        for (int i = 0, j = pairCount - 1; i <= j; ) {
            int m = i + j >> 1;
            int cand = IntPair.getFirst(pairs[m]);
            if (key == cand) return m;
            if (key < cand) j = m - 1;
            else i = m + 1;
        }
        return -1;
    }

    public final int measureChar(SpriteFrame frame, byte in, boolean isFirst, boolean isLast, boolean trimLast) {
        short[] values = frame.data;
        // A byte that maps to no glyph measures 0.
        int ofs = lookupIndex(mapChar(in, isLast));
        int advance;
        if (ofs == 255) advance = 0;
        else {
            int block = ofs << 3;
            // With trimLast the last character counts its bitmap width (field 2) instead of its
            // cell width (field 6). Field 4 is added unless it is the first character.
            if (trimLast && isLast) advance = values[block + 2];
            else advance = values[block + 6];
            if (!isFirst) advance += values[block + 4];
        }
        return advance;
    }


    public final int measureText(SpriteFrame frame, CString source, int offset, int len, boolean trimLast, boolean isFirst) {
        if (len < 0) len = source.length() - offset;
        if (len > 0) {
            int distance = 0;
            byte tail;
            // Trailing -1 bytes, newlines and bytes that map to no glyph (as drawText maps them)
            // are trimmed before measuring.
            do tail = source.charAt(offset + len - 1);
            while ((tail == -1 || tail == 10 || lookupIndex(mapChar(tail, true)) == 255) && --len > 0);
            int pos = offset + 1;
            byte ch = source.charAt(offset);

            // Each pass measures the previous character, never as last, then adds the spacing for
            // its pair with the next one. After the decrement, len is 1 when ch is the final
            // character, so a soft hyphen there maps to '-'. Only the first character keeps the
            // caller's isFirst.
            while (len-- > 1) {
                byte prev = ch;
                ch = source.charAt(pos++);
                distance += measureChar(frame, prev, isFirst, false, trimLast);
                if (getVersion() > 3) {
                    int idx = findEntry(mapChar(prev, false), mapChar(ch, len == 1));
                    // The cast keeps the low 16 bits as a signed value, so spacings can be
                    // negative.
                    if (idx != -1) distance += (short) IntPair.getSecond(pairs[idx]);
                }

                isFirst = false;
            }
            // The last character is measured with isLast set, so trimLast can swap in its bitmap
            // width.
            distance += measureChar(frame, ch, isFirst, true, trimLast);
            return distance;
        }
        return 0;
    }


    public final void drawText(SpriteFrame frame, Renderer renderer, CString source, short posX, short posY, int offset, int len) {
        byte mapped;
        if (len == 0) return;
        if (len < 0) len = source.length() - offset;
        int pos = offset;
        boolean isFirst = true;
        // Fonts above version 3 read one mapped byte ahead so pair spacing can follow each glyph;
        // older fonts draw their glyphs with no pair spacing.
        if (getVersion() > 3) {
            int pos1 = offset + 1;
            byte ch = source.charAt(offset);
            byte next = mapChar(ch, len == 1);
            while (len-- > 1) {
                byte current = next;
                ch = source.charAt(pos1++);
                next = mapChar(ch, len == 1);

                // next already holds the following mapped byte, so the pair lookup sees it.
                // Skipped bytes get no pair spacing.
                if (current == 0) continue;
                int ofs = lookupIndex(current);
                if (ofs == 255) continue;

                posX = drawGlyph(frame, renderer, ofs, posX, posY, isFirst);
                isFirst = false;

                int idx = findEntry(current, next);
                if (idx != -1) posX += IntPair.getSecond(pairs[idx]);
            }

            // The look-ahead leaves the last mapped byte undrawn in the loop, so it is drawn here.
            if (next != 0) {
                int ofs = lookupIndex(next);
                if (ofs != 255) posX = drawGlyph(frame, renderer, ofs, posX, posY,
                        isFirst);
            }
            return;
        }

        do {
            byte ch = source.charAt(pos++);
            mapped = mapChar(ch, len == 1);
            // continue in a do-while still reaches the --len test, so skipped bytes use up their
            // count.
            if (mapped == 0) continue;
            int ofs = lookupIndex(mapped);
            if (ofs == 255) continue;
            posX = drawGlyph(frame, renderer, ofs, posX, posY, isFirst);
            isFirst = false;
        } while (--len != 0);
    }

}
