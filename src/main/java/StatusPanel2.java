/**
 * Mode 7 shows the status card with the action line; every other mode shows the card row instead.
 */
public final class StatusPanel2 extends BaseScreen
{
	public StatusPanel2(GameContext3 context, EntityWrapper source, EntityWrapper target, byte mode)
	{
		// The final flag is true only in mode 7, and then only when BaseScreen.isSupported()
		// allows it.
		super(context, source, target, mode, mode == 7 && BaseScreen.isSupported());
	}

	public final void layoutItems()
	{
		final ObjectBuffer data = this.screen.selected;
		final boolean isMain = this.mode == 7;
		final boolean showStatus = isMain;
		Card upper = Panel.cast(data.getValue(7));
		upper.setEnabled(isMain);
		Card lower = Panel.cast(data.getValue(10));
		lower.setEnabled(!isMain);

		if (showStatus)
		{
			final PlayerEntity player = (PlayerEntity)Engine.getInstance().player;
			final Action action = player.getAction();
			TextLayout statusText = TextLayout.cast(data.getValue(5));
			// Level times 100, converted from fixed point to a whole percent.
			final int percent = FixedMath.toInteger(8, FixedMath.multiply(100, player.getLevel()));
			// Status text by band: 40 to 79 gives 19, above 80 gives 20, anything else keeps 18.
			int statusIndex = 18;
			if(percent < 40 || percent >= 80) {
				if(percent > 80) {
					statusIndex = 20;
				}
			}  else {
				statusIndex = 19;
			}

			statusText.setText(CString.from(data.getValue(statusIndex)));
			TextLayout actionText = TextLayout.cast(data.getValue(6));
			// Action names are stored from index 11 on, one per action type.
			CString actionName = CString.from(data.getValue(11 + action.type));
			CString line = new CString();
			if (percent < 40 && action.type != 0 && action.type != 1) {
				line.append(CString.from(data.getValue(17)));
			}

			line.append(actionName);
			// Only types 2, 3 and 4 carry a value, shown after a space.
			if (action.type == 4 || action.type == 3 || action.type == 2) {
				line.append(ByteStrings.fromString(" "));
				line.append(new CString(action.value));
			}

			actionText.setText(line);
			// right is the text's far edge; the card gets half of what remains, e.g. width 200 and
			// right 80 give 60.
			int right = actionText.y + actionText.width;
			upper.setOffset(upper.posX, (short)right);
			upper.setCoord(upper.posY, (short)((this.container.width - right) / 2));
		} else {
			final SelectableCardRow row = SelectableCardRow.fromObject(data.getValue(9));
			RowRefresher.refreshRow(row, CString.from(data.getValue(21)));
			final Card second = (Panel)row.getCard(1);
			// With the second card hidden, the row stays as refreshed and the lower card is not
			// moved.
			if (second.hidden) {
				return;
			}

			final Card first = (Panel)row.getCard(0);
			short rowWidth = ((TextLayout)row.getLayout(0)).width;
			first.setOffset(first.posX, rowWidth);
			second.setCoord(second.posY, (short)(first.width - second.width));
			row.setOffset(row.posX, rowWidth);
			lower.setOffset(row.posX, (short)(row.y + row.width));
			lower.setCoord(lower.posY, (short)((this.container.width - lower.width) / 2));
		}
	}

	public final int getHeight()
	{
		return 15;
	}

	public final int getOffsetX()
	{
		return this.mode == 7 ? -20 : 0;
	}

	public final int getOffsetY()
	{
		return this.mode == 7 ? -68 : 22;
	}

	public final void onEnter()
	{
		super.onEnter();
		if (this.screen == null)
		{
			// Loaded once and kept across later entries.
			this.screen = ResourceManager.load(2293830);
		}		
	}

	public final void onBack()
	{
		// In mode 1, back closes the row rather than leaving the screen.
		if (this.mode == 1) {
			SelectableCardRow.fromObject(this.screen.selected.getValue(9)).close();
		} else {
			super.onBack();
		}
	}

	public final void onExit()
	{
		super.onExit();
		if (this.mode == 1)
		{
			CString text = CString.from(this.screen.selected.getValue(1));
			this.title.setText(text);
		}
	}

	public final CString getIcon()
	{
		return this.mode == 7 ? CString.from(this.screen.selected.getValue(8)) : CString.from(this.screen.selected.getValue(3));
	}

	
}
