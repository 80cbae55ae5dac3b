public final class SplashScene extends TableSection
{

    public SplashScene(byte type)
    {
        super(type);
    }


    /**
     * The holder is released before super.prepare, so nothing from it may be used afterwards.
     */
    public final void prepare()
    {
        SlotHolder holder = ResourceManager.load(1376298);
        ObjectBuffer buffer = holder.owner;
        setSize(132, 84);
        buffer.getValue(167);
        ResourceManager.release(holder);
        super.prepare();
    }


    /**
     * Records the item id under this section's label.
     */
    public final void onEvent(Item item)
    {
        SaveTracker tracker = SaveTracker.current();
        tracker.writeTo(label, item.id);
    }


    public final void dispose()
    {
        super.dispose();
    }
}
