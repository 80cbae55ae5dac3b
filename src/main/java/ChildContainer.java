/*
 * Keeps a list of child handlers and passes each tick on to them, optionally at a scaled speed.
 * onNotify adds the possibly scaled elapsed time to a running total, hands both to dispatchTick,
 * and then compacts the list. Removal only nulls a slot and sets pendingRemove, so a child removed
 * during a dispatch is skipped rather than shifting indexes, and the list is compacted after the
 * loop. Compaction moves the last child into each gap, so child order is not kept across removals.
 */
import java.util.Vector;

/**
 * Event handler that passes its ticks, scaled by a speed value, on to its children.
 */
public class ChildContainer extends EventHandler
{
    public Vector children;
    public int elapsed;
    /**
     * Speed is 16-bit fixed point. At the unit value onNotify passes time through unscaled, and at
     * zero isHalted reports true.
     */
    public int baseSpeed = FixedMath.unit(16);
    public int accumulator = FixedMath.zero();
    public boolean halted;
    public boolean pendingRemove;

    public ChildContainer()
    {
        this.children = VectorUtil.create();
    }

    public final boolean isHalted()
    {
        // Returns true when halted or when the speed is zero. onNotify ticks only when this is
        // false.
        if (!this.halted && !FixedMath.equal(FixedMath.zero(), this.baseSpeed))
        {
            return false;
        }
        return true;
    }
    public void dispatchTick(int historyTime, int dt)
    {
        int initialCount = VectorUtil.size(this.children);
        // The size is read again on each pass, so children added by a child's tick are still
        // notified in this round, but with a delta of 0.
        for (int i = 0; i < VectorUtil.size(this.children); ++i)
        {
            EventHandler child = VectorUtil.get(i, this.children);
            // Null marks a removed child, which may have been removed earlier in this same loop.
            // The slot stays until flushRemovals runs.
            if (child == null) continue;
            int childDelta = dt;
            if (i >= initialCount)
            {
                childDelta = 0;
            }
            child.onNotify(historyTime, childDelta);
        }
    }
    public void flushRemovals()
    {
        if (this.pendingRemove)
        {
            Vector vector = this.children;
            // Fill each null slot with the last element, then drop the last element.
            while (true)
            {
                int index = VectorUtil.indexOf((EventHandler) null, vector);
                if (index == -1) break;
                // With children [A, null, C], C moves to index 1 and the last slot is dropped,
                // giving [A, C]. If the null is last, it is copied onto itself and then dropped.
                VectorUtil.set(VectorUtil.get(VectorUtil.size(vector) - 1, vector), index, vector);
                VectorUtil.removeAt(VectorUtil.size(vector) - 1, vector);
            }
            this.pendingRemove = false;
        }
    }
    public final int getChildCount()
    {
        return VectorUtil.size(this.children);
    }
    public final boolean hasChild(EventHandler child)
    {
        return VectorUtil.indexOf(child, this.children) >= 0;
    }
    public final EventHandler getChild(int index)
    {
        return VectorUtil.get(index, this.children);
    }

    public void addChild(EventHandler child)
    {
        // A child already present is not added again.
        if (!this.hasChild(child))
        {
            VectorUtil.add(child, this.children);
        }
    }
    public void removeChild(EventHandler child)
    {
        int index = VectorUtil.indexOf(child, this.children);
        if (index >= 0)
        {
            // Nulling instead of removing keeps indexes stable for a dispatchTick loop that may be
            // running.
            VectorUtil.set(null, index, this.children);
            this.pendingRemove = true;
        }
    }
    public final void onNotify(int timeMs, int elapsedMs)
    {
        if (!this.isHalted())
        {
            int base = FixedMath.unit(16);
            if (!FixedMath.equal(base, this.baseSpeed))
            {
                // Scale the elapsed time by the speed, carrying the rest in accumulator.
                int elapsedFixed = FixedMath.withBits(elapsedMs, 16);
                int scaled = FixedMath.scaleDown(this.baseSpeed, 16, elapsedFixed);
                int total = FixedMath.blend(this.accumulator, scaled);
                elapsedMs = FixedMath.toInt(16, total);
                this.accumulator = FixedMath.subtract(FixedMath.withBits(elapsedMs, 16), total);
            }
            // elapsed is the running total that is passed to children as their time. reset sets it
            // back to zero.
            this.elapsed += elapsedMs;
            this.dispatchTick(this.elapsed, elapsedMs);
        }
        this.flushRemovals();
    }

    public final void reset()
    {
        this.elapsed = 0;
        // Setting halted stops ticking until clearHalted.
        this.halted = true;
    }
    public final void clear()
    {
        Vector list = this.children;
        for (int i = 0; i < VectorUtil.size(list); ++i)
        {
            if (VectorUtil.get(i, list) == null) continue;
            // Children are only nulled here. The vector shrinks at the next onNotify, when
            // flushRemovals runs.
            this.removeChild(VectorUtil.get(i, list));
        }
    }
    public final void setSpeed(int speed)
    {
        this.baseSpeed = speed;
    }
    public final int getSpeed()
    {
        return this.baseSpeed;
    }
    public final void clearHalted()
    {
        this.halted = false;
    }
    public void readState(ObjectBuffer buffer)
    {
        this.elapsed = buffer.readInt();
        this.halted = buffer.readFlag();
        this.baseSpeed = buffer.readSize();
        VectorUtil.read(buffer, this.children);
        this.pendingRemove = false;
    }
}
