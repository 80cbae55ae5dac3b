/**
 * Holds a two-byte cursor state that is saved to and loaded from a DataStream.
 */
public final class CursorState {
	public byte phase;
	public byte subPhase;

	public CursorState() {
		super();
		this.reset();
	}

	public final void reset() {
		this.phase = 0;
		// -1 marks no sub-phase.
		this.subPhase = -1;
	}

	public final void readState(final DataStream dataStream) {
		// Nothing is read unless the stream is loaded, so the current values stay.
		if (dataStream.loaded) {
			this.phase = dataStream.readByte();
			this.subPhase = dataStream.readByte();
		}
	}

	public final void writeState(final DataStream dataStream) {
		// Write order, phase then sub-phase, must match readState.
		dataStream.writeByte(this.phase);
		dataStream.writeByte(this.subPhase);
		// Marks the stream as changed once both bytes are written.
		dataStream.setDirty(true);
	}
}
