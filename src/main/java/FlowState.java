/**
 * Step machine over the game's items: -1 idle, 0 picks the next item, 1 and 2 send an action, 3
 * finishes the item, 4 waits for the owner, 5 waits for idle actors.
 */
public final class FlowState extends AbstractState
{
    public byte state;
    
    /**
     * Advances one step per call; events drive the following steps.
     */
    private void runState() {
        final ActorSet actors = this.controller.records;
        final SlotSet slots = this.owner.levelData;
        switch (this.state) {
            case 0: {
                final Item item = this.game.topItem();
                // With no item left, it waits in 4 while the queue is busy, else goes straight to
                // 5.
                if (item == null) {
                    if (this.controller.isTransitioning()) {
                        this.goTo((byte)4);
                    }
                    else {
                        this.goTo((byte)5);
                    }
                }
                else if (item.canAct()) {
                    this.goTo((byte)1);
                }
                else {
                    // Only unflagged items are highlighted, which is why state 3 clears highlights
                    // only for them.
                    actors.setMarked(slots.indexOf(item), true);
                    this.goTo((byte)2);
                }
                break;
            }
            case 1: {
                this.controller.close();
                this.sendAction((byte)20);
                this.goTo((byte)3);
                break;
            }
            case 2: {
                this.sendAction((byte)10);
                this.goTo((byte)3);
                break;
            }
            case 3: {
                final Item item = this.game.topItem();
                // The current item is still the one picked in state 0.
                if (!item.canAct()) {
                    final byte indexOf = slots.indexOf(item);
                    actors.setMarked(indexOf, false);
                }
                item.setMode((byte)0);
                this.game.popItem();
                this.goTo((byte)0);
                break;
            }
            case 4: {
                if (!this.controller.isTransitioning()) {
                    this.goTo((byte)5);
                }
                break;
            }
            case 5: {
                if (ActorSet.isIdle()) {
                    // Posted on every run while actors are idle; the state stays 5.
                    this.setPendingAction((byte)9);
                }
                break;
            }
            default: {}
        }
    }
    
    public final void begin() {
        this.controller.records.setMarked((byte)(-1), false);
        this.flushController();
        // Steps synchronously through states 1 to 3, which always lead back to 0; -1, 0, 4 and 5
        // wait for events.
        while (this.state != -1 && this.state != 0 && this.state != 4 && this.state != 5) {
            this.runState();
        }
        super.begin();
    }
    
    private void transition(final byte state, final int layer) {
        this.state = state;
        this.setLayer(layer);
    }
    
    private void goTo(final byte b) {
        this.transition(b, -1);
    }
    
    public final void onEvent(final int event, final int value) {
        this.runState();
        super.onEvent(event, value);
    }
    
    public FlowState(final PlayerController playerController) {
        super(playerController);
        this.state = -1;
    }
    
    public final byte getKind() {
        return 8;
    }
    
    public final void releaseIfIdle() {
        this.controller.close();
        // Restarts only from idle; otherwise it just interrupts.
        if (this.state == -1) {
            this.game.clearItems();
            this.goTo((byte)0);
        }
    }
    
    public final void tick() {
        this.goTo((byte)(-1));
    }
    
    public final void readFrom(final DataStream dataStream) {
        // One byte, matching writeState.
        this.state = dataStream.readByte();
    }
    
    public final int getPriority() {
        int n = 2;
        // Priority is 0 while the camera is disabled, else 2.
        if (!Game.getInstance().getCamera().isMode0()) {
            n = 0;
        }
        return n;
    }
    
    public final void writeTo(final DataStream dataStream) {
        dataStream.writeByte(this.state);
    }
}
