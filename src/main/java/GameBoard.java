/**
 * Shows achievement or stat rows for the category picked in the item list. onEnter arranges the
 * list cards, then builds the rows for the current selection. Later selection events forwarded by
 * onWidgetEvent rebuild them. Each rebuild releases the old TableSeatView rows, then buildRows
 * makes one view per entry from buffer titles and tracker values. It registers each view with
 * rowPanel as a card and stacks it by its height. rowCount and rows are kept together so that
 * release and the next rebuild free exactly the views that were made.
 */
public final class GameBoard extends LockableItem {
	public int rowCount;
	public TableSeatView[] rows;
	public SelectableCardRow rowPanel;

	/**
	 * Skips a null array; otherwise count must not exceed its length. Each view is detached from
	 * its parent before its views are released, and its slot is nulled.
	 */
	public static void releaseRows(TableSeatView[] views, int count) {
		if(views != null) {
			for(int index = 0; index < count; ++index) {
				if(views[index] != null) {
					views[index].setParent((Panel)null);
					views[index].releaseViews();
					views[index] = null;
				}
			}

		}
	}

	/**
	 * Overwrites text with the number and appends a percent sign when asked, so 42 gives "42" or
	 * "42%".
	 */
	private static void writeValue(CString text, int value, boolean percent) {
		text.copyFrom(new CString(value));
		if(percent) {
			text.concat(ByteStrings.stringToBuffer("%"));
		}

	}

	public final boolean onWidgetEvent(Card source, int event, int value) {
		this.rowPanel.handleEvent(source, event, value);
		// The row panel always handles the event first. Rows are rebuilt only when event -111
		// comes from the category list and its selection has actually moved.
		if(event == -111) {
			if(source == this.items && this.items.selectedIndex != this.cursor) {
				this.cursor = this.items.selectedIndex;
				this.showCategory((byte)this.cursor);
			}
		}

		return super.onWidgetEvent(source, event, value);
	}

	// Rebuilds the rows for the selected category.
	private void showCategory(byte category) {
		// The old rows are released using rowCount as their count, so rowCount must always equal
		// the length of rows. A category outside 0 to 3 leaves rows null and rowCount unchanged.
		releaseRows(this.rows, this.rowCount);
		this.rows = null;
		if(category == 0) {
			this.rowCount = 6;
			this.createRows(6, 7, 0, this.buffer, this.rowPanel, true);
		} else if(category == 1) {
			this.rowCount = 7;
			this.createRows(7, 13, 6, this.buffer, this.rowPanel, true);
		} else if(category == 2) {
			this.rowCount = 5;
			this.createRows(5, 20, 13, this.buffer, this.rowPanel, true);
		} else if(category == 3) {
			this.rowCount = 2;
			this.createRows(2, 25, 18, this.buffer, this.rowPanel, true);
		}

		this.rowPanel.layoutCards();
	}

	/**
	 * Titles come from buffer slots titleIndex onward and stat codes from statIndex onward. For
	 * category 1, titles 13 to 19 pair with codes 6 to 12.
	 */
	private void createRows(int count, int titleIndex, int statIndex, ObjectBuffer buffer, SelectableCardRow row, boolean current) {
		this.rows = new TableSeatView[count];

		for(int index = 0; index < this.rows.length; ++index) {
			this.rows[index] = null;
		}

		buildRows(count, titleIndex, statIndex, buffer, row, this.rows, current);
	}

	public final void release() {
		releaseRows(this.rows, this.rowCount);
		this.rows = null;
		super.release();
	}

	public final void loadItems() {
		super.loadItems();
		// The row panel is buffer slot 4, read only after super.loadItems has run.
		this.rowPanel = SelectableCardRow.fromObject(this.buffer.getValue(4));
	}

	public final void onEnter() {
		super.onEnter();
		CardLayout.arrangeCards(this.items, this.cursor);
		this.rowPanel.centered = false;
		// Rows are built from items.selectedIndex, while the list cards are arranged from cursor.
		this.showCategory((byte)this.items.selectedIndex);
	}

	public GameBoard(int typeId, int resourceId) {
		super(typeId, resourceId);
	}

	/**
	 * With current true, values come from getCurrentValue and views use width 123 and the true
	 * flag. Otherwise they come from getStatValue with width 111. The row's card count is set
	 * before any card is placed, and views must hold at least count slots.
	 */
	public static void buildRows(int count, int titleIndex, int statIndex, ObjectBuffer buffer, SelectableCardRow row, TableSeatView[] views, boolean current) {
		AchievementTracker tracker = Game.getInstance().getAchievements();
		row.setMaxCards(count);
		row.cardCount = count;

		for(int index = 0; index < count; ++index) {
			CString title = CString.from(buffer.getValue(titleIndex + index));
			CString value = new CString();
			int code = statIndex + index;
			boolean percent = AchievementTracker.isPercent(code, current);
			int amount;
			if(current) {
				amount = tracker.getCurrentValue((byte)code);
			} else {
				amount = tracker.getStatValue((byte)code);
			}

			writeValue(value, amount, percent);
			TableSeatView view = new TableSeatView();
			view.acquireResources();
			if(current) {
				view.addViews(title, value, (short)123, (short)10, true);
			} else {
				view.addViews(title, value, (short)111, (short)10, false);
			}

			// Views stack by their own height, so with height 20 the view at index 2 sits at y 40.
			view.setPosition((short)0, (short)(index * view.height));
			views[index] = view;
			view.setParent((Panel)row.childAt(0));
			row.setCard(index, view);
		}

	}
}
