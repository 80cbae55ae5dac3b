public final class IntTriplet
{

    private IntTriplet(int i, int j, int k)
    {
        column = i;
        row = j;
        depth = k;
    }

    public IntTriplet(int i, int j)
    {
        // A two-value triplet gets depth -1.
        this(i, j, -1);
    }


    public final void writeTo(DataStream stream)
    {
        stream.writeInt(column);
        stream.writeInt(row);
        stream.writeInt(depth);
    }


    /**
     * Reads column, row, depth in the order writeTo writes them.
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
