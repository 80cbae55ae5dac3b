public final class ItemLookup {
	public SlotHolder bank;

	public final AudioPlayer getSound(final int id) {
		// The bank holds the sounds in id order; the bank must already be loaded.
		return AudioPlayer.cast(this.bank.buffer.getValue(id));
	}
}
