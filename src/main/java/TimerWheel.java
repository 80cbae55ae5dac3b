/**
 * Runs up to twelve timed slots. Each `TimerSlot` ties a `RangeList` to a duration and a command.
 * `startSlot` sets the range running, adds the slot to `slotList` and registers the wheel.
 * `onNotify` then finishes each non-looping slot whose range has reached its end. `finishSlot`
 * unlinks the slot, unregisters the wheel once `slotList` is empty, and sends the slot's command
 * to the key dispatcher.
 */
public final class TimerWheel extends EventHandler {
    public TimerSlot[] slots;
    /**
     * Holds the started slots. `hasActiveSlots` relies on the wheel being registered while this
     * list is non-empty.
     */
    public NodeList slotList;

    public TimerWheel() {
        slots = new TimerSlot[12];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        slotList = new NodeList();
    }

    @Override
    public final void onNotify(int time, int delta) {
        TimerSlot next;
        for (TimerSlot timer = slotList.head; timer != null; timer = next) {
            next = timer.next;
            byte id = timer.id;
            if (!timer.looping && isReady(id)) {
                finishSlot(id);
            }
        }
    }

    public final void loadSlots(ObjectBuffer buffer, byte start, int firstValue, int count) {
        buffer.valueIndex = firstValue;
        // Slots are read in order starting at firstValue in the buffer; start + count must not
        // pass 12.
        for (int i = start; i < start + count; i++) {
            slots[i] = readSlot(buffer, (byte) i);
        }
    }

    /**
     * Replaces any slot with this id without finishing it, so the old slot's command is not sent.
     */
    public final void setSlot(byte id, RangeList range, int total) {
        TimerSlot slot = new TimerSlot(id);
        slot.setRange(range);
        slot.duration = total;
        slots[id] = slot;
    }

    public final void removeSlots(byte start, int count) {
        for (int i = start; i < start + count; i++) {
            if (slots[i] != null) {
                releaseSlot((byte) i);
            }
        }
    }

    public final void removeSlot(byte id) {
        releaseSlot(id);
    }

    /**
     * With index -1, the first child without a target is used. When every child has one, child 0
     * is reused. Children must be `ShortDataLayer`s.
     */
    public final void addToSlot(byte id, EventHandler target, int idx) {
        RangeList range = slots[id].range;
        if (idx == -1) {
            idx = findFreeIndex(range);
        }
        ((ShortDataLayer) range.getChild(idx)).attachKeepChannel(target);
    }

    public final void clearAll() {
        TimerSlot next;
        for (TimerSlot timer = slotList.head; timer != null; timer = next) {
            next = timer.next;
            stopSlot(timer.id);
        }
    }

    public final void detachSlot(byte id) {
        clearRecursive(slots[id].range);
    }

    /**
     * Starts the slot with command 10.
     */
    public final void startWithoutCommand(byte id, byte speed) {
        startSlot(id, speed, 10);
    }

    /**
     * Speed 1 starts at 0 and every other speed starts at `duration`. With duration 100, speed 1
     * is ready at elapsed 100, while a negative speed is ready back at 0.
     */
    public final void startSlot(byte id, byte speed, int command) {
        TimerSlot slot = slots[id];
        RangeList range = slot.range;
        int offset = 0;
        if (speed != 1) {
            offset = slot.duration;
        }
        slot.command = command;
        range.register();
        range.clearHalted();
        applyState(range, offset, 1, speed);
        // Registering the wheel makes onNotify run, which finishes slots whose range reaches
        // the end it runs to.
        slotList.pushFront(slot);
        register();
    }

    private void finishSlot(byte id) {
        RangeList range = slots[id].range;
        // The range's registration is read before `unregister` clears it, so the check below still
        // sees it.
        boolean wasRegistered = range.isRegistered();
        range.reset();
        range.unregister();
        slotList.remove(slots[id]);
        if (slotList.head == null) {
            unregister();
        }
        // The slot's command reaches the key dispatcher only when its range was still registered.
        if (wasRegistered) {
            Game.getInstance().getKeyDispatcher().onKey(slots[id].command);
        }
    }

    /**
     * Moves the range to 0, or to `duration` when its speed is negative, passing duration 0. It
     * then finishes the slot, so the command is still sent.
     */
    public final void stopSlot(byte id) {
        if (isActive(id)) {
            TimerSlot slot = slots[id];
            RangeList range = slot.range;
            int offset = 0;
            if (FixedMath.isNegative(range.getSpeed())) {
                offset = slot.duration;
            }
            applyTo(range, offset);
            finishSlot(id);
        }
    }

    public final boolean hasSlot(byte id) {
        return slots[id] != null;
    }

    public final boolean hasActiveSlots() {
        return isRegistered();
    }

    public final TimerSlot getSlot(byte id) {
        return slots[id];
    }

    private boolean isReady(byte id) {
        TimerSlot slot = slots[id];
        RangeList range = slot.range;
        int progress = range.elapsed;
        // Ready at or past the end the range runs to: with duration 100, elapsed 100 going forward
        // or 0 going backward is ready and 50 is not.
        return range.isRegistered() && !slot.looping && (FixedMath.isNegative(range.getSpeed()) ? progress <= 0 : progress >= slot.duration);
    }

    private boolean isActive(byte id) {
        if (slots[id] == null) {
            return false;
        }
        return slots[id].range.isRegistered();
    }

    /**
     * Only a run strictly inside its span counts: with duration 100, elapsed 0 and 100 are false
     * and 50 is true.
     */
    public final boolean isRunning(byte id) {
        if (slots[id] == null) {
            return false;
        }
        TimerSlot slot = slots[id];
        RangeList range = slot.range;
        int progress = range.elapsed;
        return range.isRegistered() && progress > 0 && progress < slot.duration;
    }

    private TimerSlot readSlot(ObjectBuffer buffer, byte id) {
        RangeList range = RangeList.from(buffer.getValue(-1));
        int total = buffer.getInt(-1);
        TimerSlot slot = new TimerSlot(id);
        slot.setRange(range);
        slot.duration = total;
        return slot;
    }

    /**
     * The slot is finished before it is cleared, so an active slot still sends its command.
     */
    private void releaseSlot(byte id) {
        if (slots[id] != null) {
            finishSlot(id);
            slots[id] = null;
        }
    }

    private int findFreeIndex(RangeList range) {
        for (int i = 0; i < range.getChildCount(); i++) {
            ShortDataLayer slot = (ShortDataLayer) range.getChild(i);
            if (slot.target == null) {
                return i;
            }
        }
        return 0;
    }

    public final void setTarget(byte id, EventHandler target) {
        addToSlot(id, target, -1);
    }

    /**
     * Walks containers down to their `ShortDataLayer` leaves and clears each leaf's target. Any
     * other handler must be a `ChildContainer`, or the cast fails.
     */
    private void clearRecursive(EventHandler handler) {
        if (handler == null) {
            return;
        }
        if (handler instanceof ShortDataLayer) {
            ((ShortDataLayer) handler).attachKeepChannel((EventHandler) null);
            return;
        }
        ChildContainer range = (ChildContainer) handler;
        for (int i = 0; i < range.getChildCount(); i++) {
            clearRecursive(range.getChild(i));
        }
    }

    private void applyTo(EventHandler target, int offset) {
        applyToRange(target, offset, 0);
    }

    private void applyToRange(EventHandler target, int offset, int duration) {
        applyState(target, offset, duration, (byte) 0);
    }

    /**
     * Handlers that are not containers are skipped. A non-zero `flags` sets the speed to the
     * reciprocal of `withBits(flags, 16)`, and zero keeps the speed as it is. Children are called
     * with `flags` 0, so only the top range gets a new speed. For example, `startSlot` with speed
     * 1 notifies the top range with (0, 1) and each child with (0, 1).
     */
    private void applyState(EventHandler target, int offset, int duration, byte flags) {
        if (target == null || !(target instanceof ChildContainer)) {
            return;
        }
        ChildContainer range = (ChildContainer) target;
        if (flags != 0) {
            range.setSpeed(FixedMath.reciprocal(FixedMath.withBits(flags, 16)));
        }
        range.elapsed = offset;
        range.onNotify(offset, duration);
        // children get the flags as their duration, as the parent passes them down
        for (int i = 0; i < range.getChildCount(); i++) {
            applyToRange(range.getChild(i), offset, flags);
        }
    }
}
