/**
 * Fills a status screen whose layout depends on the kind it was built with. Kind 7 shows the upper
 * card with a status line chosen by the player's level and a line naming the current action, then
 * sizes and centres that card. Other kinds show the lower card under a refreshed selectable row.
 * The soft-key commands and labels also depend on the kind, and enter loads the screenData that
 * onLoaded and the label methods read.
 */
public final class StatusPanel2 extends BaseScreen
{
	public StatusPanel2(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte mode)
	{
		// The final flag is true only in mode 7, and then only when BaseScreen.isEnabled()
		// allows it.
		super(context, leftSoftKey, rightSoftKey, mode, mode == 7 && BaseScreen.isEnabled());
	}

	public final void onLoaded()
	{
		final ObjectBuffer data = this.screenData.buffer;
		final boolean isMain = this.kind == 7;
		Card upper = Panel.cast(data.getValue(7));
		upper.setVisible(isMain);
		Card lower = Panel.cast(data.getValue(10));
		lower.setVisible(!isMain);

		if (isMain)
		{
			final PlayerEntity player = (PlayerEntity)Config.current().player;
			final Action action = player.currentAction();
			TextLayout statusText = TextLayout.from(data.getValue(5));
			final int percent = FixedMath.toInt(8, FixedMath.scaleDown(100, 0, player.getLevel()));
			// Status text by band: 40 to 79 gives 19, 80 and above gives 20, anything else keeps 18.
			int statusIndex = 18;
			if(percent < 40 || percent >= 80) {
				if(percent >= 80) {
					statusIndex = 20;
				}
			}  else {
				statusIndex = 19;
			}

			statusText.setText(CString.from(data.getValue(statusIndex)));
			TextLayout actionText = TextLayout.from(data.getValue(6));
			// Action names sit at entry 11 plus the action kind, so kind 0 reads entry 11 and kind
			// 4 reads entry 15.
			CString actionName = CString.from(data.getValue(11 + action.kind));
			CString line = new CString();
			// Below 40, any action except kinds 0 and 1 gets entry 17 put in front of its name.
			if (percent < 40 && action.kind != 0 && action.kind != 1) {
				line.concat(CString.from(data.getValue(17)));
			}

			line.concat(actionName);
			// Only kinds 2 to 4 add a space and the action amount.
			if (action.kind == 4 || action.kind == 3 || action.kind == 2) {
				line.concat(ByteStrings.stringToBuffer(" "));
				line.concat(new CString(action.amount));
			}

			actionText.setText(line);
			// The upper card is cut to the text's right edge and centred: a panel width of 240 and
			// a right edge of 100 give x = 70.
			int right = actionText.x + actionText.width;
			upper.setSize((short)right, upper.height);
			upper.setPosition((short)((this.panel.width - right) / 2), upper.y);
		} else {
			final SelectableCardRow row = SelectableCardRow.fromObject(data.getValue(9));
			RowRefresher.refreshRow(row, CString.from(data.getValue(21)));
			final Card second = (Panel)row.childAt(1);
			// A hidden second child leaves the row and the lower card where they were loaded.
			if (!second.visible) {
				return;
			}

			final Card first = (Panel)row.childAt(0);
			short rowHeight = ((TextLayout)row.getCard(0)).height;
			first.setSize(first.width, rowHeight);
			second.setPosition(second.x, (short)(first.height - second.height));
			row.setSize(row.width, rowHeight);
			// The first call sets y below the row; the second keeps that y and centres x.
			lower.setPosition(row.x, (short)(row.y + row.height));
			lower.setPosition((short)((this.panel.width - lower.width) / 2), lower.y);
		}
	}

	public final int getFrameFlags()
	{
		return 15;
	}

	public final int getLeftSoftCommand()
	{
		return this.kind == 7 ? -20 : 0;
	}

	public final int getRightSoftCommand()
	{
		return this.kind == 7 ? -68 : 22;
	}

	public final void enter()
	{
		super.enter();
		// Loaded only on the first enter; later enters reuse the same screenData.
		if (this.screenData == null)
		{
			this.screenData = ResourceManager.load(2293830);
		}		
	}

	public final void leave()
	{
		// Kind 1 only hides the row and does not run the base leave.
		if (this.kind == 1) {
			SelectableCardRow.fromObject(this.screenData.buffer.getValue(9)).setVisible(false);
		} else {
			super.leave();
		}
	}

	public final void refreshLabels()
	{
		super.refreshLabels();
		if (this.kind == 1)
		{
			CString text = CString.from(this.screenData.buffer.getValue(1));
			this.leftSoftKey.setLabel(text);
		}
	}

	public final CString getRightSoftLabel()
	{
		return this.kind == 7 ? CString.from(this.screenData.buffer.getValue(8)) : CString.from(this.screenData.buffer.getValue(3));
	}

	
}
