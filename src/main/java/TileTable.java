/**
 * Reads an offset table from the resource at sourcePath. The constructor copies the path and opens
 * a ResourceReader once. readOffsets skips two ints, reads a short count and then that many int
 * offsets. createReader hands out ObjectBuffers that point back to this table with an entry index.
 */
public final class TileTable {

    public int[] offsets = null;
    public ResourceReader reader;
    public CString sourcePath;

    public TileTable(CString path) {
        this.sourcePath = new CString(path);
        this.ensureLoaded();
    }

    public final void ensureLoaded() {
        // Once the reader exists, further calls do nothing.
        if (this.reader == null) {
            this.reader = new ResourceReader(this.sourcePath);
            this.loadIfEmpty();
        }

    }

    private void loadIfEmpty() {
        // defaultCode always returns 0, so the offsets are read on every first load.
        if (defaultCode() == 0) {
            this.readOffsets();
        }

    }

    private static byte defaultCode() {
        return 0;
    }

    private void readOffsets() {
        ObjectBuffer reader = new ObjectBuffer();
        reader.input = this.reader;
        // the first two values are read and not used
        reader.readInt();
        reader.readInt();
        short count = reader.readShort();
        // The array has one slot more than count, and that last slot stays 0.
        this.offsets = new int[count + 1];

        for (int index = 0; index < count; ++index) {
            int offset = reader.readInt();
            this.offsets[index] = offset;
        }

    }

    public final ObjectBuffer createReader(int entry) {
        // The reader gets no input here. The entry index is truncated to a short.
        ObjectBuffer reader = new ObjectBuffer();
        reader.owner = this;
        reader.entryIndex = (short) entry;
        return reader;
    }
}
