public class IntBuffer {
    public int digits;
    public int count;
    public int[] keys = null;
    public int id = 20;
    public boolean dirty;

    /**
     * The typed number is ignored here; the entry is only marked.
     */
    public void markDirty(int value) {
        dirty = true;
    }

    public void clearDirty() {
        dirty = false;
    }

    /**
     * Copies the first count keys into a new array of exactly count; keys must hold at least count
     * entries.
     */
    public final void load(int id, int[] keys, int count, int digits) {
        this.id = id;
        this.keys = new int[count];
        this.count = count;
        this.digits = digits;
        for (int i = 0; i < count; i++) {
            this.keys[i] = keys[i];
        }
    }
}
