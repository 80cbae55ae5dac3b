/**
 * The bankroll of the menus: a number that counts toward the player's score; open() then load()
 * must run before the other methods use the panels.
 */
public final class ItemMenu extends EventHandler
{
	public SlotHolder resource;
	public ListPanel number;
	public Panel icon;
	public Panel bar;
	public Panel lowerBar;

	public final void open()
	{
		this.resource = ResourceManager.load(917532);
	}

	public final void close()
	{
		// Clears timer slot 10, the slot applyTarget starts, then detaches the bar.
		Game.getInstance().getTimers().detachSlot((byte)10);
		this.number = null;
		if (this.bar != null)
		{
			this.bar.setParent((Panel)null);
			this.bar = null;
		}

		ResourceManager.release(this.resource);
	}

	public final void updateText()
	{
		this.number.setText(new CString(this.getShownScore()));
	}

	private int getShownScore()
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

	public final void attachTo(Panel panel)
	{
		this.bar.setParent(panel);
		this.updateText();
	}

	private void applyTarget(boolean useTarget)
	{
		if (!this.isAtTarget(useTarget))
		{
			final SaveTracker feedback = SaveTracker.current();
			final int target = useTarget ? this.getShownScore() : Game.getInstance().getPlayerState().score;
			// Feedback gets the distance from the shown number to the target, e.g. target 7 while
			// 3 is shown gives 4.
			feedback.setDurationFor(target - this.number.getText().parseInt());
			feedback.countTo(this.number, target);
			Game.getInstance().getTimers().startSlot((byte)10, (byte)1, -72);
		}
	}

	private boolean isAtTarget(boolean useTarget)
	{
		final int target = useTarget ? this.getShownScore() : Game.getInstance().getPlayerState().score;
		return target - this.number.getText().parseInt() == 0;
	}

	
	public final void countToScore()
	{
		this.applyTarget(false);
	}
	
	public final void countUpFromZero()
	{
		// Starting from 0 makes the animation run the whole way up to the target.
		this.number.setText(new CString(0));
		this.applyTarget(true);
	}
	
	public final boolean isAtTargetState()
	{
		return this.isAtTarget(false);
	}
	
	public final void setIconVisible(boolean active)
	{
		// icon may be null here; bar is not checked and must be loaded.
		if (this.icon != null)
		{
			this.icon.setVisible(active);
		}
	}
	
	public final void setBarVisible(boolean active)
	{
		this.bar.setVisible(active);
	}
	
	
	
	public final void load()
	{
		this.bar = Panel.cast(this.resource.buffer.getValue(1));
		final TextLayout layout = TextLayout.from(this.resource.buffer.getValue(3));
		this.icon = Panel.cast(this.resource.buffer.getValue(2));
		this.lowerBar = Panel.cast(this.resource.buffer.getValue(4));
		this.number = new ListPanel(layout);
	}
	
	
	
	public final void refreshState()
	{
		if (Game.getInstance().getTimers().hasSlot((byte)5))
		{
			this.number.setText(CString.from(this.resource.buffer.getValue(0)));
			Game.getInstance().getTimers().addToSlot((byte)5, this.icon, 0);
		}

		if (Game.getInstance().getTimers().hasSlot((byte)4))
		{
			Game.getInstance().getTimers().addToSlot((byte)4, this.bar, 0);
			Game.getInstance().getTimers().addToSlot((byte)4, this.lowerBar, 1);
		}
	}
}
