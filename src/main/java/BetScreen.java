public final class BetScreen extends TableSection {
	public Panel panel;
	public boolean waiting;
	public boolean needsUpdate = true;
	public TextLayout counter;
	public ListPanel cardView;
	public SlotHolder pendingHandle;

	/**
	 * Drops view references and releases the pending handle before the superclass release.
	 */
	public final void release() {
		if(this.counter != null) {
			this.counter = null;
		}

		this.releaseHandle();
		if(this.cardView != null) {
			this.cardView = null;
		}

		if(this.panel != null) {
			this.panel = null;
		}

		super.release();
	}

	/**
	 * The name plate comes from slot index and the action text from index + 1. The superclass then
	 * reads from index + 2 onward, so these slots must be consecutive.
	 */
	public final void initViews(int index, int cardIndex) {
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer buffer = holder.buffer;
		this.panel = Panel.cast(buffer.getValue(index));
		int next = index + 1;
		this.counter = TextLayout.from(buffer.getValue(next));
		this.cardView = new ListPanel((TextLayout)this.panel.childAt(3));
		this.panel.setPosition((short)0, this.panel.y);
		this.panel.setActive(false);
		ResourceManager.release(holder);
		super.initViews(next + 1, cardIndex);
	}

	public final void init(Item item) {
		this.clearLabel();
		this.clearDisplay();
		SaveTracker.current().countTo(this.cardView, item.count);
	}

	public BetScreen(byte seat) {
		super(seat);
	}

	/**
	 * The amount is cleared first, so only kinds 3 and 4 leave an amount shown.
	 */
	public final void onAction(byte phase, Action action) {
		this.clearDisplay();
		super.onAction(phase, action);
		this.showAction(action);
	}

	/**
	 * Phase 2 shows the prompt and phase 6 clears both texts. The superclass handling always runs
	 * afterwards.
	 */
	public final void onPhaseChange(byte phase, boolean immediate) {
		if(phase == 2) {
			this.showBetPrompt();
		} else if(phase == 6) {
			this.clearLabel();
			this.clearDisplay();
		}

		super.onPhaseChange(phase, immediate);
	}

	/**
	 * Setting needsUpdate makes the next updateFromState reload the name, value and icon.
	 */
	public final void reset() {
		this.needsUpdate = true;
		super.reset();
	}

	/**
	 * Each seat picks its own view and card slots. A seat outside 0 to 3 keeps index 0 and
	 * cardIndex -1.
	 */
	public final void setup() {
		int index = 0;
		int cardIndex = -1;
		switch(this.state) {
		case 0:
			index = 151;
			cardIndex = 116;
			break;
		case 1:
			index = 137;
			cardIndex = 92;
			break;
		case 2:
			index = 144;
			cardIndex = 100;
			break;
		case 3:
			index = 158;
			cardIndex = 108;
		}

		this.initViews(index, cardIndex);
		this.sidePanel.setActive(true);
		super.setup();
	}

	public final ListPanel getLabel() {
		return this.cardView;
	}

	public final void resetRound() {
		this.clearLabel();
		this.clearDisplay();
		super.resetRound();
	}

	public final void hide() {
		this.clearLabel();
		this.clearDisplay();
		super.hide();
	}

	/**
	 * plateShown always mirrors the name plate's visibility. With null text, the value is shown as
	 * a number.
	 */
	public final void showResult(boolean visible, int value, CString text, StateHolder2 style) {
		if(visible) {
			if(text != null) {
				this.cardView.setText(text);
			} else {
				this.showValue(value);
			}

			this.waiting = true;
			this.cardView.setFont(style);
			this.panel.setActive(true);
		} else {
			this.waiting = false;
			this.panel.setActive(false);
		}

	}

	/**
	 * Loads the phrases only while an update is pending. Any earlier handle is released first.
	 */
	public final void setHandleId(int id) {
		if(this.needsUpdate) {
			if(this.pendingHandle != null) {
				this.releaseHandle();
			}

			this.pendingHandle = ResourceManager.load(id);
		}
	}

	private void releaseHandle() {
		if(this.pendingHandle != null) {
			ResourceManager.release(this.pendingHandle);
			this.pendingHandle = null;
		}

	}

	/**
	 * With no update pending this reports ready without checking the handle.
	 */
	public final boolean isHandleReady() {
		boolean ready = true;
		if(this.needsUpdate) {
			ready = ResourceManager.isReady(this.pendingHandle);
		}

		return ready;
	}

	/**
	 * Runs once per pending update and clears the flag. The name comes from text slot 28 plus the
	 * player's offset.
	 */
	public final void updateFromState(PlayerController controller) {
		if(this.needsUpdate) {
			SlotHolder holder = ResourceManager.load(2654289);
			ObjectBuffer buffer = holder.buffer;
			int offset = ((SaveTask)controller.levelData.getSlot(this.state)).getIndex();
			int textIndex = 28 + offset;
			CString name = CString.from(buffer.getValue(textIndex));
			controller.setItemTarget(this.state, name);
			TextLayout nameText = (TextLayout)this.panel.childAt(2);
			CString nameCopy = new CString(name);
			nameText.setText(nameCopy);
			this.showValue(controller.levelData.getSlot(this.state).count);
			this.setIcon(offset == controller.levelData.anchorIndex);
			this.needsUpdate = false;
			ResourceManager.release(holder);
		}
	}

	private void showValue(int value) {
		CString text = new CString();
		text.concat(new CString(value));
		this.cardView.setText(text);
	}

	public final void clearChips() {
		CString text = new CString();
		this.cardView.setText(text);
	}

	public final void clearDisplay() {
		CString text = new CString();
		this.label.setText(text);
	}

	public final void clearLabel() {
		CString text = new CString();
		this.counter.setText(text);
	}

	private void setIcon(boolean selected) {
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer buffer = holder.buffer;
		GridView grid = (GridView)this.panel.childAt(1);
		int index;
		if(selected) {
			index = 166;
		} else {
			index = 165;
		}

		grid.setColor(ShortTriple.castFrom(buffer.getValue(index)));
		ResourceManager.release(holder);
	}

	/**
	 * When the seat is all in, the all-in text (label 5) replaces the action text. Kinds 6 and 7
	 * get no text otherwise. Only kinds 3 and 4 show an amount.
	 */
	private void showAction(Action action) {
		CString text = new CString();
		byte kind = action.kind;
		Config config = Config.current();
		if(this.finished) {
			text.copyFrom(config.labelOf((byte)5));
		} else {
			if(kind != 6 && kind != 7) {
				text.copyFrom(config.labelOf(kind));
			}

		}

		if(action.kind == 4 || action.kind == 3) {
			CString amountText = new CString();
			int amount = action.amount;
			amountText.concat(new CString(amount));
			this.label.setText(amountText);
		}

		this.counter.setText(text);
	}

	/**
	 * Switches to phase 1, clears the amount, and shows the prompt from slot 31.
	 */
	private void showBetPrompt() {
		this.setPhase((byte)1);
		this.clearDisplay();
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer buffer = holder.buffer;
		CString prompt = CString.from(buffer.getValue(31));
		this.counter.setText(prompt);
		ResourceManager.release(holder);
	}
}
