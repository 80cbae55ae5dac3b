public final class StateHolder2 {
	public SpriteFrame state;
	public Effect strategy;

	private int evaluate(final CString text, final int start, final int count, final boolean flag, final boolean secondFlag) {
		// A zero count returns 0 without calling the strategy.
		if (count == 0) {
			return 0;
		}
		return strategy.applyToBuffer(state, text, start, count, flag, secondFlag);
	}

	public final int evaluateAll(final CString text) {
		return evaluateRange(text, 0, text.length());
	}

	public final int getSize() {
		return strategy.getKind();
	}

	private int evaluateByte(final byte code, final boolean flag, final boolean secondFlag, final boolean thirdFlag) {
		return strategy.applyOp(state, code, flag, secondFlag, thirdFlag);
	}

	public final byte getValue() {
		return strategy.getCode();
	}

	public final void render(final Renderer renderer, final CString text, final short x, final short y, final int color, final int anchor) {
		strategy.paintInto(state, renderer, text, x, y, color, anchor);
	}

	public static StateHolder2 cast(final Object o) {
		return (StateHolder2)o;
	}

	private int evaluateRange(final CString text, final int start, final int count) {
		// Ranges always pass true as the first flag, and evaluateWith always passes true as the
		// second.
		return evaluateWith(text, start, count, true);
	}

	public final int evaluateWith(final CString text, final int start, final int count, final boolean flag) {
		return evaluate(text, start, count, flag, true);
	}

	public final int evaluateSimple(final byte code, final boolean flag, final boolean secondFlag) {
		return evaluateByte(code, flag, secondFlag, true);
	}

	private short[] sliceValues(final CString text, final int start, final int count) {
		// Returns the evaluated value paired with the strategy's kind.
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
		// The strategy is read before the state; buffer order matters.
		strategy = Effect.cast(objectBuffer.readValue((byte)112, true, false));
		state = SpriteFrame.from(objectBuffer.readValue((byte)37, true, false));
		if (strategy instanceof RankTable) {
			// For a RankTable the state's data is replaced by the table's ranks, then indexed over
			// the state's count.
			state.data = ((RankTable)strategy).ranks;
			final short[] data = state.data;
			final int count = state.count();
			((RankTable)strategy).buildIndex(data, count);
		}
	}
}
