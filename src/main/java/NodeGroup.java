/**
 * Groups `DataStream` children that are stored together as one record named by `storeName`.
 * `transfer` picks between loading and saving. A record holds a marker int, a version int and then
 * each child in array order. `readRecord` and `writeRecord` must keep that order, and
 * `computeSize` sizes the buffer for it.
 */
public final class NodeGroup {
    public DataStream[] children;
    public int count;
    /**
     * Read back on load and incremented on every save.
     */
    public int version;
    public CString storeName;

    /**
     * The 8 covers the marker and version written before the children; children of sizes 10 and 6
     * give 24.
     */
    private int computeSize() {
        int size = 8;
        for (int i = 0; i < count; i++) {
            size += children[i].getSize();
        }
        return size;
    }

    /**
     * The name is copied, but the array is kept as passed in. Only its first `count` elements are
     * used.
     */
    public NodeGroup(CString storeName, DataStream[] children, int count) {
        this.children = null;
        this.storeName = new CString(storeName);
        this.count = count;
        this.children = children;
    }

    public final void setStoreName(CString name) {
        storeName.copyFrom(name);
    }

    /**
     * Mode 0 loads and any other value saves. Both paths return true.
     */
    public final boolean transfer(int mode) {
        if (mode == 0) {
            return load();
        }
        return save();
    }

    /**
     * Rewinds the child so the caller starts at its beginning.
     */
    public final DataStream getChild(int i) {
        DataStream child = children[i];
        child.rewind();
        return child;
    }

    /**
     * Children lose their dirty flag even when the buffer is not loaded or the marker differs. In
     * those cases no child is read and `version` is unchanged.
     */
    private void readRecord(RecordBuffer buf) {
        resetChildren();
        if (buf.loaded) {
            // records start with this marker value
            if (buf.readInt() == -804586752) {
                version = buf.readInt();
                for (int i = 0; i < count; i++) {
                    DataStream child = children[i];
                    child.readFrom(buf);
                }
            }
        }
    }

    /**
     * The version is incremented before it is written, so the first save of a new group writes 1.
     */
    private void writeRecord(RecordBuffer buf) {
        buf.writeInt(-804586752);
        version++;
        buf.writeInt(version);
        for (int i = 0; i < count; i++) {
            DataStream child = children[i];
            child.writeTo(buf);
        }
    }

    public final void resetChildren() {
        for (int i = 0; i < count; i++) {
            DataStream child = children[i];
            child.setDirty(false);
        }
    }

    private boolean hasPendingChildren() {
        for (int i = 0; i < count; i++) {
            DataStream child = children[i];
            if (child.dirty) {
                return true;
            }
        }
        return false;
    }

    private boolean load() {
        // When no record named by storeName exists, nothing is read and the children keep their values.
        if (RecordBuffer.exists(storeName)) {
            int size = computeSize();
            RecordBuffer buf = new RecordBuffer(storeName, (byte) 0, size);
            readRecord(buf);
            buf.flush();
        }
        return true;
    }

    /**
     * Nothing is written unless a child is dirty. This method does not clear the flags;
     * `readRecord` does.
     */
    private boolean save() {
        if (hasPendingChildren()) {
            int size = computeSize();
            RecordBuffer buf = new RecordBuffer(storeName, (byte) 1, size);
            writeRecord(buf);
            buf.flush();
        }
        return true;
    }
}
