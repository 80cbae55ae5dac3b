public final class InventoryScreen extends LockableItem {

	public int selectedButton;
	public TextBundle[] entries = null;
	public int entryCount;

	public boolean onKeyEvent(Card sender, int type, int key) {
		boolean handled = super.onKeyEvent(sender, type, key);

		// Type -127 with key 1 on the focused list row shows that entry. Type -128 with key 0 from
		// the action pane saves the pane's selection and clears that button's state.
		if (type == -127 && key == 1) {

			int selected = itemList.selectedIndex;
			if (selected != -1 && sender == itemList.get(selected)) {
				selectEntry(selected);
			}
		} else if (type == -128 && sender == actionPane && key == 0) {

			Item pane = Item.cast(layoutData.getValue(4));
			selectedButton = pane.selectedIndex;

			pane.get(selectedButton).setState(false, false);
		}

		return handled;
	}

	/**
	 * The entry count is at layout entry 10. The per-entry texts start at 12, 16 and 24, and
	 * titles come from the list rows.
	 */
	private void loadEntries() {
		ObjectBuffer data = this.layoutData;
		int count = data.getInt(10);
		entries = newEntryArray(count);
		entryCount = count;

		TextBundle bundle;
		CString emptyText = new CString();
		for (int i = 0; i < count; i++) {
			CString value1 = CString.from(data.getValue(12 + i));
			CString value2 = CString.from(data.getValue(16 + i));
			CString value3 = CString.from(data.getValue(24 + i));
			TextLayout titleLabel = (TextLayout) itemList.get(i).getChild(0);
			CString title = titleLabel.text;
			bundle = new TextBundle(value1, value3, emptyText, title, value2);
			entries[i] = bundle;
		}
		filterEntries();

		// The two overlay sprites stay visible only when more than one item is unlocked and more
		// than one entry survives filtering.
		if (Game.getInstance().getGameState().unlockedCount > 1 && entryCount > 1) {
			return;
		}

		StatefulSprite.cast(data.getValue(28)).setVisible(false);
		StatefulSprite.cast(data.getValue(29)).setVisible(false);
	}

	/**
	 * Keeps only unlocked entries, ordered like gameState.unlockedItems. Unlocked ids with no
	 * entry are skipped, and dropped entries are nulled in the old array.
	 */
	private void filterEntries() {
		ShopController gameState = Game.getInstance().getGameState();
		TextBundle[] all = entries;
		int allCount = entryCount;
		CString[] unlocked = gameState.unlockedItems;
		int unlockCount = gameState.unlockedCount;
		TextBundle[] sorted = newEntryArray(allCount);
		int written = 0;

		for (int i = 0; i < unlockCount; i++) {
			TextBundle found = findEntry(entries, entryCount, unlocked[i]);
			if (found != null) {
				sorted[written++] = found;
			}
		}

		for (int i = 0; i < allCount; i++) {
			TextBundle seen = findEntry(sorted, entryCount, all[i].id);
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
	 * Skips null slots and returns the first entry whose id has matching text, or null.
	 */
	private TextBundle findEntry(TextBundle[] entries, int count, CString target) {
		TextBundle current;
		for (int i = 0; i < count; i++) {
			current = entries[i];
			if (current == null || !current.id.equalsText(target)) {
				continue;
			}
			return current;
		}
		return null;
	}

	public void clearOverlay() {
		overlay = null;
	}

	public void release() {
		clearEntries();
		super.release();
	}

	private void selectEntry(int selected) {
		TextBundle bundle = entries[selected];
		ObjectBuffer data = this.layoutData;
		TextLayout header = TextLayout.from(data.getValue(7));
		header.setText(new CString(bundle.title));

		// A header shorter than 20 is centred vertically. Example: height 12 gives y 4. Taller
		// headers sit at y 0.
		if (header.height >= 20) {
			header.setPosition(header.posX, (short)0);
		} else {
			short y = (short)((20 - header.height) / 2);
			header.setPosition(header.posX, y);
		}

		TextLayout levelLabel = TextLayout.from(data.getValue(9));
		CString levelName = new CString(bundle.description);
		levelLabel.setText(levelName);

		Item row = Item.cast(data.getValue(4));
		ToggleSprite button1 = ToggleSprite.cast(data.getValue(5));
		ToggleSprite button2 = ToggleSprite.cast(data.getValue(6));

		// Both action buttons are taken out of the row and reinserted only when their action code
		// is non-zero, button1 first. A code of 0 therefore means no button.
		ShopController gameState = Game.getInstance().getGameState();
		if (button1.attached) {
			ListUtil.removeItem(row, 0);
		}
		if (button2.attached) {
			ListUtil.removeItem(row, 0);
		}

		int count = 0;
		int locked = gameState.firstActionFor(bundle.id);
		button1.keyCode = (short)(byte)locked;
		if (locked != 0) {
			ListUtil.insertItem(row, button1, count++);
		}

		locked = gameState.secondActionFor(bundle.id);
		button2.keyCode = (short)(byte)locked;
		if (locked != 0) {
			ListUtil.insertItem(row, button2, count);
		}

		if (row.size() > 0) {
			for (int i = 0; i < row.size(); i++) {
				row.get(i).setSelected(false);
			}

			// selectedButton picks the focused button and is then reset to 0 for the next entry.
			row.select(selectedButton, false);
			row.get(selectedButton).setSelected(true);
			row.layout();

			popup.focus((Card) row.get(selectedButton));

			attachment.place(row.get(selectedButton), row.variant);
			selectedButton = 0;

			setButtons(true);
		} else {
			setButtons(false);
		}
	}

	private void newEntryArrayFill() {
		Item row = itemList;
		TextBundle[] entries = this.entries;
		int count = entryCount;
		int targetCount = row.size();
		int buttonCount = SinTable.max(count, targetCount);
		int extraButtons = 0;

		// The first count rows get labels. Surplus rows are removed from the end. Example: 5 rows
		// and 3 entries remove index 4, then index 3.
		for (int i = 0; i < buttonCount; i++) {
			if (i < count) {
				TextLayout button = (TextLayout) row.get(i).getChild(0);
				button.setText(new CString(entries[i].label));
				continue;
			}

			ListUtil.removeItem(row, targetCount - extraButtons - 1);
			extraButtons++;
		}

		row.setVisibleCount(count);

		Item pane = Item.cast(layoutData.getValue(4));
		int startSlot = 0;
		int selectedIndex = selectedButton;
		scrollState = ListPanel.create(pane, startSlot, selectedIndex);

		LayoutHelper.apply(row, screenLayout);

		refreshPair(row);
		row.refresh();
	}

	private boolean handleCommand(int type) {
		boolean handled = true;
		int dx = -36;
		switch (type) {
			default:
				handled = super.onKeyPress(type);
				break;
			case -35:
				dx = -37;
			// Case -35 falls through with dx -37. Case -34 uses -36.
			case -34:
				arrangeCards(dx, -68, 17, false);
				break;
			case -30:
				CString path = CString.from(layoutData.getValue(11));
				showText(path);
		}

		return handled;
	}

	private void setButtons(boolean active) {
		popup.setActive(active);
		attachment.setActive(active);
		hint.setActive(active);
	}

	public boolean onKeyPress(int key) {
		boolean handled = false;
		ToggleSprite button1 = ToggleSprite.cast(layoutData.getValue(5));
		ToggleSprite button2 = ToggleSprite.cast(layoutData.getValue(6));

		// Key 0 is excluded because an absent button has keyCode 0. The entry's id is selected in
		// the game state before the focused button's command runs.
		if (key != 0 && (key == -46 || key == button1.keyCode || key == button2.keyCode)) {
			ShopController gameState = Game.getInstance().getGameState();
			TextBundle activeEntry = entries[itemList.selectedIndex];
			CString path = activeEntry.id;

			gameState.select(path);

			Item row = Item.cast(layoutData.getValue(4));
			if (row.size() > 0) {
				handled = handleCommand(row.get(row.selectedIndex).keyCode);
			}
		} else {
			handled = super.onKeyPress(key);
		}

		return handled;
	}

	public void exit() {
		super.exit();

		if (overlay != null) {
			overlay.setVisible(false);
		}

		// Entries and rows are rebuilt on every exit.
		loadEntries();
		newEntryArrayFill();
	}

	private void refreshPair(Item group) {
		Panel row = (Panel) group.getChild(1);
		Card iconTop = (ToggleSprite) row.getChild(0);
		Card iconBottom = (ToggleSprite) row.getChild(1);

		// The shift is relative, so repeated calls move the icons further apart.
		iconTop.setPosition((short) (iconTop.posX - 1), iconTop.y);
		iconBottom.setPosition((short) (iconBottom.posX + 1), iconBottom.y);
	}

	public InventoryScreen(int width, int height) {
		super(width, height);
		popup = new PopupController();
		attachment = new Attachment();
	}

	private static TextBundle[] newEntryArray(int count) {
		return new TextBundle[count];
	}

	public void selectNext() {
		super.selectNext();
		Item row = Item.cast(layoutData.getValue(4));
		if (row.size() == 0) {
			setButtons(false);
		}
	}

	private void clearEntries() {
		if (entries != null) {
			for (int i = 0; i < entryCount; i++) {
				entries[i] = null;
			}
		}

		entries = null;
		entryCount = 0;
	}

}
