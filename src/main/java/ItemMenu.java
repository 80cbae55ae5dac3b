/**
 * Shows a number that animates toward a target index; open() then load() must run before the other
 * methods use the panels.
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
		// Clears score id 10, the id applyTarget sends its event with, then detaches the selected
		// panel.
		Game.getInstance().getScore().clear((byte)10);
		this.list = null;
		if (this.selected != null)
		{
			this.selected.attach((Panel)null);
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
		final PlayerState settings = Game.getInstance().getSettings();
		// -1 means no pending index, so the current one is used.
		int index = settings.pending;
		if (index == -1)
		{
			index = settings.current;
		}

		return index;
	}

	public final void select(Panel panel)
	{
		this.selected.attach(panel);
		this.updateText();
	}

	private void applyTarget(boolean useTarget)
	{
		if (!this.isAtTarget(useTarget))
		{
			final Feedback feedback = Feedback.getInstance();
			final int target = useTarget ? this.getTargetIndex() : Game.getInstance().getSettings().current;
			// Feedback gets the distance from the shown number to the target, e.g. target 7 while
			// 3 is shown gives 4.
			feedback.setValue(target - this.list.getText().toInt());
			feedback.animate(this.list, target);
			Game.getInstance().getScore().sendEvent((byte)10, (byte)1, -72);
		}
	}

	private boolean isAtTarget(boolean useTarget)
	{
		final int target = useTarget ? this.getTargetIndex() : Game.getInstance().getSettings().current;
		return target - this.list.getText().toInt() == 0;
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
		// cursor may be null here; selected is not checked and must be loaded.
		if (this.cursor != null)
		{
			this.cursor.setEnabled(active);
		}
	}
	
	public final void setSelectedActive(boolean active)
	{
		this.selected.setEnabled(active);
	}
	
	
	
	public final void load()
	{
		this.selected = Panel.cast(this.window.selected.getValue(1));
		final TextLayout layout = TextLayout.cast(this.window.selected.getValue(3));
		final Object cursorData = this.window.selected.getValue(2);
		this.cursor = Panel.cast(cursorData);
		this.extra = Panel.cast(this.window.selected.getValue(4));
		this.list = new ListPanel(layout);
	}
	
	
	
	public final void refreshState()
	{
		if (Game.getInstance().getScore().isPending((byte)5))
		{
			this.list.setText(CString.from(this.window.selected.getValue(0)));
			Game.getInstance().getScore().bind((byte)5, this.cursor, 0);
		}

		if (Game.getInstance().getScore().isPending((byte)4))
		{
			Game.getInstance().getScore().bind((byte)4, this.selected, 0);
			Game.getInstance().getScore().bind((byte)4, this.extra, 1);
		}
	}
}
