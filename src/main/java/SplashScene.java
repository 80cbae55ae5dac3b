public final class SplashScene extends TableSection
{

    public SplashScene(byte seat)
    {
        super(seat);
    }


    /**
     * The holder is released before super.setup, so nothing from it may be used afterwards.
     */
    public final void setup()
    {
        SlotHolder holder = ResourceManager.load(1376298);
        ObjectBuffer buffer = holder.buffer;
        initViews(132, 84);
        buffer.getValue(167);
        ResourceManager.release(holder);
        super.setup();
    }


    /**
     * Counts this section's label up to the item's chips.
     */
    public final void countChips(Item item)
    {
        SaveTracker tracker = SaveTracker.current();
        tracker.countTo(label, item.chips);
    }


    public final void release()
    {
        super.release();
    }
}
