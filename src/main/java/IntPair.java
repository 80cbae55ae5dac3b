/**
 * Static helpers that treat an int array's first two elements as a pair.
 */
public final class IntPair
{
    public static int getSecond(final int[] array) {
        return array[1];
    }
    
    public static int[] asIntArray(final Object o) {
        return (int[])o;
    }
    
    public static int getFirst(final int[] array) {
        return array[0];
    }
}
