public final class ByteUtils
{

    public static short cardIndex(byte card)
    {
        // Suit times 13 plus rank, so suit 2 and rank 5 give 31. Results stay distinct while
        // rank is 0 to 12.
        return (short)((short)BitPacking.suitOf(card) * 13 + (short)Rank.of(card));
    }

    /**
     * Compares rank only and returns 1, 0 or -1.
     */
    public static short compare(byte first, byte second)
    {
        if(Rank.of(first) > Rank.of(second))
            return 1;
        return Rank.of(first) >= Rank.of(second) ? (short)0 : -1;
    }

    public static void copyBytes(byte source[], byte target[], int length)
    {
        for(int j = 0; j < length; j++)
            target[j] = source[j];

    }

    /**
     * Fills with -1. length must not exceed the array.
     */
    public static void fillBytes(byte target[], int length)
    {
        for(int j = 0; j < length; j++)
            target[j] = -1;

    }
}
