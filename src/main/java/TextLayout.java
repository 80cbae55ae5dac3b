/**
 * Lays out a text card either as one measured line or, when breakable, wrapped to the card's
 * width. Changing the text, a non-null font or the breakable flag reruns updateBreaks. That either
 * measures the single line into widths[0], or has breakLines fill a scratch list that becomes the
 * packed lineStarts, the per-line widths and count, and then sets the card's height to fit. draw
 * picks a single-line or a multi-line call from those results. refresh reruns the wrap only after
 * a resize changes the width from layoutWidth.
 */
public final class TextLayout extends Card {
    public boolean compact;
    public CString text;
    public int length;
    public short index;
    public short count;
    public short[] widths;
    public boolean breakable;
    public short layoutWidth;
    public int[] lineStarts;
    public byte mode;
    public StateHolder2 font;

    public TextLayout() {
        this.mode = 0;
        this.text = new CString();
        this.count = 1;
    }

    public static TextLayout from(Object obj) {
        return (TextLayout) obj;
    }

    public final void setText(CString str) {
        assignText(str);
    }

    private void assignText(CString str) {
        this.text = str;
        this.length = this.text.length();
        updateBreaks();
        // The current line is reset to 0 only after the breaks are rebuilt, so setIndex clamps it
        // against the new count.
        setIndex(0);
    }

    public final void setFont(StateHolder2 handle) {
        if (this.font != handle) {
            this.font = handle;
            // A null font is stored, but no layout is rerun, because updateBreaks would have
            // nothing to measure with.
            if (this.font == null) {
                return;
            }
            updateBreaks();
            invalidate();
        }
    }

    public final void setBreakable(boolean breakable) {
        if (breakable != this.breakable) {
            this.breakable = breakable;
            updateBreaks();
            invalidate();
        }
    }

    public final void setMode(byte newMode) {
        if (this.mode != newMode) {
            this.mode = newMode;
            invalidate();
        }
    }

    public final void draw(Renderer renderer) {
        CString text = this.text;
        StateHolder2 font = this.font;
        if (text.isEmpty() || font == null) {
            return;
        }
        // Wrapped text that fits on one line also takes this path, drawn with widths[0] and length
        // instead of through lineStarts.
        if (!this.breakable || this.count <= 1) {
            renderer.drawText(text, this.x, this.y, this.width, this.height, font, this.mode, 0,
                this.length, this.widths[0]);
        } else {
            renderer.drawLines(text, this.lineStarts, this.count, this.x, this.y, this.width,
                this.height, this.index, font, this.mode, this.widths);
        }
    }

    public final void refresh() {
        if (this.resized && this.breakable) {
            checkDirty();
        }
        super.refresh();
    }

    public final void checkDirty() {
        // layoutWidth holds the width used by the last break pass, so any change in width triggers a
        // new pass.
        if (this.breakable && this.layoutWidth != this.width) updateBreaks();
    }

    public final void load(ObjectBuffer buf) {
        super.load(buf);
        this.text = null;
        this.text = CString.from(buf.readValue((byte) 35, false, false));
        this.length = this.text.length();
        this.font = StateHolder2.cast(buf.readValue((byte) 36, false, false));
        this.mode = buf.readByte();
        // Fields are read in stream order. This short is read only to move past it, so the mode
        // and breakable values stay aligned.
        buf.readShort();
        this.breakable = buf.readFlag();
        updateBreaks();
    }

    private void setIndex(int idx) {
        // For example, with count 3, -2 gives 0 and 7 gives 2. With count 0 the value is kept as
        // it is.
        this.index = (idx < 0) ? (short) 0 :
            ((idx >= this.count && this.count > 0) ? (short) (this.count - 1) : (short) idx);
        invalidate();
    }

    public final short getLineHeight() { return (short) this.font.getLineHeight(); }

    public final CString getLine(int idx) {
        CString text = this.text;
        if (!this.breakable) {
            return text;
        }
        int start = startOf(idx);
        return new CString(text, start, endOf(idx) - start + 1);
    }

    // Measures the single-line text, dropping trailing blanks unless compact.
    private void computeWidth(boolean clear) {
        CString text = this.text;
        int end = this.length;
        if (text == null || this.font == null) {
            if (text == null) this.length = 0;
            return;
        }
        if (!this.compact) {
            // For example, a four-character text ending in two spaces ends with length 2, so
            // drawing and measuring both ignore the spaces.
            while (end > 0 && (text.charAt(end - 1) == 0x20
                    || text.charAt(end - 1) == 29)) {
                end--;
            }
            this.length = end;
        }
        short measured = (short) this.font.measureSubstring(text, 0, end, clear);
        short[] widths = { measured };
        this.widths = widths;
    }

    private void measureLine() {
        computeWidth(true);
    }

    private int endOf(int idx) {
        // Compact text ends each line just before the next line's start, which keeps any trailing
        // characters. Otherwise the line ends at the break index stored in the high half, which
        // leaves out the characters dropped at the break.
        return this.compact ? (this.lineStarts[idx + 1] & 0xFFFF) - 1 : this.lineStarts[idx] >> 16;
    }

    private int startOf(int idx) { return this.lineStarts[idx] & 65535; }

    private byte getLeading() {
        return this.font.getLeading();
    }

    // Each line takes three consecutive slots in the list.
    private static int slotOf(int row, byte field) {
        // Slot 0 holds the line's start, slot 1 its last kept character index and slot 2 its
        // width, so row 2 starts at slot 6.
        return row * 3 + field;
    }

    private static int readStart(IntList parallel, int row) {
        return parallel.get(slotOf(row, (byte) 0));
    }

    private static void ensureCapacity(IntList parallel, int row) {
        int need = slotOf(row, (byte) 0);
        int current = parallel.length();
        // The list only grows here. It is set to at least row times 3 slots, which covers rows 0
        // to row minus 1.
        if (current <= need) {
            current = need;
        }
        parallel.setSize(current);
    }

    private static void writeStart(IntList parallel, int row, int value) {
        parallel.set(value, slotOf(row, (byte) 0));
    }

    private static int readBreak(IntList parallel, int row) {
        return parallel.get(slotOf(row, (byte) 1));
    }

    private static void writeBreak(IntList parallel, int row, int value) {
        parallel.set(value, slotOf(row, (byte) 1));
    }

    private static int readLineWidth(IntList parallel, int row) {
        return parallel.get(slotOf(row, (byte) 2));
    }

    private static void writeLineWidth(IntList parallel, int row, int value) {
        parallel.set(value, slotOf(row, (byte) 2));
    }

    private int breakLines(StateHolder2 font, int maxWidth, IntList parallel) {
        CString text = this.text;
        short count = 1;
        // penalty ranks the best break found on the current line, and 4 means none yet. A
        // candidate is taken only when penalty is at least its rank, so lower ranks win and a
        // later candidate of the same rank moves the break forward.
        int penalty = 4;
        short breakIndex = -1;
        int accum = 0;
        int breakWidth = 0;
        boolean sawCr = false;
        // run counts the characters at the break that are cut from the end of the line, such as a
        // separator or a CR LF pair.
        short run = 0;
        ensureCapacity(parallel, 2);
        writeStart(parallel, 0, 0);
        short idx = 0;
        byte code = text.charAt(0);
        int cls = BitFlags.classifyChar(code);
        if (code == 0) {
            writeBreak(parallel, 0, 0);
            writeStart(parallel, 1, 1);
            count = 2;
        }

        while (code != 0) {
            byte lastCode = code;
            int prevCls = cls;
            code = text.charAt(idx + 1);
            cls = BitFlags.classifyChar(code);
            boolean fits = true;
            // The fit test uses the true flag, while accum grows by the false-flag width. With
            // maxWidth 30 and accum 20, a character 10 wide fits only when the next character's
            // class has bit 8, and one 11 wide never fits.
            int withChar = accum + font.charWidth(lastCode, accum == 0, true);
            if (withChar > maxWidth) {
                fits = false;
            } else if (withChar == maxWidth) {
                fits = BitFlags.hasBit8(cls);
            }
            accum += font.charWidth(lastCode, accum == 0, false);
            boolean found = false;
            // A CR followed by LF only sets sawCr, so the break is taken at the LF with a size of
            // 2 that covers both characters.
            if (lastCode == 13 && code == 10) {
                sawCr = true;
            } else {
                if (BitFlags.hasBit16(prevCls)) {
                    short size = (short) (1 + (sawCr ? 1 : 0));
                    if (penalty == 1 && breakIndex == idx - size) {
                        run += size;
                    } else {
                        run = size;
                    }
                    penalty = 0;
                    found = true;
                } else if (penalty >= 1 && BitFlags.hasBit8(prevCls)) {
                    // a soft hyphen only breaks where the line still fits
                    if (lastCode != -83 || fits) {
                        int size = (lastCode == -83) ? 0 : 1;
                        // Consecutive candidates grow the run. Two such characters at 4 and 5
                        // leave breakIndex 5 and run 2, so the line ends at 3 and the next line
                        // starts at 6.
                        if (penalty == 1 && breakIndex == idx - 1) {
                            run += size;
                        } else {
                            run = (short) size;
                        }
                        penalty = 1;
                        found = true;
                    }
                } else if (penalty >= 3 && BitFlags.hasBit32(prevCls)) {
                    penalty = 3;
                    run = 1;
                    found = true;
                }

                if (fits) {
                    if (penalty >= 2 && BitFlags.hasBit4(prevCls) && BitFlags.hasBit2(cls)) {
                        penalty = 2;
                        run = 0;
                        found = true;
                    }
                    if (penalty != 0 && code == 0) {
                        penalty = 0;
                        if (!found) {
                            run = 0;
                        }
                        found = true;
                    }
                } else if (penalty == 4) {
                    // The line overflowed before any candidate was found, so it is cut just before
                    // the current character, or just after it when it starts the line.
                    breakIndex = (short) (idx - 1);
                    breakWidth = accum - font.charWidth(lastCode, accum == 0, false);
                    if (breakIndex < readStart(parallel, count - 1)) {
                        breakIndex = idx;
                        breakWidth = accum;
                    }
                }

                if (found) {
                    breakIndex = idx;
                    breakWidth = accum;
                }
                // A break is written at a hard break, at the end of the text, or once the line
                // overflows, and it uses the last candidate found.
                if (penalty == 0 || !fits) {
                    // idx goes back to the candidate, so scanning resumes at idx plus 1, the new
                    // line's start, and the characters after the candidate are measured again on
                    // the new line.
                    idx = breakIndex;
                    byte codeAtBreak = text.charAt(breakIndex);
                    while (idx - run < breakIndex) {
                        breakWidth = breakWidth - font.charWidth(codeAtBreak, breakWidth == 0, false);
                        breakIndex--;
                        if (breakIndex >= 0) {
                            codeAtBreak = text.charAt(breakIndex);
                        }
                    }
                    // The last kept character is measured again with the true flag, to match the
                    // fit test, but only when it is past the line's first character.
                    if (breakIndex > readStart(parallel, count - 1)) {
                        int trimmed = breakWidth - font.charWidth(codeAtBreak, breakWidth == 0, false);
                        breakWidth = trimmed + font.charWidth(codeAtBreak, trimmed == 0, true);
                    }

                    ensureCapacity(parallel, count + 1);
                    writeLineWidth(parallel, count - 1, breakWidth);
                    writeBreak(parallel, count - 1, breakIndex);
                    writeStart(parallel, count, idx + 1);
                    count++;
                    code = text.charAt(idx + 1);
                    cls = BitFlags.classifyChar(code);
                    breakIndex = -1;
                    accum = 0;
                    sawCr = false;
                    penalty = 4;
                    run = 0;
                }
            }
            idx++;
        }

        // After the loop, one more row gets the final start and a break of -1. The value returned
        // is count minus 1, the number of rows closed by a break.
        ensureCapacity(parallel, count + 1);
        writeStart(parallel, count, idx);
        writeBreak(parallel, count, -1);
        return count - 1;
    }

    private void updateBreaks() {
        if (!this.breakable) {
            this.count = 1;
            measureLine();
        } else {
            short width = this.width;
            StateHolder2 font = this.font;
            if (width != 0 && font != null) {
                IntList parallel = new IntList(slotOf(64, (byte) 0), slotOf(64, (byte) 0));
                int lines = breakLines(font, width, parallel);
                int[] starts = new int[lines + 1];
                for (int i = 0; i <= lines; i++) {
                    // The start goes in the low 16 bits and the break index in the high 16 bits.
                    // The second step keeps only the low half, which overwrites any sign extension
                    // from the short cast. Start 5 with break 12 packs to 786437.
                    starts[i] = (starts[i] & -65536) | ((short) readStart(parallel, i));
                    starts[i] = (starts[i] & 65535) | (readBreak(parallel, i) << 16);
                }
                short[] lineWidths = new short[lines];
                for (int i = 0; i < lines; i++) {
                    lineWidths[i] = (short) readLineWidth(parallel, i);
                }
                this.lineStarts = starts;
                this.widths = lineWidths;
                this.layoutWidth = width;
                this.count = (short) lines;
                // Height is lines times the line height, minus the leading. For example, 3
                // lines with a line height of 12 and a leading of 2 give 34.
                setSize(width, (short) (lines * getLineHeight() - getLeading()));
            }
        }
    }
}
