/**
 * PlayerController.revealState: reveals the hands at the showdown, one seat per pick, waiting 1000
 * between picks, until count equals limit. It then reports done and resets.
 */
public final class CycleState extends AbstractActor {
    public byte phase;
    public boolean first;
    public int index;
    public int count;
    public int limit;

    public CycleState(PlayerController owner) {
        super(owner);
        this.phase = -1;
        this.first = true;
        this.index = -1;
    }

    public final boolean update() {
        // While background entry 15 is enabled, update does nothing and reports true.
        if (Game.getInstance().getBehaviorTable().getEntry(15).dirty) {
            return true;
        }
        // When skipping, every seat shows or hides its cards in one pass.
        if (this.owner.skipping) {
            markSlots();
        } else {
            switch (this.phase) {
                case -1:
                    initLimit();
                    setPhase((byte) 0);
                    break;
                case 0:
                    pickNext();
                    break;
            }
        }
        if (!this.done) {
            return false;
        }
        reset();
        return true;
    }

    private void markSlots() {
        ActorSet actors = this.screen.actors;
        SlotSet slots = this.game.table;
        int lastIndex = slots.lastIndex();
        boolean includeAll = this.game.isNearEnd();
        for (int i = 0; i <= lastIndex; i++) {
            if (includeAll || slots.inLastGroup((byte) i)) {
                Item item = slots.getSlot((byte) i);
                if (item.isBusy()) {
                    // A beaten seat (mode 3) shows its cards only when it is the human's; every
                    // other seat shows them.
                    if (item.mode == 3 ? item.canAct() : true) {
                        actors.getSection((byte) i).onPhaseChange((byte) 0, false);
                    } else {
                        actors.getSection((byte) i).onPhaseChange((byte) 3, false);
                    }
                }
            }
        }
        this.done = true;
    }

    private void setPhase(byte next) {
        setPhaseWait(next, -1);
    }

    private void advance() {
        // Only counts while not skipping.
        if (!this.owner.skipping) {
            this.count++;
            this.screen.actors.getSection((byte) this.index).onPhaseChange((byte) 0, false);
            checkLimit();
        }
    }

    private void setPhaseWait(byte next, int delay) {
        this.owner.waitTime = delay;
        this.phase = next;
    }

    private void initLimit() {
        SlotSet slots = this.game.table;
        if (this.game.isNearEnd()) {
            this.limit = this.game.countInHand();
        } else {
            this.limit = slots.lastGroupCount();
        }
    }

    private void pickNext() {
        ActorSet actors = this.screen.actors;
        SlotSet slots = this.owner.table;
        byte selected = slots.indexOf(this.game.mode == 10 ? this.game.findNextTarget() : null);
        byte defaultIndex = SlotSet.defaultIndex();
        // The first pick starts from the first hand to show (mode 10), or from the small blind's
        // seat if there is none.
        if (this.first) {
            this.index = selected;
            if (this.index == -1) {
                this.index = slots.indexOf(this.game.smallBlind);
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
                // An AI seat that is not all in shows its cards if it is the first to show or not
                // beaten (mode 3); a beaten one hides them. All-in seats and the human's are only
                // counted.
                if (!item.isFinal() && !item.canAct() && (selected == (byte) this.index || type != 3)) {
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
            this.done = true;
        } else {
            setPhaseWait((byte) 0, 1000);
        }
    }

    private void reset() {
        // Clears everything so the next update starts over with initLimit.
        this.first = true;
        this.index = -1;
        this.count = 0;
        this.phase = -1;
        this.limit = 0;
        this.done = false;
    }
}
