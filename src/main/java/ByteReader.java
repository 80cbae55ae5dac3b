/**
 * Reads a length-prefixed block of bytes from an ObjectBuffer into data.
 */
public final class ByteReader
{
    public byte[] data;
    
    public final ByteReader read(final ObjectBuffer objectBuffer) {
        this.data = objectBuffer.readBytes(objectBuffer.readInt());
        return this;
    }
}
