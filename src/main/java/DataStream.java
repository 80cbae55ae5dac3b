/**
 * One fixed-size block of a save record (a NodeGroup child). Big-endian values are read and
 * written at pos. In the record the block is a byte saying whether it holds data, then its bytes;
 * data[0] keeps that byte, so the values start at 1.
 */
public final class DataStream {
    public byte[] data;
    public int pos;
    // holds data: read from a record that had it, or written since
    public boolean loaded;
    // written since it was loaded, so the record must be written out
    public boolean dirty;

    public DataStream(int size) {
        data = new byte[size + 1];
        rewind();
    }

    public final int getSize() {
        return data.length;
    }

    public final void rewind() {
        pos = 1;
    }

    /**
     * True marks the block as holding data and pending a write; false marks it empty and clean.
     */
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
        loaded = dirty;
    }

    public final void clear() {
        for (int i = 1; i < data.length; i++) {
            data[i] = 0;
        }
        rewind();
    }

    public final void readFrom(RecordBuffer buf) {
        buf.readInto(data, data.length);
        loaded = data[0] != 0;
    }

    public final void writeTo(RecordBuffer buf) {
        data[0] = (byte) (loaded ? 1 : 0);
        buf.writeFrom(data, data.length);
    }

    public final byte readByte() {
        return data[pos++];
    }

    public final void writeByte(byte value) {
        data[pos++] = value;
    }

    public final boolean readBoolean() {
        return readByte() != 0;
    }

    public final void writeBoolean(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    public final short readShort() {
        int high = readByte() & 0xff;
        return (short) (high << 8 | readByte() & 0xff);
    }

    public final void writeShort(short value) {
        writeByte((byte) (value >> 8));
        writeByte((byte) value);
    }

    public final int readInt() {
        int high = readShort() & 0xffff;
        return high << 16 | readShort() & 0xffff;
    }

    public final void writeInt(int value) {
        writeShort((short) (value >> 16));
        writeShort((short) value);
    }
}
