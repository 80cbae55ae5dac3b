public final class CursorState {
	public byte cursorX;
	public byte cursorY;

	public CursorState() {
		super();
		this.reset();
	}

	public final void reset() {
		this.cursorX = 0;
		// -1 marks no sub-phase.
		this.cursorY = -1;
	}

	public final void readState(final DataStream dataStream) {
		if (dataStream.loaded) {
			this.cursorX = dataStream.readByte();
			this.cursorY = dataStream.readByte();
		}
	}

	public final void writeState(final DataStream dataStream) {
		// Write order, phase then sub-phase, must match readState.
		dataStream.writeByte(this.cursorX);
		dataStream.writeByte(this.cursorY);
		dataStream.setDirty(true);
	}
}
