/**
 * Deserializes one entry of an owner TileTable into an array of values, using state as a step
 * marker: 0 idle, 1 requested, 2 or 3 after the leading flag, 4 reading values, 6 loaded. load
 * either queues the buffer on the context's pending list or marks it requested and calls resume,
 * which seeks to the entry's offset and runs deserialize. Values may refer to objects created
 * earlier in the same load or to loaded values of child buffers, which must be registered with
 * setChildCount and setChild beforehand.
 */
public final class ObjectBuffer {
    public byte state = 0;
    public int cursor;
    public TileTable owner;
    public ResourceReader input;
    public ObjectBuffer[] children;
    public int childCount;
    public Object[] values;
    public int valueCount;
    public int valueIndex;
    public Object[] pending;
    public int pendingCount;
    public int readPos;
    public short entryIndex;
    /**
     * When true, a full garbage collection is requested before every load and after every resume.
     */
    public static boolean gcEnabled;

    static {
        gcEnabled = true;
    }

    public final void setChildCount(int count) {
        this.childCount = count;
        this.children = new ObjectBuffer[this.childCount];
    }

    public final void setChild(int index, ObjectBuffer child) {
        this.children[index] = child;
    }

    public final void load(boolean deferred) {
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }

        if (deferred) {
            PoolUtil.enqueue(this, GameContext.instance().pending);
        } else {
            this.state = 1;
            this.resume();
        }

    }

    public final void unload() {
        // A busy buffer is taken off the pending queue; in that path values are left as they are.
        if (this.isBusy()) {
            PoolUtil.remove(this, GameContext.instance().pending);
            this.state = 0;
        } else {
            this.values = null;
            this.state = 0;
        }

    }

    public final boolean isLoaded() {
        return this.state == 6;
    }

    public final boolean isBusy() {
        // True for any state other than 0 and 6, so both idle and loaded buffers count as not
        // busy.
        return this.state != 6 && this.state != 0;
    }

    public static boolean isSupported() {
        return true;
    }

    public final Object getValue(int index) {
        // An index of -1 returns the next value in order and advances valueIndex, which is reset
        // to 0 when loading finishes.
        if (index == -1) {
            index = this.valueIndex++;
        }

        return this.values[index];
    }

    public final int getInt(int index) {
        return (Integer)this.getValue(index);
    }

    public final Object readValue(byte tag, boolean readTag, boolean unused) {
        return this.readResolved(tag, readTag, unused);
    }

    private byte readByteRaw() {
        return this.input.readByte();
    }

    private int readIntRaw() {
        return this.input.readInt();
    }

    public final boolean readFlag() {
        Counter.increment();
        return this.readFlagRaw();
    }

    private boolean readFlagRaw() {
        Counter.increment();
        return this.readByteRaw() != 0;
    }

    // 7 bits per byte; the low bit of a byte marks that another byte follows
    private short readCompactShort() {
        byte first = this.readByte();
        int value = first >> 1;
        // Worked example: bytes 5 then 2 give 2 from the first byte, then 2 << 6 masked to 128, so
        // 130. A lone byte is sign-extended, so -2 alone gives -1. The third byte's low bit is not
        // tested.
        if ((first & 1) != 0) {
            byte second = this.readByte();
            value = second << 6 & -128 | value & 127;
            if ((second & 1) != 0) {
                value = this.readByte() << 13 & -16384 | value & 16383;
            }
        }

        return (short)value;
    }

    public final byte readByte() {
        // Each public read bumps Counter twice, once here and once in the inner method.
        Counter.increment();
        return this.readByteInner();
    }

    private byte readByteInner() {
        Counter.increment();
        return this.readByteRaw();
    }

    public final short readShort() {
        Counter.increment();
        return this.readShortInner();
    }

    private short readShortInner() {
        Counter.increment();
        return this.readCompactShort();
    }

    public final int readInt() {
        Counter.increment();
        return this.readIntInner();
    }

    private int readIntInner() {
        Counter.increment();
        return this.readIntRaw();
    }

    public final byte[] readBytes(int length) {
        Counter.increment();
        return this.readByteArray(length);
    }

    public final short[] readShorts(int length) {
        Counter.increment();
        return this.readShortArray(length);
    }

    private byte[] readByteArray(int length) {
        ResourceReader reader = this.input;
        byte[] bytes = new byte[length];
        reader.readInto(bytes, 0, length);
        return bytes;
    }

    private short[] readShortArray(int length) {
        short[] shorts = new short[length];

        for(int index = 0; index < length; ++index) {
            shorts[index] = this.readCompactShort();
        }

        return shorts;
    }

    public final void markRequested() {
        this.state = 1;
    }

    private void deserialize(ResourceReader reader) {
        this.input = reader;
        int count = 0;
        if (this.state == 1) {
            // A set flag leaves state 2, which this method does not advance further; a clear flag
            // moves on to the header in state 3.
            this.state = (byte)(this.readFlag() ? 2 : 3);
        }

        if (this.state == 3) {
            count = this.readInt();

            // These leading shorts are read only to move past them.
            for(int index = 0; index < count; ++index) {
                this.readShort();
            }

            count = this.readInt();
            this.allocValues(count);
            this.pendingCount = this.readInt();
            // Objects created while reading are stored here at cursor so later references can
            // reach them; the array is dropped once state 6 is reached.
            this.pending = new Object[this.pendingCount];
            this.cursor = 0;
            this.readPos = 0;
            this.state = 4;
        }

        if (this.state == 4) {
            while(true) {
                if (this.readPos >= count) {
                    this.valueIndex = 0;
                    this.pending = null;
                    this.state = 6;
                    break;
                }

                this.values[this.readPos] = this.readValue((byte)0, true, true);
                ++this.readPos;
            }
        }

        this.input = null;
    }

    public final void resume() {
        TileTable table = this.owner;
        table.ensureLoaded();
        ResourceReader reader = table.reader;
        if (this.state == 1) {
            reader.seekTo(table.offsets[this.entryIndex]);
        }

        this.deserialize(reader);
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }

    }

    private Object readResolved(byte tag, boolean readTag, boolean unused) {
        short reference;
        // Reference 0 creates a new object, 1 means null, and larger values, after subtracting 2,
        // index first through each non-null child's values and then into pending. With children of
        // 5 and 3 values, reference 9 becomes 7, then 2, giving children[1].values[2]; reference
        // 12 gives pending[2], or null if pendingCount is 2 or less.
        if ((reference = this.readShort()) == 0) {
            return this.createObject(tag, readTag);
        } else if (reference == 1) {
            return null;
        } else {
            // look the reference up in the children first, then in the pending objects
            reference = (short)(reference - 2);
            int count = this.childCount;

            for(int index = 0; index < count; ++index) {
                ObjectBuffer child;
                if ((child = this.children[index]) != null) {
                    if (reference < child.valueCount) {
                        return child.values[reference];
                    }

                    reference -= child.valueCount;
                }
            }

            if (reference < this.pendingCount) {
                return this.pending[reference];
            } else {
                return null;
            }
        }
    }

    private Object createObject(byte tag, boolean readTag) {
        if (readTag) {
            tag = this.readByte();
        }

        // The slot is claimed before ValueFactory.create runs, so any object created through this
        // buffer during that call gets a later slot.
        int slot = this.cursor++;
        Object[] target = this.pending;
        Object created = ValueFactory.create(this, tag);
        target[slot] = created;
        return created;
    }

    private void allocValues(int count) {
        this.valueCount = count;
        this.values = new Object[count];
    }

    public final int readInto(byte[] buffer, int offset, int length) {
        return this.input.readInto(buffer, offset, length);
    }

    public final int readSize() {
        // Reads an int straight from the input without bumping Counter.
        return this.readIntRaw();
    }
}
