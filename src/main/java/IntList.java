/**
 * Growable int array in which length() reports the capacity of items, not size; size changes only
 * through setSize, and get and set index items directly, so they are bounded by the capacity
 * rather than by size.
 */
public final class IntList {
    public int size;
    public int growth;
    public int[] items = null;

    public IntList() {
        growth = 32;
    }

    public final int length() {
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    private void ensureCapacity(int needed) {
        int current = length();
        if (current >= needed) {
            return;
        }
        // Growth is at least the growth step, and only the first size entries are copied. For
        // example, capacity 10 with growth 32 and 12 needed grows to 42, while 50 needed grows to
        // exactly 50.
        if (needed - current < growth) {
            needed = current + growth;
        }
        int[] grown = new int[needed];
        for (int k = 0; k < size; k++) {
            grown[k] = items[k];
        }
        items = grown;
    }

    public final void setSize(int newSize) {
        ensureCapacity(newSize);
        size = newSize;
    }

    public IntList(int capacity, int growth) {
        this.growth = growth;
        if (capacity != 0) {
            items = new int[capacity];
        }
    }

    public final int get(int index) {
        return items[index];
    }

    public final void set(int value, int index) {
        items[index] = value;
    }
}
