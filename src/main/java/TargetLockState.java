/**
 * PlayerController.speechState: the opponent the table picked (ArrayState.selected) speaks, its
 * seat marked meanwhile.
 */
public final class TargetLockState extends AbstractActor {

    /**
     * -1 idle, 0 mark, 1 wait and open the speech bubble (screen 11), 2 unmark, 3 wait for finish.
     */
    public byte phase;

    public TargetLockState(PlayerController owner) {
        super(owner);
        this.phase = -1;
    }

    private void finishCheck() {
        ActorSet records = this.screen.actors;
        byte selected = this.owner.table.selected;
        // With no selection there is nothing to unmark, but the run still finishes.
        if (selected != -1 && records.isMarked(selected)) {
            records.setMarked(selected, false);
        }

        this.done = true;
    }

    /**
     * Each call advances at most one phase. It returns true once per run and then resets to -1.
     * Skipping, no selection, or a missing seat or one out of the game ends the run at once.
     */
    public final boolean tickStateMachine() {
        ActorSet records = this.screen.actors;
        byte selected = this.owner.table.selected;
        Item seat = this.owner.table.getSlot(selected);
        if (!this.owner.skipping && selected != -1 && seat != null && !seat.isIdle()) {
            switch (this.phase) {
                case -1:
                    this.phase = 0;
                    break;
                case 0:
                    if (!records.isMarked(selected)) {
                        records.setMarked(selected, true);
                    }

                    this.phase = 1;
                    break;
                case 1:
                    // Phases 1 and 3 wait until the record view is idle.
                    if (ActorSet.isIdle()) {
                        this.screen.openScreen((byte) 11);
                        this.phase = 2;
                    }
                    break;
                case 2:
                    records.setMarked(selected, false);
                    this.phase = 3;
                    break;
                case 3:
                    if (ActorSet.isIdle()) {
                        this.done = true;
                    }
                    break;
                default:
            }
        } else {
            this.finishCheck();
        }

        if (this.done) {
            this.done = false;
            this.phase = -1;
            return true;
        } else {
            return false;
        }
    }
}
