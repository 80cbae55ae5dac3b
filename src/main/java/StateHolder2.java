public final class StateHolder2 {
	public SpriteFrame state;
	public Effect strategy;

	private int evaluate(final CString text, final int start, final int count, final boolean trimLast, final boolean isFirst) {
		// A zero count returns 0 without calling the metrics.
		if (count == 0) {
			return 0;
		}
		return strategy.applyToBuffer(state, text, start, count, trimLast, isFirst);
	}

	public final int evaluateAll(final CString text) {
		return evaluateRange(text, 0, text.length());
	}

	public final int getSize() {
		return strategy.getKind();
	}

	private int evaluateByte(final byte code, final boolean isFirst, final boolean isLast, final boolean trimLast) {
		return strategy.applyOp(state, code, isFirst, isLast, trimLast);
	}

	public final byte getValue() {
		return strategy.getCode();
	}

	public final void render(final Renderer renderer, final CString text, final short x, final short y, final int start, final int length) {
		strategy.paintInto(state, renderer, text, x, y, start, length);
	}

	public static StateHolder2 cast(final Object o) {
		return (StateHolder2)o;
	}

	private int evaluateRange(final CString text, final int start, final int count) {
		// Ranges are measured with the last character trimmed, and measureSubstring always takes
		// the range's first character as the first on the line.
		return evaluateWith(text, start, count, true);
	}

	public final int evaluateWith(final CString text, final int start, final int count, final boolean trimLast) {
		return evaluate(text, start, count, trimLast, true);
	}

	public final int evaluateSimple(final byte code, final boolean isFirst, final boolean isLast) {
		return evaluateByte(code, isFirst, isLast, true);
	}

	private short[] sliceValues(final CString text, final int start, final int count) {
		// Returns the width paired with the line height.
		return ShortPair.pair((short)evaluateRange(text, start, count), (short)this.getSize());
	}

	public final short[] getValues(final CString text) {
		return getValuesFrom(text, 0);
	}

	private short[] getValuesFrom(final CString text, final int start) {
		// Count -1 is passed through as is.
		return sliceValues(text, start, -1);
	}

	public final void load(final ObjectBuffer objectBuffer) {
		// The metrics are read before the glyphs; buffer order matters.
		strategy = Effect.cast(objectBuffer.readValue((byte)112, true, false));
		state = SpriteFrame.from(objectBuffer.readValue((byte)37, true, false));
		if (strategy instanceof RankTable) {
			// For a RankTable the glyphs' data is replaced by the table's glyph records, then
			// indexed over the glyphs' count.
			state.data = ((RankTable)strategy).ranks;
			final short[] data = state.data;
			final int count = state.count();
			((RankTable)strategy).buildIndex(data, count);
		}
	}
}
