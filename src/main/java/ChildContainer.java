import java.util.Vector;

/**
 * Event handler that passes its ticks, scaled by a speed value, on to its children.
 */
public class ChildContainer extends EventHandler
{
    /**
     * Ticks reach the children scaled by baseSpeed, a fixed-point value with 16 fraction bits. The
     * unit value means no scaling.
     */
    public Vector children;
    public int elapsed;
    public int baseSpeed = FixedMath.unit(16);
    public int accumulator = FixedMath.zero();
    public boolean dirty;
    public boolean pendingRemove;

    public ChildContainer()
    {
        this.children = VectorUtil.create();
    }

    public final boolean isActive()
    {
        // Returns true when dirty or when the speed is zero. onNotify ticks only when this is
        // false.
        if (!this.dirty && !FixedMath.equal(FixedMath.zero(), this.baseSpeed))
        {
            return false;
        }
        return true;
    }
    public void dispatchTick(int historyTime, int dt)
    {
        // Children added during dispatch are reached in the same loop but get dt 0.
        int originalVelocityCount = VectorUtil.size(this.children);
        for (int i = 0; i < VectorUtil.size(this.children); ++i)
        {
            EventHandler child = VectorUtil.get(i, this.children);
            // Removed children are null slots until flushRemovals, so indexes do not shift
            // mid-dispatch.
            if (child == null) continue;
            int velocity = dt;
            if (i >= originalVelocityCount)
            {
                velocity = 0;
            }
            child.onNotify(historyTime, velocity);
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
                // Order is not kept: [a, null, c] becomes [a, c]. A trailing null is copied onto
                // itself and then dropped.
                int index = VectorUtil.indexOf((EventHandler) null, vector);
                if (index == -1) break;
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
    public final boolean hasChild(EventHandler childPanel)
    {
        return VectorUtil.indexOf(childPanel, this.children) >= 0;
    }
    public final EventHandler getChild(int index)
    {
        return VectorUtil.get(index, this.children);
    }

    public void addChild(EventHandler childPanel)
    {
        if (!this.hasChild(childPanel))
        {
            // Duplicates are ignored.
            VectorUtil.add(childPanel, this.children);
        }
    }
    public void removeChild(EventHandler childPanel)
    {
        int nullIndex = VectorUtil.indexOf(childPanel, this.children);
        if (nullIndex >= 0)
        {
            // The slot is nulled, not removed, so a dispatch in progress keeps its indexes.
            VectorUtil.set(null, nullIndex, this.children);
            this.pendingRemove = true;
        }
    }
    public final void onNotify(int timeMs, int elapsedMs)
    {
        if (!this.isActive())
        {
            int base = FixedMath.unit(16);
            if (!FixedMath.equal(base, this.baseSpeed))
            {
                // Scale the elapsed time by the speed, carrying the rest in accumulator.
                int cmp = FixedMath.withBits(elapsedMs, 16);
                int p = FixedMath.scaleDown(this.baseSpeed, 16, cmp);
                int totalCmp = FixedMath.blend(this.accumulator, p);
                elapsedMs = FixedMath.toInt(16, totalCmp);
                this.accumulator = FixedMath.subtract(FixedMath.withBits(elapsedMs, 16), totalCmp);
            }
            // elapsed totals the scaled time and is passed to children as the history time.
            this.elapsed += elapsedMs;
            this.dispatchTick(this.elapsed, elapsedMs);
        }
        // Pending removals are flushed even when ticking is skipped.
        this.flushRemovals();
    }

    public final void reset()
    {
        this.elapsed = 0;
        // Setting dirty stops ticking until clearFlag.
        this.dirty = true;
    }
    public final void clear()
    {
        Vector list = this.children;
        for (int i = 0; i < VectorUtil.size(list); ++i)
        {
            if (VectorUtil.get(i, list) == null) continue;
            // This only nulls slots. The vector shrinks at the next flush.
            this.removeChild(VectorUtil.get(i, list));
        }
    }
    public final void setSpeed(int i)
    {
        this.baseSpeed = i;
    }
    public final int getSpeed()
    {
        return this.baseSpeed;
    }
    public final void clearFlag()
    {
        this.dirty = false;
    }
    public void readState(ObjectBuffer buffer)
    {
        this.elapsed = buffer.readInt();
        this.dirty = buffer.readFlag();
        this.baseSpeed = buffer.readSize();
        VectorUtil.read(buffer, this.children);
        // The accumulator is not restored, and no removals are pending after a read.
        this.pendingRemove = false;
    }
}
