public class IntBuffer {
    public int x;
    public int count;
    public int[] values = null;
    public int limit = 20;
    public boolean dirty;

    /**
     * The index is ignored; any change marks the whole buffer.
     */
    public void markDirty(int index) {
        dirty = true;
    }

    public void clearDirty() {
        dirty = false;
    }

    /**
     * Copies the first count values of src into a new array of exactly count; src must hold at
     * least count entries.
     */
    public final void load(int limit, int[] src, int count, int x) {
        this.limit = limit;
        values = new int[count];
        this.count = count;
        this.x = x;
        for (int i = 0; i < count; i++) {
            values[i] = src[i];
        }
    }
}
