/**
 * Static helpers that treat a three-element short array as x, y and z, for creating, reading,
 * writing, copying and comparing them. Setters and create narrow their int arguments to short, so
 * values outside -32768 to 32767 wrap; for example 40000 becomes -25536.
 */
public final class ShortTriple
{
    public static short[] newTriple() {
        return new short[3];
    }
    
    public static int getX(final short[] array) {
        return array[0];
    }
    
    public static int getY(final short[] array) {
        return array[1];
    }
    
    public static int getZ(final short[] array) {
        return array[2];
    }
    
    public static void setX(final int n, final short[] array) {
        array[0] = (short)n;
    }
    
    public static void setY(final int n, final short[] array) {
        array[1] = (short)n;
    }
    
    public static short[] create(final int x, final int y, final int z) {
        final short[] array = new short[3];
        array[0] = (short)x;
        array[1] = (short)y;
        array[2] = (short)z;
        return array;
    }
    
    public static void setZ(final int n, final short[] array) {
        array[2] = (short)n;
    }
    
    /**
     * Reads three bytes in x, y, z order, passing each through Checksum.toUnsigned before the
     * cast.
     */
    public static void readFrom(final ObjectBuffer objectBuffer, final short[] array) {
        array[0] = (short)Checksum.toUnsigned(objectBuffer.readByte());
        array[1] = (short)Checksum.toUnsigned(objectBuffer.readByte());
        array[2] = (short)Checksum.toUnsigned(objectBuffer.readByte());
    }
    
    public static short[] castFrom(final Object o) {
        return (short[])o;
    }
    
    /**
     * Compares all three elements by value, unlike array equals, which compares references.
     */
    public static boolean same(final short[] array, final short[] other) {
        return other[0] == array[0] && other[1] == array[1] && other[2] == array[2];
    }
    
    /**
     * Returns target so the call can be chained; array and target may be the same array.
     */
    public static short[] copyInto(final short[] array, final short[] target) {
        target[0] = array[0];
        target[1] = array[1];
        target[2] = array[2];
        return target;
    }
}
