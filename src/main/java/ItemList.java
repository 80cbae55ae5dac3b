/**
 * A list of at most seven screens, kept packed in items from index 0 to count. insert adds at the
 * front or back, removeFirst shifts the rest left, and clear calls exit on each held screen before
 * emptying the list.
 */
public final class ItemList {
	public BaseScreen[] items = null;
	public int count;

	public ItemList() {
		this.items = new BaseScreen[7];
		for (int i = 0; i < 7; ++i) {
			this.items[i] = null;
		}
	}

	private void releaseItems() {
		for (int i = 0; i < count; ++i) {
			if (this.items[i] != null) {
				this.items[i].exit();
			}
		}
	}

	public final void clear() {
		releaseItems();
		for (int i = 0; i < 7; ++i) {
			this.items[i] = null;
		}
		count = 0;
	}

	public final BaseScreen removeFirst() {
		final BaseScreen first = this.items[0];
		// The caller must ensure count is above 0.
		for (int i = 0; i < count - 1; ++i) {
			this.items[i] = this.items[i + 1];
		}
		--count;
		this.items[count] = null;
		return first;
	}

	public final void insert(final BaseScreen item, final boolean front) {
		// An insert beyond seven entries is ignored.
		if (count + 1 <= 7) {
			if (front) {
				// Shifts from the end down, so no entry is overwritten before it is moved.
				for (int i = count; i > 0; --i) {
					this.items[i] = this.items[i - 1];
				}
				this.items[0] = item;
			} else {
				this.items[count] = item;
			}
			++count;
		}
	}

	public final boolean hasItems() {
		if (count > 0) {
			return true;
		}
		return false;
	}

	public final boolean contains(final BaseScreen item) {
		for (int i = 0; i < count; ++i) {
			if (this.items[i] == item) {
				return true;
			}
		}
		return false;
	}
}
