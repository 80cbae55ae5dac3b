public final class StateHolder2 {
	public SpriteFrame glyphs;
	public Effect metrics;

	private int measureText(final CString text, final int start, final int count, final boolean trimLast, final boolean isFirst) {
		// A zero count returns 0 without calling the metrics.
		if (count == 0) {
			return 0;
		}
		return metrics.measureText(glyphs, text, start, count, trimLast, isFirst);
	}

	public final int stringWidth(final CString text) {
		return substringWidth(text, 0, text.length());
	}

	public final int getLineHeight() {
		return metrics.getLineHeight();
	}

	private int measureChar(final byte code, final boolean isFirst, final boolean isLast, final boolean trimLast) {
		return metrics.measureChar(glyphs, code, isFirst, isLast, trimLast);
	}

	public final byte getLeading() {
		return metrics.getLeading();
	}

	public final void render(final Renderer renderer, final CString text, final short x, final short y, final int start, final int length) {
		metrics.drawText(glyphs, renderer, text, x, y, start, length);
	}

	public static StateHolder2 cast(final Object o) {
		return (StateHolder2)o;
	}

	private int substringWidth(final CString text, final int start, final int count) {
		// Ranges are measured with the last character trimmed, and measureSubstring always takes
		// the range's first character as the first on the line.
		return measureSubstring(text, start, count, true);
	}

	public final int measureSubstring(final CString text, final int start, final int count, final boolean trimLast) {
		return measureText(text, start, count, trimLast, true);
	}

	public final int charWidth(final byte code, final boolean isFirst, final boolean isLast) {
		return measureChar(code, isFirst, isLast, true);
	}

	private short[] substringSize(final CString text, final int start, final int count) {
		// Returns the width paired with the line height.
		return ShortPair.pair((short)substringWidth(text, start, count), (short)this.getLineHeight());
	}

	public final short[] textSize(final CString text) {
		return textSizeFrom(text, 0);
	}

	private short[] textSizeFrom(final CString text, final int start) {
		// Count -1 is passed through as is.
		return substringSize(text, start, -1);
	}

	public final void load(final ObjectBuffer objectBuffer) {
		// The metrics are read before the glyphs; buffer order matters.
		metrics = Effect.cast(objectBuffer.readValue((byte)112, true, false));
		glyphs = SpriteFrame.from(objectBuffer.readValue((byte)37, true, false));
		if (metrics instanceof RankTable) {
			// For a RankTable the glyphs' data is replaced by the table's glyph records, then
			// indexed over the glyphs' count.
			glyphs.data = ((RankTable)metrics).glyphRecords;
			final short[] data = glyphs.data;
			final int count = glyphs.count();
			((RankTable)metrics).buildIndex(data, count);
		}
	}
}
