/**
 * Wraps a loaded resource slot and the card taken from it. acquireHandle loads a fixed resource
 * into handle, and resolveTarget then takes buffer value 0 as target. release detaches and
 * deactivates the target when the slot is ready, then returns the slot and clears both fields.
 * setActive and attach do nothing while target is null.
 */
public final class Attachment {
	public Card target;
	public SlotHolder handle;

	public final void setActive(final boolean active) {
		if (target != null) {
			target.setActive(active);
		}
	}

	public final void alignAndNotify(final Card anchor, final Card parent) {
		if (anchor instanceof ToggleSprite) {
			final byte type = ((ToggleSprite)anchor).mode;
			// Only these nine modes centre the target; any other mode leaves it where it is.
			if (type == -1 || type == 6 || type == 5 || type == 3 || type == 4 || type == 2 || type == -3 || type == 7 || type == -4) {
				// Example: anchor y 10, anchor height 40 and target height 20 give y = 10 + 20 / 2
				// = 20.
				final short y = (short)(anchor.getY() + (anchor.height - target.height) / 2);
				target.setPosition((short)0, y);
				parent.refresh();
			}
		}
	}

	public final void acquireHandle() {
		handle = ResourceManager.load(163845);
	}

	public final void release() {
		if (handle != null) {
			if (handle.isReady()) {
				this.setActive(false);
				this.attach(null);
			}
			ResourceManager.release(handle);
			handle = null;
			target = null;
		}
	}

	public final boolean isAcquired() {
		return ResourceManager.isReady(handle);
	}

	public final void attach(final Panel panel) {
		if (target != null) {
			target.setParent(panel);
		}
	}

	public final void resolveTarget() {
		// Needs acquireHandle first, since it reads the buffer of handle.
		target = Card.cast(handle.buffer.getValue(0));
	}
}
