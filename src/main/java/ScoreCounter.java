public final class ScoreCounter extends ScoreBar
{
	public ScoreCounter(int x, int y, int size)
	{
		super(x, y, size);
	}

	/**
	 * Initializes the item and adds it to the scoreboard of the screen.
	*/
	public final void initialize()
	{
		// Key bindings are applied before the base initialization.
		KeyBindings.applyKeyBindings(1);
		super.initialize();
		Game.getInstance().getScore().register(this.slot, (byte)2, 3, 1);
	}
	
	public final void refresh()
	{
		super.refresh();
		Game.getInstance().getFont().setStyle(0);	
		Game.getInstance().getScore().setFlag((byte)2, (byte)1);
	}
	
	public final void release()
	{
		// Clears the flag refresh sets, before the base releases.
		Game.getInstance().getScore().resetFlag((byte)2, 1);
		super.release();
	}

	
}
