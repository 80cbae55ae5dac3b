public final class TimerSlot
{

    /**
     * Descends through child 0 until it reaches a ShortDataLayer. Every node on the way must be a
     * ChildContainer. When the range is empty, the first node is null or the samples are null,
     * looping keeps its old value.
     */
    public final void setRange(RangeList newRange)
    {
        range = newRange;
        if(newRange.getChildCount() == 0)
            return;
        EventHandler node = newRange.getChild(0);
        if(node == null)
            return;
        do
        {
            if(node instanceof ShortDataLayer)
                break;
            node = ((ChildContainer) (node)).getChild(0);
        } while(true);
        ShortDataLayer sample = (ShortDataLayer)node;
        short samples[] = sample.track;
        if(samples == null)
            return;
        else
            looping = SampleCodec.hasLoop(samples);
    }

    public RangeList range;
    public int command;
    public byte id;
    public TimerSlot prev;
    public TimerSlot next;
    public int duration;
    public boolean looping;

    public TimerSlot(byte id)
    {
        this.id = id;
        command = 10;
    }
}
