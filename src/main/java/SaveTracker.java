public final class SaveTracker
{
    public int duration = -1;
    public RangeList range;
    public TimerWheel timers;

    public static SaveTracker current()
    {
        return Game.getInstance().getChipCounter();
    }
    public final void reset()
    {
        this.range.clear();
        this.duration = -1;
        // timers is null until start runs, hence the guards. Duration 1 is restored.
        if (this.timers != null && this.timers.getSlot((byte) 10) != null)
        {
            this.timers.getSlot((byte) 10).duration = 1;
        }
    }
    public final void setDurationFor(int amount)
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
        this.duration = duration;
        this.timers.getSlot((byte) 10).duration = duration;
    }

    public final void start()
    {
        // start must run before setDurationFor or countTo, which use timers and range unchecked.
        this.timers = Game.getInstance().getTimers();
        this.range = new RangeList(6);
        this.timers.setSlot((byte) 10, this.range, 1);
    }
    public final void countTo(ListPanel panel, int target)
    {
        panel.prepareCount(target, this.duration);
        ShortDataLayer clock = panel.clock;
        // The range runs from 0 to duration, which is -1 after reset.
        this.range.addRange(clock, 0, this.duration);
    }
}
