public final class ItemLookup {
	public SlotHolder handle;

	public final AudioPlayer getItem(final int id) {
		// The bank holds the sounds in id order; the bank must already be loaded.
		return AudioPlayer.cast(this.handle.buffer.getValue(id));
	}
}
