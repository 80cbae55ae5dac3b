public final class BetScreen extends TableSection {
	public Panel panel;
	public boolean plateShown;
	public boolean needsUpdate = true;
	public TextLayout actionText;
	public ListPanel chipCount;
	public SlotHolder phrases;

	/**
	 * Drops view references and releases the pending handle before the superclass release.
	 */
	public final void release() {
		if(this.actionText != null) {
			this.actionText = null;
		}

		this.releasePhrases();
		if(this.chipCount != null) {
			this.chipCount = null;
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
		this.actionText = TextLayout.from(buffer.getValue(next));
		this.chipCount = new ListPanel((TextLayout)this.panel.childAt(3));
		this.panel.setPosition((short)0, this.panel.y);
		this.panel.setActive(false);
		ResourceManager.release(holder);
		super.initViews(next + 1, cardIndex);
	}

	public final void countChips(Item item) {
		this.clearAction();
		this.clearAmount();
		SaveTracker.current().countTo(this.chipCount, item.chips);
	}

	public BetScreen(byte seat) {
		super(seat);
	}

	/**
	 * The amount is cleared first, so only kinds 3 and 4 leave an amount shown.
	 */
	public final void onAction(byte phase, Action action) {
		this.clearAmount();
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
			this.clearAction();
			this.clearAmount();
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
		switch(this.seat) {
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
		return this.chipCount;
	}

	public final void resetRound() {
		this.clearAction();
		this.clearAmount();
		super.resetRound();
	}

	public final void hide() {
		this.clearAction();
		this.clearAmount();
		super.hide();
	}

	/**
	 * plateShown always mirrors the name plate's visibility. With null text, the value is shown as
	 * a number.
	 */
	public final void showPlate(boolean visible, int value, CString text, StateHolder2 style) {
		if(visible) {
			if(text != null) {
				this.chipCount.setText(text);
			} else {
				this.showValue(value);
			}

			this.plateShown = true;
			this.chipCount.setFont(style);
			this.panel.setActive(true);
		} else {
			this.plateShown = false;
			this.panel.setActive(false);
		}

	}

	/**
	 * Loads the phrases only while an update is pending. Any earlier handle is released first.
	 */
	public final void loadPhrases(int id) {
		if(this.needsUpdate) {
			if(this.phrases != null) {
				this.releasePhrases();
			}

			this.phrases = ResourceManager.load(id);
		}
	}

	private void releasePhrases() {
		if(this.phrases != null) {
			ResourceManager.release(this.phrases);
			this.phrases = null;
		}

	}

	/**
	 * With no update pending this reports ready without checking the handle.
	 */
	public final boolean phrasesReady() {
		boolean ready = true;
		if(this.needsUpdate) {
			ready = ResourceManager.isReady(this.phrases);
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
			int offset = ((SaveTask)controller.table.getSlot(this.seat)).getIndex();
			int textIndex = 28 + offset;
			CString name = CString.from(buffer.getValue(textIndex));
			controller.setSeatName(this.seat, name);
			TextLayout nameText = (TextLayout)this.panel.childAt(2);
			CString nameCopy = new CString(name);
			nameText.setText(nameCopy);
			this.showValue(controller.table.getSlot(this.seat).chips);
			this.setIcon(offset == controller.table.anchorIndex);
			this.needsUpdate = false;
			ResourceManager.release(holder);
		}
	}

	private void showValue(int value) {
		CString text = new CString();
		text.concat(new CString(value));
		this.chipCount.setText(text);
	}

	public final void clearChips() {
		CString text = new CString();
		this.chipCount.setText(text);
	}

	public final void clearAmount() {
		CString text = new CString();
		this.label.setText(text);
	}

	public final void clearAction() {
		CString text = new CString();
		this.actionText.setText(text);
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
		if(this.allIn) {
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

		this.actionText.setText(text);
	}

	/**
	 * Switches to phase 1, clears the amount, and shows the prompt from slot 31.
	 */
	private void showBetPrompt() {
		this.setPhase((byte)1);
		this.clearAmount();
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer buffer = holder.buffer;
		CString prompt = CString.from(buffer.getValue(31));
		this.actionText.setText(prompt);
		ResourceManager.release(holder);
	}
}
