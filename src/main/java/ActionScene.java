public final class ActionScene extends TimedWidget {

	public Panel inner;
	public TextLayout textBox;

	/**
	 * Layouts 8 to 11 get their own widgets; any other id keeps the inherited setup only.
	 */
	public final void onLoaded() {
		switch (kind) {
			case 8:
				initPhaseEight();
				return;
			case 9:
				initPhaseNine();
				return;
			case 10:
				initPhaseTen();
				break;
			case 11:
				initPhaseEleven();
				return;
			default:
				break;
		}
	}

	public final void exit() {
		releaseWidgets();
		super.exit();
	}

	/**
	 * For layouts 8 to 11 the overlay is hidden and the text box and panel detached before the
	 * base class hides the scene.
	 */
	public final void pause() {
		if (kind == 9 || kind == 8 || kind == 11 || kind == 10) {
			setOverlayVisible(false);
			releaseWidgets();
		}
		super.pause();
	}

	public final void onShow() {
		if (kind == 9 || kind == 8 || kind == 11 || kind == 10) {
			setOverlayVisible(true);
		}
		super.onShow();
	}

	public ActionScene(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte kind) {
		super(context, leftSoftKey, rightSoftKey, kind);
	}

	/**
	 * Clears the text box's content and unparents the panel before dropping the references. Each
	 * is skipped when already null, so repeated calls do nothing.
	 */
	private void releaseWidgets() {
		if (textBox != null) {
			textBox.setText(new CString());
			textBox = null;
		}
		if (inner != null) {
			inner.setParent((Panel) null);
			inner = null;
		}
	}

	/**
	 * The message index depends on the controller state. Any state but 2 uses entry 5. State 2
	 * uses entry 7 when the casino is 4, and otherwise 1 plus a random draw.
	 */
	private void initPhaseEleven() {
		Game game = Game.getInstance();
		PlayerController controller = game.getFlow().controller;
		byte state = controller.getState();
		duration = 2500;

		ObjectBuffer layouts = screenData.buffer;
		byte seat = controller.table.selected;
		// The text comes from the phrases of the seat's bet screen, not from this scene's own layout.
		ObjectBuffer phrases = ((BetScreen) ((GameScreen) context).actors.getSection(seat)).phrases.buffer;
		panel = Panel.cast(layouts.getValue(7));
		Panel frame = Panel.cast(layouts.getValue(8));
		textBox = TextLayout.from(layouts.getValue(13));
		textBox.setParent(frame);

		int textIndex;
		if (state != 2) {
			textIndex = 5;
		} else if (game.getGameMode().getCasino() == 4) {
			textIndex = 7;
		} else {
			textIndex = 1 + SinTable.randomShort((short)0, (short)3);
		}

		CString text = CString.from(phrases.getValue(textIndex));
		textBox.setText(text);
		applyOffset(seat);
		centerOn(frame);
	}

	/**
	 * Same as applyOffset except that unflagged positions use y 41 instead of 33.
	 */
	private void initPhaseNine() {
		Game game = Game.getInstance();
		duration = 1500;
		setupSlots(0, 5, 6);

		byte seat = this.game.table.indexOf(this.game.player);
		if (game.getGameMode().isHeadsUp()) seat += 2;
		int y;
		if (seat == 1 || seat == 2) {
			y = 67;
		} else {
			y = 41;
		}
		panel.setPosition(panel.x, (short)y);
		showFlags(seat);
	}

	private void initPhaseEight() {
		ObjectBuffer layouts = screenData.buffer;

		// The holder is released again before setupSlots acquires it for itself.
		SlotHolder holder = ResourceManager.load(1376298);
		Panel border = Panel.cast(layouts.getValue(8));
		inner = Panel.cast(layouts.getValue(9));
		inner.setParent(border);
		duration = 1958;
		ResourceManager.release(holder);

		setupSlots(7, 10, 12);
		layoutBars();
		applyOffset(game.table.indexOf(game.player));

		Game.getInstance().getSounds().vibrate(175);
	}

	private void initPhaseTen() {
		PlayerController controller = Game.getInstance().getFlow().controller;
		duration = 1500;

		ObjectBuffer layouts = screenData.buffer;
		panel = Panel.cast(layouts.getValue(7));
		Panel frame = Panel.cast(layouts.getValue(8));
		textBox = TextLayout.from(layouts.getValue(13));
		textBox.setParent(frame);

		byte slot = game.table.indexOf(game.topBusted());
		CString text;
		if (controller.table.getSlot(slot).isBusy()) {
			text = CString.from(((BetScreen) ((GameScreen) context).actors.getSection(slot)).phrases.buffer.getValue(6));
		} else {
			text = CString.from(layouts.getValue(14));
		}
		textBox.setText(text);
		applyOffset(slot);
		centerOn(frame);
	}

	/**
	 * The top label reads settings entry 33 + kind. Kinds 0 and 1 have no amount label. The holder
	 * is released on both paths.
	 */
	private void setupSlots(int panelIndex, int nameIndex, int amountIndex) {
		ObjectBuffer layouts = screenData.buffer;
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer settings = holder.buffer;
		Action action = game.player.getCurrent();
		panel = Panel.cast(layouts.getValue(panelIndex));

		textBox = TextLayout.from(layouts.getValue(nameIndex));
		byte kind = action.kind;
		CString text = CString.from(settings.getValue(33 + kind));
		textBox.setText(text);

		if (kind == 0 || kind == 1) {
			// Emptied: the entry stays loaded, so the label still held the last amount.
			TextLayout.from(layouts.getValue(amountIndex)).setText(new CString());
			ResourceManager.release(holder);
			return;
		}

		TextLayout label = TextLayout.from(layouts.getValue(amountIndex));
		label.setText(new CString(action.amount));
		ResourceManager.release(holder);
	}

	/**
	 * In heads-up (game mode 0) the seat is shifted by 2. Example: seat 1 becomes 3, so the background
	 * goes to y 33, not 67.
	 */
	private void applyOffset(byte seat) {
		if (Game.getInstance().getGameMode().isHeadsUp()) seat += 2;
		int y;
		if (seat == 1 || seat == 2) {
			y = 67;
		} else {
			y = 33;
		}

		panel.setPosition(panel.x, (short)y);
		showFlags(seat);
	}

	/**
	 * Seat 2 or 3 (the right side) mirrors the pointer in x, and seat 1 or 2 (the top row) in y. Y
	 * is 61 for seats 1 and 2, 69 for seats 0 and 3, and 0 for anything else, such as 4 or 5 after
	 * the mode-0 shift.
	 */
	private void showFlags(byte seat) {
		SlotHolder holder = ResourceManager.load(1376298);
		ObjectBuffer settings = holder.buffer;
		StatefulSprite sprite = StatefulSprite.cast(settings.getValue(185));
		boolean mirrorX = false;
		boolean mirrorY = false;
		int y = 0;

		if (seat == 2 || seat == 3) {
			mirrorX = true;
		}
		if (seat == 2 || seat == 1) {
			mirrorY = true;
			y = 61;
		}
		if (seat == 0 || seat == 3) {
			y = 69;
		}
		sprite.setMirrorX(mirrorX);
		sprite.setMirrorY(mirrorY);
		// Kept as the sprite's id, which setOverlayVisible re-applies on show.
		sprite.id = seat;

		sprite.setPosition(sprite.x, (short)y);
		ResourceManager.release(holder);
	}

	/**
	 * On show, the flags are re-applied from the seat kept in the pointer's id and refreshed before
	 * it becomes visible.
	 */
	private void setOverlayVisible(boolean visible) {
		SlotHolder holder = ResourceManager.load(1376298);
		Card pointer = StatefulSprite.cast(holder.buffer.getValue(185));

		if (visible) {
			showFlags((byte) pointer.id);
			pointer.refresh();
		}
		pointer.setVisible(visible);
		ResourceManager.release(holder);
	}

	private void layoutBars() {
		ObjectBuffer settings = screenData.buffer;
		UnitStats gameMode = Game.getInstance().getGameMode();
		int palette = -1;
		DataBlock chipImage = DataBlock.fromObject(settings.getValue(16));

		if (gameMode.isQuickGame) {
			palette = 18;
		} else {
			switch (gameMode.mode) {
				case 0:
				case 2:
				case 3:
					palette = 19;
					break;
				case 1:
					palette = 17;
					break;
			}
		}
		chipImage.applyBytes(ByteUtil.cast(settings.getValue(palette)));
		Card chipIcon = StatefulSprite.cast(settings.getValue(15));
		TextLayout label = TextLayout.from(settings.getValue(12));
		// The label is first shrunk to the width of its first line, because the chip icon and the
		// bar are placed from label.width.
		short offset = (short)label.font.stringWidth(label.getLine(0));
		label.setSize(offset, label.height);
		Card amountBar = Panel.cast(settings.getValue(11));
		amountBar.setSize((short)(label.width + 22), amountBar.height);

		chipIcon.setPosition((short)(label.width + 1), chipIcon.y);

		// The amount bar is centred in a 118-pixel span. Example: label 40 gives bar width 62 and x
		// = (118 - 62) / 2 = 28.
		offset = (short)((118 - amountBar.width) / 2);
		amountBar.setPosition(offset, amountBar.y);
	}

	/**
	 * Halves are truncated, and a text box wider than the frame gets a negative offset. Example:
	 * frame 100 and text 60 give x 20.
	 */
	private void centerOn(Panel frame) {
		short x = (short)((frame.width - textBox.width) / 2);
		short y = (short)((frame.height - textBox.height) / 2);

		textBox.setPosition(x, y);
	}

	/**
	 * Layouts 8 to 11 report flag 16 alone and skip the inherited flags.
	 */
	public final int getFrameFlags() {
		switch (kind) {
			case 8:
			case 9:
			case 10:
			case 11:
				return 16;
		}
		return super.getFrameFlags();
	}

	public final void loadResources() {
		screenData = ResourceManager.load(2523213);
	}
	
}
