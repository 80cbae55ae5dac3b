/**
 * Steps through slots one per pick, waiting 1000 between picks, until count equals limit. It then
 * turns visible and resets.
 */
public final class CycleState extends AbstractActor {
    public byte phase;
    public boolean first;
    public int index;
    public int count;
    public int limit;

    public CycleState(PlayerController player) {
        super(player);
        this.phase = (byte) -1;
        this.first = true;
        this.index = -1;
    }

    public final boolean update() {
        // While background entry 15 is enabled, update does nothing and reports true.
        if (Game.getInstance().getBackground().getEntry(15).dirty) {
            return true;
        }
        // When paused, every slot is marked or unmarked in one pass.
        if (this.owner.paused) {
            markSlots();
        } else {
            switch (this.phase) {
                case (byte) -1:
                    initIndex();
                    setPhase((byte) 0);
                    break;
                case (byte) 0:
                    pickNext();
                    break;
            }
        }
        if (!this.visible) {
            return false;
        }
        reset();
        return true;
    }

    private void markSlots() {
        ActorSet actors = this.handler.records;
        SlotSet slots = this.game.table;
        int lastIndex = slots.lastIndex();
        boolean includeAll = this.game.isNearEnd();
        for (int i = 0; i <= lastIndex; i++) {
            if (includeAll || slots.inLastGroup((byte) i)) {
                Item item = slots.getSlot((byte) i);
                if (item.isBusy()) {
                    // Type 3 items are unmarked only when flagged; all other types are always
                    // unmarked.
                    if (item.mode == (byte) 3 ? item.canAct() : true) {
                        actors.getSection((byte) i).onPhaseChange((byte) 0, false);
                    } else {
                        actors.getSection((byte) i).onPhaseChange((byte) 3, false);
                    }
                }
            }
        }
        this.visible = true;
    }

    private void setPhase(byte b) {
        setPhaseWait(b, -1);
    }

    private void advance() {
        // Only counts while not paused.
        if (!this.owner.paused) {
            this.count++;
            this.handler.records.getSection((byte) this.index).onPhaseChange((byte) 0, false);
            checkLimit();
        }
    }

    private void setPhaseWait(byte b, int wait) {
        this.owner.waitTime = wait;
        this.phase = b;
    }

    private void initIndex() {
        SlotSet slots = this.game.table;
        if (this.game.isNearEnd()) {
            this.limit = this.game.countTurns();
        } else {
            this.limit = slots.lastGroupCount();
        }
    }

    private void pickNext() {
        ActorSet actors = this.handler.records;
        SlotSet slots = this.owner.levelData;
        byte selected = slots.indexOf(this.game.mode == 10 ? this.game.findNextTarget() : null);
        byte defaultIndex = SlotSet.defaultIndex();
        // The first pick starts from the selected item, or from the primary slot if none is
        // selected.
        if (this.first) {
            this.index = selected;
            if (this.index == (byte) -1) {
                this.index = slots.indexOf(this.game.primary);
            }
            // Steps back one so the loop's increment lands on the start slot.
            this.index--;
            this.first = false;
        }
        boolean includeAll = this.game.isNearEnd();
        while (true) {
            this.index++;
            // Wraps to 0 after defaultIndex.
            if (this.index > defaultIndex) {
                this.index = 0;
            }
            Item item = slots.getSlot((byte) this.index);
            boolean usable = includeAll ? item.isBusy() : (slots.inLastGroup((byte) this.index) && item.isBusy());
            if (usable) {
                byte type = item.mode;
                // An unfinished, unflagged item is advanced if it is selected or not type 3. Other
                // unfinished, unflagged items are marked. Finished or flagged items are only
                // counted.
                if (!item.isFinal() && !item.canAct() && (selected == (byte) this.index || type != (byte) 3)) {
                    advance();
                    return;
                } else if (!item.isFinal() && !item.canAct()) {
                    actors.getSection((byte) this.index).onPhaseChange((byte) 3, false);
                }
                this.count++;
                checkLimit();
                return;
            }
        }
    }

    private void checkLimit() {
        // Needs an exact match, so count must reach limit one step at a time.
        if (this.count == this.limit) {
            this.visible = true;
        } else {
            setPhaseWait((byte) 0, 1000);
        }
    }

    private void reset() {
        // Clears everything so the next update starts over with initIndex.
        this.first = true;
        this.index = -1;
        this.count = 0;
        this.phase = (byte) -1;
        this.limit = 0;
        this.visible = false;
    }
}
