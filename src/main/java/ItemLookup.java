public final class ItemLookup {
	public SlotHolder handle;

	public final AudioPlayer getItem(final int id) {
		// The id is mapped through ItemIndex to a slot; the handle must already be loaded.
		return AudioPlayer.cast(this.handle.owner.getValue(ItemIndex.indexOf(id)));
	}
}
