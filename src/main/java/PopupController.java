/**
 * Manages one popup view kept in a resource loaded by open. resolveView then reads the view from
 * slot 0 of that resource, so it needs open first, and layoutAround needs the view resolved.
 * setActive and attachTo do nothing while the view is null. close deactivates and detaches the
 * view only if the resource is ready, then releases the handle and clears both fields.
 * layoutAround centres the view vertically on a ToggleSprite target at the target's x for the
 * listed modes. For mode -3 it places the view just left of the target's centred text, at targetX
 * + (width - textWidth) / 2 - viewWidth. Other targets leave the position unchanged.
 */
public final class PopupController {
	public SlotHolder handle;
	public Card view;

	public final void setActive(boolean active) {
		if(this.view != null) {
			this.view.setActive(active);
		}

	}

	public final void layoutAround(Card target) {
		if(target instanceof ToggleSprite) {
			byte kind = ((ToggleSprite)target).mode;
			short first;
			short second;
			short[] bounds;
			if(kind == -1 || kind == 6 || kind == 5 || kind == 3 || kind == 4 || kind == 2) {
				bounds = ShortPair.copyPair(target.getBounds());
				first = ShortPair.getFirst(bounds);
				second = ShortPair.getSecond(bounds);
				second = (short)(second + target.height / 2 - this.view.height / 2);
				this.view.setPosition(first, second);
				this.view.invalidate();
				return;
			}

			if(kind == -3) {
				bounds = ShortPair.copyPair(target.getBounds());
				short offset = target.width;
				TextLayout layout = (TextLayout)((ToggleSprite)target).childAt(0);
				first = ShortPair.getFirst(layout.font.textSize(layout.text));
				second = ShortPair.getFirst(bounds);
				offset = (short)((offset - first) / 2);
				first = ShortPair.getSecond(bounds);
				first = (short)(first + target.height / 2 - this.view.height / 2);
				this.view.setPosition((short)(second + offset - this.view.width), first);
			}
		}

	}

	public final void open() {
		this.handle = ResourceManager.load(32769);
	}

	public final void close() {
		if(this.handle != null) {
			if(this.handle.isReady()) {
				this.setActive(false);
				this.attachTo(null);
			}

			ResourceManager.release(this.handle);
			this.handle = null;
		}

		this.view = null;
	}

	public final boolean isOpen() {
		return ResourceManager.isReady(this.handle);
	}

	public final void attachTo(Panel parent) {
		if(this.view != null) {
			this.view.setParent(parent);
		}

	}

	public final void resolveView() {
		this.view = Card.cast(this.handle.buffer.getValue(0));
	}
}
