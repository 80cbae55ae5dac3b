/**
 * A growable byte list: `data` holds the bytes, and only the first `size` of them count. `data`
 * stays null until the first `add`, `setSize` or `copyFrom` of a non-empty list allocates it. When
 * the array must grow, it grows by at least `minCapacity` bytes.
 */
public final class ByteList {
    public byte[] data;
    /**
     * This is the smallest step by which `ensureCapacity` grows the array. It defaults to 32.
     */
    public int minCapacity;
    public int size;

    public ByteList() {
        this.data = null;
        this.minCapacity = 32;
    }

    private int capacity() {
        if (this.data == null) {
            return 0;
        }
        return this.data.length;
    }

    /**
     * Allocates an array as large as the other list's capacity, not its size, and copies the first
     * `other.size` bytes. When the other list has never allocated, `data` stays null.
     */
    public final ByteList copyFrom(ByteList other) {
        this.size = 0;
        this.minCapacity = other.minCapacity;
        this.data = null;
        if (other.capacity() > 0) {
            this.data = new byte[other.capacity()];
        }
        for (int i = 0; i < other.size; i++) {
            byte b = other.get(i);
            this.data[i] = b;
            this.size++;
        }
        return this;
    }

    /**
     * Scans backward, so it returns the last match. It returns -1 when nothing matches, including
     * on an empty list, where `i` starts at -1.
     */
    public final int indexOf(byte value) {
        int i = this.size - 1;
        while (i >= 0 && this.data[i] != value) {
            i--;
        }
        return i;
    }

    public final byte get(int i) {
        return this.data[i];
    }

    public final void set(byte value, int i) {
        this.data[i] = value;
    }

    public final int add(byte value) {
        int index = this.size;
        ensureCapacity(index + 1);
        this.data[index] = value;
        this.size = index + 1;
        return index;
    }

    /**
     * Because `indexOf` scans from the end, only the last occurrence is removed.
     */
    public final void removeValue(byte value) {
        int index = indexOf(value);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /**
     * Each element is a new empty list whose `data` is still null.
     */
    public static ByteList[] createArray(int count) {
        ByteList[] list = new ByteList[count];
        for (int i = 0; i < count; i++) {
            list[i] = new ByteList();
        }
        return list;
    }

    /**
     * The array and its bytes are kept; only `size` drops to 0.
     */
    public final void clear() {
        this.size = 0;
    }

    /**
     * Shifts each later byte one place left. The byte at the old last position stays in the array
     * beyond `size`.
     */
    private void removeAt(int index) {
        if (index < 0 || index >= this.size) {
            return;
        }
        if (this.size > 0) {
            this.size--;
        }
        while (index < this.size) {
            this.data[index] = this.data[index + 1];
            index++;
        }
    }

    /**
     * The new capacity is the larger of `minSize` and `cap + minCapacity`. With cap 32 and minSize
     * 33 it is 64; with cap 0 and minSize 1 it is 32. Only `size` bytes are copied.
     */
    private void ensureCapacity(int minSize) {
        int cap = capacity();
        if (cap >= minSize) {
            return;
        }
        int newCap = minSize;
        if (newCap - cap < this.minCapacity) {
            newCap = this.minCapacity + cap;
        }
        byte[] newData = new byte[newCap];
        for (int i = 0; i < this.size; i++) {
            byte b = this.data[i];
            newData[i] = b;
        }
        this.data = newData;
    }

    /**
     * Growing past the old size inside the current array exposes whatever bytes were left there;
     * it does not zero them.
     */
    public final void setSize(int desired) {
        ensureCapacity(desired);
        this.size = desired;
    }
}
