/**
 * Holds four base values, four offsets and the last reported values,
 * and reports changes to an EventHandler target.
 */
abstract public class Mover extends EventHandler {
    /**
     * Receives handleCommand(channel, apply, this): apply false asks it to write its state into
     * this mover, and apply true asks it to read state back.
     */
    public EventHandler target;

    /**
     * Stays 0 until update has read the target once. attach and a mode change in setAbsolute set
     * it back to 0.
     */
    public byte started;

    /**
     * While 0, the next update always pushes to the target; markDone sets it to 1.
     */
    public byte finished;

    /**
     * When nonzero, every read adds the offsets values[4..7] to the bases values[0..3].
     */
    public byte relative;

    public int channel;

    // 0-3: base values, 4-7: offsets, 8-11: last reported values
    public int[] values = new int[12];

    /**
     * Reads target, channel and the absolute flag in this order; the stored data must follow the
     * same order.
     */
    public void read(ObjectBuffer buf) {
        target = cast(
            buf.readValue((byte) 0, true, false));
        channel = buf.readInt();
        setAbsolute(buf.readFlag());
    }

    // --- State access ---
    public final void setFlag(boolean flag) {
        // Stores the flag as 1 or 0 in the first offset slot.
        values[4] = (flag) ? 1 : 0;
    }

    public final void setValue(int value) {
        values[4] = value;
    }

    /**
     * count may be at most 4. For example, with base 10 and offset 3, output is 13 when relative
     * and 10 when absolute.
     */
    public final void readState(int[] output, int count) {
        int i = 0;
        while (i < count) {
            output[i] = values[i];
            if (relative != 0) {
                output[i] += values[4 + i];
            }
            i++;
        }
    }

    /**
     * Writes into the offset slots values[4..], not into the bases.
     */
    public final void writeState(int[] input, int count) {
        int i = 0;
        while (i < count) {
            values[4 + i] = input[i];
            i++;
        }
    }

    // --- Configuration ---
    public final void attach(EventHandler newTarget, int newChannel) {
        // Setting both started and finished back to 0 makes the next update reread the target and
        // then push to it.
        target = newTarget;
        channel = newChannel;
        started = 0;
        finished = 0;
    }

    public final void attachKeepChannel(EventHandler newTarget) {
        attach(newTarget, channel);
    }

    public final void setChannel(int newChannel) {
        attach(target, newChannel);
    }

    public final void setAbsolute(boolean isAbsolute) {
        // relative == 0 means absolute. Only a real change of mode sets started back to 0.
        boolean wasAbsolute = (relative == 0);
        if (isAbsolute != wasAbsolute) {
            relative = (isAbsolute) ? (byte) 0 : (byte) 1;
            started = 0;
        }
    }

    // --- Lifecycle ---
    public final void update() {
        // Does nothing without a target. The order is: read from the target once, push when
        // needsUpdate says so, then snapshot the bases with markDone.
        if (target == null) {
            return;
        }
        if (started == 0) {
            readFromTarget();
            started = 1;
        }
        if (needsUpdate()) {
            target.handleCommand(channel, true, this);
            markDone();
        }
    }

    public final void readFromTarget() {
        target.handleCommand(channel, false, this);
    }

    /**
     * Returns true until the first markDone. After that it returns true only when a base differs
     * from the last reported value; offsets are not compared.
     */
    public final boolean needsUpdate() {
        if (finished == 0) {
            return true;
        }
        int i = 0;
        while (i < (1 << 2)) {
            int reported = values[8 + i];
            int current = values[i];
            if (reported != current) {
                return true;
            }
            i++;
        }
        return false;
    }

    public final void markDone() {
        // Snapshots the bases values[0..3] into the reported slots values[8..11].
        copyState(8, 0);
        finished = 1;
    }

    /**
     * The first argument is the destination: values[to + i] receives values[from + i].
     */
    public final void copyState(int to, int from) {
        int i = 0;
        while (i < (1 << 2)) {
            values[to + i] = values[from + i];
            i++;
        }
    }

    //--------------------------------------------------------------------------
    // Derived accessors
    //--------------------------------------------------------------------------

    public final short getX() {
        // The short cast keeps only the low 16 bits, so 40000 comes back as -25536.
        int x = values[0];
        if (relative != 0) {
            x += values[4];
            return (short) x;
        }
        return (short) x;
    }

    public final short getY() {
        int y = values[1];
        if (relative != 0) {
            y += values[5];
            return (short) y;
        }
        return (short) y;
    }

    public final int getIntX() {
        int x = values[0];
        if (relative != 0) {
            x += values[4];
            return x;
        }
        return x;
    }

    public final boolean isOdd() {
        // Tests the lowest bit of x, which also works for negative values: -3 & 1 is 1.
        return (getIntX() & 1) != 0;
    }

    public final short[] getRect() {
        // The four bases, plus their offsets when relative, become the rectangle's x, y, width and
        // height.
        int x0 = values[0];
        int y0 = values[1];
        int x1 = values[2];
        int y1 = values[3];
        if (relative != 0) {
            x0 += values[4];
            y0 += values[5];
            x1 += values[6];
            y1 += values[7];
            return RectUtils.makeRect(
                (short) x0, (short) y0, (short) x1, (short) y1);
        }
        return RectUtils.makeRect(
            (short) x0, (short) y0, (short) x1, (short) y1);
    }

    public final short[] getColor() {
        short[] rect = ShortTriple.newTriple();
        if (relative != 0) {
            // The byte cast keeps only the low 8 bits of each sum before it goes to toUnsigned;
            // for example, 300 becomes 44.
            ShortTriple.setX(Checksum.toUnsigned((byte) (values[0] + values[4])), rect);
            ShortTriple.setY(Checksum.toUnsigned((byte) (values[1] + values[5])), rect);
            ShortTriple.setZ(Checksum.toUnsigned((byte) (values[2] + values[6])), rect);
        } else {
            ShortTriple.setX(Checksum.toUnsigned((byte) values[0]), rect);
            ShortTriple.setY(Checksum.toUnsigned((byte) values[1]), rect);
            ShortTriple.setZ(Checksum.toUnsigned((byte) values[2]), rect);
        }
        return rect;
    }

    //--------------------------------------------------------------------------
    // Derived mutators
    //--------------------------------------------------------------------------

    public final void setPosition(short x, short y) {
        // Like setRect and setColor, this writes the offsets, not the bases, so it has an effect
        // on reads only when relative.
        values[4] = x;
        values[5] = y;
    }

    public final void setRect(short x, short y, short w, short h) {
        values[4] = x;
        values[5] = y;
        values[6] = w;
        values[7] = h;
    }

    public final void setColor(short[] rect) {
        // Fills offsets 4 to 6 and leaves values[7] as it was.
        values[4] = ShortTriple.getX(rect);
        values[5] = ShortTriple.getY(rect);
        values[6] = ShortTriple.getZ(rect);
    }
}
