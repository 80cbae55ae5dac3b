/**
 * Lists entries built from the screen's data, keeping only those the shop controller lists as
 * unlocked, in the controller's order. onEnter rebuilds everything: loadEntries builds and filters
 * the bundles, then fillRows writes their text into the list rows and drops surplus rows. Picking
 * a row shows its header and footer and fills the action pane with up to two buttons. A matching
 * command tells the controller which entry is active, then runs the selected button's command.
 */
public final class InventoryScreen extends LockableItem {

	/**
	 * Pane index saved when the list loses focus; selectEntry uses it once and then resets it to
	 * 0.
	 */
	public int selectedButton;
	/**
	 * Bundles in display order; only the first entryCount slots are in use, and the rest may be
	 * null.
	 */
	public TextBundle[] entries = null;
	public int entryCount;

	public boolean onWidgetEvent(Card source, int event, int value) {
		boolean handled = super.onWidgetEvent(source, event, value);

		// Event -127 with value 1 on the focused list row shows that entry. Event -128 with value 0
		// from the focus card (focus lost) saves the action pane's selection and clears that button's state.
		if (event == -127 && value == 1) {

			int selected = items.selectedIndex;
			if (selected != -1 && source == items.getCard(selected)) {
				selectEntry(selected);
			}
		} else if (event == -128 && source == focusCard && value == 0) {

			SelectableCardRow pane = SelectableCardRow.fromObject(buffer.getValue(4));
			selectedButton = pane.selectedIndex;

			((ToggleSprite) pane.getCard(selectedButton)).setFocus(false, false);
		}

		return handled;
	}

	private void loadEntries() {
		ObjectBuffer data = this.buffer;
		// Entry i takes texts from data values 12 + i, 16 + i and 24 + i, plus the title text of
		// list row i; one empty CString is shared by every bundle.
		int count = data.getInt(10);
		entries = newEntryArray(count);
		entryCount = count;

		TextBundle bundle;
		CString emptyText = new CString();
		for (int i = 0; i < count; i++) {
			CString value1 = CString.from(data.getValue(12 + i));
			CString value2 = CString.from(data.getValue(16 + i));
			CString value3 = CString.from(data.getValue(24 + i));
			TextLayout titleLabel = (TextLayout) ((Panel) items.getCard(i)).childAt(0);
			CString title = titleLabel.text;
			bundle = new TextBundle(value1, value3, emptyText, title, value2);
			entries[i] = bundle;
		}
		filterEntries();

		// Both sprites at data values 28 and 29 are hidden unless the controller has more than one
		// unlocked item and more than one entry survived filtering.
		if (Game.getInstance().getMoreGames().unlockedCount > 1 && entryCount > 1) {
			return;
		}

		StatefulSprite.cast(data.getValue(28)).setVisible(false);
		StatefulSprite.cast(data.getValue(29)).setVisible(false);
	}

	private void filterEntries() {
		ShopController gameState = Game.getInstance().getMoreGames();
		TextBundle[] all = entries;
		int allCount = entryCount;
		CString[] unlocked = gameState.unlockedItems;
		int unlockCount = gameState.unlockedCount;
		TextBundle[] sorted = newEntryArray(allCount);
		int written = 0;

		// The result follows the unlocked list's order, and a name listed twice adds the same
		// bundle twice. Example: entries A, B, C with unlocked C, A give C, A and entryCount 2.
		for (int i = 0; i < unlockCount; i++) {
			TextBundle found = findEntry(entries, entryCount, unlocked[i]);
			if (found != null) {
				sorted[written++] = found;
			}
		}

		for (int i = 0; i < allCount; i++) {
			// Each original entry not carried over is nulled in the old array; findEntry skips the
			// null slots of sorted past written.
			TextBundle seen = findEntry(sorted, entryCount, all[i].name);
			if (seen != null) {
				continue;
			}
			all[i] = null;
		}

		entries = null;
		entries = sorted;
		entryCount = written;
	}

	/**
	 * Returns the first non-null bundle whose name matches target by content, or null.
	 */
	private TextBundle findEntry(TextBundle[] entries, int count, CString target) {
		TextBundle current;
		for (int i = 0; i < count; i++) {
			current = entries[i];
			if (current == null || !current.name.contentEquals(target)) {
				continue;
			}
			return current;
		}
		return null;
	}

	public void clearOverlay() {
		chipCounter = null;
	}

	public void release() {
		clearEntries();
		super.release();
	}

	private void selectEntry(int selected) {
		TextBundle bundle = entries[selected];
		ObjectBuffer data = this.buffer;
		TextLayout header = TextLayout.from(data.getValue(7));
		header.setText(new CString(bundle.header));

		// Centres the header in a 20-pixel band: a header 12 high goes to y (20 - 12) / 2 = 4, and
		// one 20 or taller sits at 0.
		if (header.height >= 20) {
			header.setPosition(header.x, (short)0);
		} else {
			short y = (short)((20 - header.height) / 2);
			header.setPosition(header.x, y);
		}

		TextLayout levelLabel = TextLayout.from(data.getValue(9));
		CString levelName = new CString(bundle.footer);
		levelLabel.setText(levelName);

		SelectableCardRow row = SelectableCardRow.fromObject(data.getValue(4));
		ToggleSprite button1 = ToggleSprite.of(data.getValue(5));
		ToggleSprite button2 = ToggleSprite.of(data.getValue(6));

		ShopController gameState = Game.getInstance().getMoreGames();
		// Each visible button causes one removal at index 0, emptying the front of the pane before
		// it is refilled for this entry.
		if (button1.visible) {
			GameUtils.removeAt(row, 0);
		}
		if (button2.visible) {
			GameUtils.removeAt(row, 0);
		}

		int count = 0;
		int locked = gameState.firstActionFor(bundle.name);
		// The action id is truncated to a byte and kept as the button's command for onCommand; 0
		// means no action, so the button stays out.
		button1.command = (short)(byte)locked;
		if (locked != 0) {
			GameUtils.insertItem(row, button1, count++);
		}

		locked = gameState.secondActionFor(bundle.name);
		button2.command = (short)(byte)locked;
		if (locked != 0) {
			GameUtils.insertItem(row, button2, count);
		}

		if (row.cardCount > 0) {
			for (int i = 0; i < row.cardCount; i++) {
				((ToggleSprite) row.getCard(i)).setFocused(false);
			}

			row.select(selectedButton, false);
			((ToggleSprite) row.getCard(selectedButton)).setFocused(true);
			row.layoutCards();

			popup.layoutAround(row.getCard(selectedButton));

			popupPanel.alignAndNotify(row.getCard(selectedButton), row.board);
			selectedButton = 0;

			setButtons(true);
		} else {
			setButtons(false);
		}
	}

	private void fillRows() {
		SelectableCardRow row = items;
		TextBundle[] entries = this.entries;
		int count = entryCount;
		int rowCount = row.cardCount;
		// Rows up to entryCount get the entry's detail text, and each surplus row is removed from
		// the end. Example: 4 rows and 2 entries remove index 3 at i = 2 and index 2 at i = 3.
		int larger = SinTable.maxInt(count, rowCount);
		int removed = 0;

		for (int i = 0; i < larger; i++) {
			if (i < count) {
				TextLayout label = (TextLayout) ((Panel) row.getCard(i)).childAt(0);
				label.setText(new CString(entries[i].detail));
				continue;
			}

			GameUtils.removeAt(row, rowCount - removed - 1);
			removed++;
		}

		SelectableCardRow pane = SelectableCardRow.fromObject(buffer.getValue(4));
		SpacedRowLayout.layoutRow(pane, 0, selectedButton);

		visibleRows = SpacedRowLayout.layoutRow(row, 0);

		refreshPair(row);
		row.refresh();
	}

	private boolean handleCommand(int command) {
		boolean handled = true;
		int yesCommand = -36;
		switch (command) {
			default:
				handled = super.onCommand(command);
				break;
			case -35:
				yesCommand = -37;
			// Case -35 falls through with yesCommand -37. Case -34 uses -36.
			case -34:
				showPrompt(yesCommand, -68, 17, false);
				break;
			case -30:
				CString info = CString.from(buffer.getValue(11));
				showMessage(info, -68);
		}

		return handled;
	}

	private void setButtons(boolean active) {
		// Popup, popup panel and left soft key are switched together, so an empty action pane
		// shows none of them.
		popup.setActive(active);
		popupPanel.setActive(active);
		leftSoftKey.setVisible(active);
	}

	public boolean onCommand(int key) {
		boolean handled = false;
		ToggleSprite button1 = ToggleSprite.of(buffer.getValue(5));
		ToggleSprite button2 = ToggleSprite.of(buffer.getValue(6));

		// Key 0 is excluded because a button with no action has command 0. The command run is the
		// selected pane button's, not key, and with an empty pane false is returned.
		if (key != 0 && (key == -46 || key == button1.command || key == button2.command)) {
			ShopController gameState = Game.getInstance().getMoreGames();
			TextBundle activeEntry = entries[items.selectedIndex];
			CString path = activeEntry.name;

			gameState.select(path);

			SelectableCardRow row = SelectableCardRow.fromObject(buffer.getValue(4));
			if (row.cardCount > 0) {
				handled = handleCommand(((ToggleSprite) row.getCard(row.selectedIndex)).command);
			}
		} else {
			handled = super.onCommand(key);
		}

		return handled;
	}

	public void onEnter() {
		super.onEnter();

		if (chipCounter != null) {
			chipCounter.setBarVisible(false);
		}

		// Entries and rows are rebuilt every time the screen is entered.
		loadEntries();
		fillRows();
	}

	private void refreshPair(SelectableCardRow list) {
		Panel scrollBar = (Panel) list.childAt(1);
		Card firstArrow = (ToggleSprite) scrollBar.childAt(0);
		Card secondArrow = (ToggleSprite) scrollBar.childAt(1);

		// The shift is relative, so repeated calls move the arrows further apart.
		firstArrow.setPosition((short) (firstArrow.x - 1), firstArrow.y);
		secondArrow.setPosition((short) (secondArrow.x + 1), secondArrow.y);
	}

	public InventoryScreen(int typeId, int resourceId) {
		super(typeId, resourceId);
		popup = new PopupController();
		popupPanel = new Attachment();
	}

	private static TextBundle[] newEntryArray(int count) {
		return new TextBundle[count];
	}

	public void onFocusGained() {
		super.onFocusGained();
		SelectableCardRow row = SelectableCardRow.fromObject(buffer.getValue(4));
		if (row.cardCount == 0) {
			setButtons(false);
		}
	}

	/**
	 * Left and right step through the entry's actions: the action pane scrolls, while the list
	 * (the focus card) keeps up and down. An open dialog gets every key.
	 */
	public boolean onKeyDown(int key) {
		if (key != 3 && key != 4 || hasActiveScreen()) {
			return false;
		}
		SelectableCardRow.fromObject(buffer.getValue(4)).scrollSelection(key == 3 ? -1 : 1);
		return true;
	}

	private void clearEntries() {
		if (entries != null) {
			// Nulls each used slot, then drops the array; release calls this first.
			for (int i = 0; i < entryCount; i++) {
				entries[i] = null;
			}
		}

		entries = null;
		entryCount = 0;
	}

}
