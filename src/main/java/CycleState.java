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
        if (Game.getInstance().getBackground().getEntry(15).enabled) {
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
        ActorSet actors = this.handler.actors;
        SlotSet slots = this.game.slotSet;
        int lastIndex = slots.lastIndex();
        boolean includeAll = this.game.includesAll();
        for (int i = 0; i < lastIndex; i++) {
            if (includeAll || slots.inLastGroup((byte) i)) {
                Item item = slots.getSlot((byte) i);
                if (item.isActive()) {
                    // Type 3 items are unmarked only when flagged; all other types are always
                    // unmarked.
                    if (item.type == (byte) 3 ? item.flagged : true) {
                        actors.unmark((byte) i);
                    } else {
                        actors.mark((byte) i);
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
            this.handler.actors.unmark((byte) this.index);
            checkLimit();
        }
    }

    private void setPhaseWait(byte b, int wait) {
        this.owner.cooldown = wait;
        this.phase = b;
    }

    private void initIndex() {
        SlotSet slots = this.game.slotSet;
        if (this.game.includesAll()) {
            this.limit = slots.countAll();
        } else {
            this.limit = slots.countGroup();
        }
    }

    private void pickNext() {
        ActorSet actors = this.handler.actors;
        SlotSet slots = this.owner.levelData;
        byte selected = slots.indexOf(this.game.selectedItem());
        byte defaultIndex = SlotSet.defaultIndex();
        // The first pick starts from the selected item, or from the primary slot if none is
        // selected.
        if (this.first) {
            this.index = selected;
            if (this.index == (byte) -1) {
                this.index = slots.indexOf(slots.getSlot(this.game.primary));
            }
            // Steps back one so the loop's increment lands on the start slot.
            this.index--;
            this.first = false;
        }
        boolean includeAll = this.game.includesAll();
        while (true) {
            this.index++;
            // Wraps to 0 after defaultIndex.
            if (this.index > defaultIndex) {
                this.index = 0;
            }
            Item item = slots.getSlot((byte) this.index);
            boolean usable = includeAll ? item.isActive() : (slots.inLastGroup((byte) this.index) && item.isActive());
            if (usable) {
                byte type = item.type;
                // An unfinished, unflagged item is advanced if it is selected or not type 3. Other
                // unfinished, unflagged items are marked. Finished or flagged items are only
                // counted.
                if (!item.isFinished() && !item.flagged && (selected == (byte) this.index || type != (byte) 3)) {
                    advance();
                    return;
                } else if (!item.isFinished() && !item.flagged) {
                    actors.mark((byte) this.index);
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
