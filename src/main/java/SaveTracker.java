public final class SaveTracker
{
    public int savedId = -1;
    public RangeList lHandle;
    public TimerWheel saveSink;

    public static SaveTracker current()
    {
        return Game.getInstance().getAudio();
    }
    public final void reset()
    {
        this.lHandle.clear();
        this.savedId = -1;
        // saveSink is null until start runs, hence the guards. Interval 1 is restored.
        if (this.saveSink != null && this.saveSink.getSlot((byte) 10) != null)
        {
            this.saveSink.getSlot((byte) 10).duration = 1;
        }
    }
    public final void setIntervalFor(int value)
    {
        int newId;
        // Under 10000 gives 500, under 200000 gives 1000, and anything else gives 2000. For
        // example, 150000 gives 1000.
        if (value < 10000)
        {
            newId = 500;
        }
        else if (value < 200000)
        {
            newId = 1000;
        }
        else
        {
            newId = 2000;
        }
        this.savedId = newId;
        this.saveSink.getSlot((byte) 10).duration = newId;
    }

    public final void start()
    {
        // start must run before setIntervalFor or writeTo, which use saveSink and lHandle
        // unchecked.
        this.saveSink = Game.getInstance().getScore();
        this.lHandle = new RangeList(6);
        this.saveSink.setSlot((byte) 10, this.lHandle, 1);
    }
    public final void writeTo(ListPanel pool, int offset)
    {
        pool.writeInt(offset, this.savedId);
        ShortDataLayer range = pool.scrollBar;
        // The range runs from 0 to savedId, which is -1 after reset.
        this.lHandle.addRange(range, 0, this.savedId);
    }
}
