public final class SaveTracker
{
    public int savedId = -1;
    public RangeList lHandle;
    public TimerWheel saveSink;

    public static SaveTracker current()
    {
        return Game.getInstance().getChipCounter();
    }
    public final void reset()
    {
        this.lHandle.clear();
        this.savedId = -1;
        // timers is null until start runs, hence the guards. Duration 1 is restored.
        if (this.saveSink != null && this.saveSink.getSlot((byte) 10) != null)
        {
            this.saveSink.getSlot((byte) 10).duration = 1;
        }
    }
    public final void setIntervalFor(int amount)
    {
        int duration;
        // Under 10000 gives 500, under 200000 gives 1000, and anything else gives 2000. For
        // example, 150000 gives 1000.
        if (amount < 10000)
        {
            duration = 500;
        }
        else if (amount < 200000)
        {
            duration = 1000;
        }
        else
        {
            duration = 2000;
        }
        this.savedId = duration;
        this.saveSink.getSlot((byte) 10).duration = duration;
    }

    public final void start()
    {
        // start must run before setDurationFor or countTo, which use timers and range unchecked.
        this.saveSink = Game.getInstance().getTimers();
        this.lHandle = new RangeList(6);
        this.saveSink.setSlot((byte) 10, this.lHandle, 1);
    }
    public final void writeTo(ListPanel panel, int target)
    {
        panel.writeInt(target, this.savedId);
        ShortDataLayer clock = panel.scrollBar;
        // The range runs from 0 to duration, which is -1 after reset.
        this.lHandle.addRange(clock, 0, this.savedId);
    }
}
