/**
 * The bankroll of the menus: a number that counts toward the player's score; open() then load()
 * must run before the other methods use the panels.
 */
public final class ItemMenu extends EventHandler
{
	public SlotHolder window;
	public ListPanel list;
	public Panel cursor;
	public Panel selected;
	public Panel extra;

	public final void open()
	{
		this.window = ResourceManager.load(917532);
	}

	public final void close()
	{
		// Clears timer slot 10, the slot applyTarget starts, then detaches the bar.
		Game.getInstance().getTimers().detachSlot((byte)10);
		this.list = null;
		if (this.selected != null)
		{
			this.selected.setParent((Panel)null);
			this.selected = null;
		}

		ResourceManager.release(this.window);
	}

	public final void updateText()
	{
		this.list.setText(new CString(this.getTargetIndex()));
	}

	private int getTargetIndex()
	{
		final PlayerState player = Game.getInstance().getPlayerState();
		// -1 means no previous score, so the current one is used.
		int score = player.previousScore;
		if (score == -1)
		{
			score = player.score;
		}

		return score;
	}

	public final void select(Panel panel)
	{
		this.selected.setParent(panel);
		this.updateText();
	}

	private void applyTarget(boolean useTarget)
	{
		if (!this.isAtTarget(useTarget))
		{
			final SaveTracker feedback = SaveTracker.current();
			final int target = useTarget ? this.getTargetIndex() : Game.getInstance().getPlayerState().score;
			// Feedback gets the distance from the shown number to the target, e.g. target 7 while
			// 3 is shown gives 4.
			feedback.setDurationFor(target - this.list.getText().parseInt());
			feedback.countTo(this.list, target);
			Game.getInstance().getTimers().startSlot((byte)10, (byte)1, -72);
		}
	}

	private boolean isAtTarget(boolean useTarget)
	{
		final int target = useTarget ? this.getTargetIndex() : Game.getInstance().getPlayerState().score;
		return target - this.list.getText().parseInt() == 0;
	}

	
	public final void clearEntries()
	{
		this.applyTarget(false);
	}
	
	public final void clearAndScroll()
	{
		// Starting from 0 makes the animation run the whole way up to the target.
		this.list.setText(new CString(0));
		this.applyTarget(true);
	}
	
	public final boolean isAtTargetState()
	{
		return this.isAtTarget(false);
	}
	
	public final void setCursorActive(boolean active)
	{
		// icon may be null here; bar is not checked and must be loaded.
		if (this.cursor != null)
		{
			this.cursor.setVisible(active);
		}
	}
	
	public final void setSelectedActive(boolean active)
	{
		this.selected.setVisible(active);
	}
	
	
	
	public final void load()
	{
		this.selected = Panel.cast(this.window.buffer.getValue(1));
		final TextLayout layout = TextLayout.from(this.window.buffer.getValue(3));
		this.cursor = Panel.cast(this.window.buffer.getValue(2));
		this.extra = Panel.cast(this.window.buffer.getValue(4));
		this.list = new ListPanel(layout);
	}
	
	
	
	public final void refreshState()
	{
		if (Game.getInstance().getTimers().hasSlot((byte)5))
		{
			this.list.setText(CString.from(this.window.buffer.getValue(0)));
			Game.getInstance().getTimers().addToSlot((byte)5, this.cursor, 0);
		}

		if (Game.getInstance().getTimers().hasSlot((byte)4))
		{
			Game.getInstance().getTimers().addToSlot((byte)4, this.selected, 0);
			Game.getInstance().getTimers().addToSlot((byte)4, this.extra, 1);
		}
	}
}
