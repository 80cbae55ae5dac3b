public final class ScoreCounter extends ScoreBar
{
	public ScoreCounter(int typeId, int resourceId, int limit)
	{
		super(typeId, resourceId, limit);
	}

	/**
	 * Loads timer slot 2 (the logo animation) from the screen's entry.
	*/
	public final void onEnter()
	{
		// Key bindings are applied before the base initialization.
		KeyBindings.applyKeyBindings(1);
		super.onEnter();
		Game.getInstance().getTimers().loadSlots(this.buffer, (byte)2, 3, 1);
	}
	
	public final void onActivated(int fromTypeId)
	{
		super.onActivated(fromTypeId);
		Game.getInstance().getSounds().playSound(0);	
		Game.getInstance().getTimers().startWithoutCommand((byte)2, (byte)1);
	}
	
	public final void release()
	{
		// Clears timer slot 2, loaded in onEnter, before the base releases. The soft keys turned
		// off for the splash are bound again.
		Game.getInstance().getTimers().removeSlots((byte)2, 1);
		KeyBindings.applyKeyBindings(0);
		super.release();
	}

	
}
