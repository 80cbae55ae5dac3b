public final class IntTriplet
{

    private IntTriplet(int style, int opponent, int seat)
    {
        this.column = style;
        this.row = opponent;
        this.depth = seat;
    }

    public IntTriplet(int style, int opponent)
    {
        // A two-value triplet gets seat -1 (not seated).
        this(style, opponent, -1);
    }


    public final void writeTo(DataStream stream)
    {
        stream.writeInt(column);
        stream.writeInt(row);
        stream.writeInt(depth);
    }


    /**
     * Reads style, opponent, seat in the order writeTo writes them.
     */
    public IntTriplet(DataStream stream)
    {
        column = stream.readInt();
        row = stream.readInt();
        depth = stream.readInt();
    }

    public int column;
    public int row;
    public int depth;

}
