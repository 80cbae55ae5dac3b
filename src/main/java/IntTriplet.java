public final class IntTriplet
{

    private IntTriplet(int style, int opponent, int seat)
    {
        this.style = style;
        this.opponent = opponent;
        this.seat = seat;
    }

    public IntTriplet(int style, int opponent)
    {
        // A two-value triplet gets seat -1 (not seated).
        this(style, opponent, -1);
    }


    public final void writeTo(DataStream stream)
    {
        stream.writeInt(style);
        stream.writeInt(opponent);
        stream.writeInt(seat);
    }


    /**
     * Reads style, opponent, seat in the order writeTo writes them.
     */
    public IntTriplet(DataStream stream)
    {
        style = stream.readInt();
        opponent = stream.readInt();
        seat = stream.readInt();
    }

    public int style;
    public int opponent;
    public int seat;

}
