/*
 * Keeps child handlers in a vector beside a short array with two entries per child, start then
 * length, so child i uses bounds[2i] and bounds[2i+1]. dispatchTick takes the window from position
 * minus span up to position. Each child whose range overlaps that window gets a call clipped to
 * its range, and when bounds is empty the parent container handles the tick. Removing a child
 * nulls its slot rather than shifting the rest, which keeps the pairs aligned and lets addRange
 * reuse the slot.
 */
import java.util.Vector;

public final class RangeList extends ChildContainer {
    public short[] bounds;

    public static RangeList from(Object o) {
        return (RangeList) o;
    }

    public RangeList() {
        this.bounds = null;
    }

    public final void readState(ObjectBuffer buf) {
        super.readState(buf);
        short count = buf.readShort();
        this.bounds = buf.readShorts(count);
        // count is a number of shorts, so the vector gets half as many slots, one for each start
        // and length pair.
        VectorUtil.resize(count / 2, this.children);
    }

    public final void addChild(EventHandler card) {
    }

    public final void dispatchTick(int position, int span) {
        if (isUnbounded()) {
            super.dispatchTick(position, span);
        } else {
            Vector children = this.children;
            for (int index = 0; index < VectorUtil.size(children); index++) {
                EventHandler card = VectorUtil.get(index, children);
                if (card != null) {
                    int start = this.bounds[index * 2];
                    short length = this.bounds[(index * 2) + 1];
                    // A length of Short.MAX_VALUE marks an open range with no end.
                    short end = (short) (length != Short.MAX_VALUE ? start + length : Short.MAX_VALUE);
                    int from = position - span;
                    if ((position >= start && (from <= end || end == Short.MAX_VALUE)) || (from >= start && (position <= end || end == Short.MAX_VALUE))) {
                        if (start > from) {
                            from = start;
                        }
                        int to = end;
                        if (end == Short.MAX_VALUE || end >= position) {
                            to = position;
                        }
                        // Both offsets come from the clipped window. For start 100, length 50,
                        // position 130 and span 20, from stays 110 and to is 130, giving 30 and
                        // 20. At position 160, to is capped at the end of 150, giving 50 and 10.
                        card.onNotify(to - start, to - from);
                    }
                }
            }
        }
    }

    private boolean isUnbounded() {
        return this.bounds.length == 0;
    }

    public final void removeChild(EventHandler card) {
        Vector children = this.children;
        for (int i = 0; i < VectorUtil.size(children); i++) {
            if (VectorUtil.get(i, children) == card) {
                VectorUtil.set(null, i, children);
            }
        }
    }

    public final void flushRemovals() {
    }

    /**
     * Reuses the first null slot, or adds one when every slot is taken.
     */
    public final void addRange(EventHandler card, int start, int length) {
        Vector children = this.children;
        int i = 0;
        while (true) {
            if (i >= VectorUtil.size(children)) {
                break;
            } else if (VectorUtil.get(i, children) == null) {
                break;
            } else {
                i++;
            }
        }
        if (i == VectorUtil.size(children)) {
            VectorUtil.resize(i + 1, children);
            short[] grown = new short[(i + 1) * 2];
            System.arraycopy(this.bounds, 0, grown, 0, i * 2);
            this.bounds = grown;
        }
        VectorUtil.set(card, i, children);
        this.bounds[i * 2] = (short) start;
        this.bounds[(i * 2) + 1] = (short) length;
    }

    public RangeList(int size) {
        this.bounds = new short[size * 2];
        VectorUtil.resize(size, this.children);
    }
}
