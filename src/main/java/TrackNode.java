public final class TrackNode
{

    /**
     * Descends through child 0 until it reaches a SampleNode. Every node on the way must be a
     * HandlerContainer. When the range is empty, the first node is null or the samples are null,
     * loops keeps its old value.
     */
    public final void attachRange(TrackRange newRange)
    {
        range = newRange;
        if(newRange.count() == 0)
            return;
        EventHandler node = newRange.get(0);
        if(node == null)
            return;
        do
        {
            if(node instanceof SampleNode)
                break;
            node = ((HandlerContainer) (node)).getChild(0);
        } while(true);
        SampleNode sample = (SampleNode)node;
        short samples[] = sample.samples;
        if(samples == null)
            return;
        else
            loops = SampleCodec.hasLoop(samples);
    }

    public TrackRange range;
    public int weight;
    public byte kind;
    public TrackNode prev;
    public TrackNode next;
    public int id;
    public boolean loops;

    public TrackNode(byte kind)
    {
        this.kind = kind;
        weight = 10;
    }
}
