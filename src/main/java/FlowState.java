/**
 * Step machine over the seats that ran out of chips (Config.busted): -1 idle, 0 picks the next seat,
 * 1 and 2 open a screen, 3 takes the seat out, 4 waits for the open screen to close, 5 waits for
 * idle actors.
 */
public final class FlowState extends AbstractState
{
    public byte state;
    
    /**
     * Advances one step per call; events drive the following steps.
     */
    private void runState() {
        final ActorSet actors = this.screen.actors;
        final SlotSet slots = this.owner.table;
        switch (this.state) {
            case 0: {
                final Item item = this.game.topBusted();
                // With no seat left, it waits in 4 while a screen is open, else goes straight to
                // 5.
                if (item == null) {
                    if (this.screen.hasActiveScreen()) {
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
                    // Only AI seats are marked, which is why state 3 unmarks only them.
                    actors.setMarked(slots.indexOf(item), true);
                    this.goTo((byte)2);
                }
                break;
            }
            case 1: {
                this.screen.close();
                this.openScreen((byte)20);
                this.goTo((byte)3);
                break;
            }
            case 2: {
                this.openScreen((byte)10);
                this.goTo((byte)3);
                break;
            }
            case 3: {
                final Item item = this.game.topBusted();
                // The current item is still the one picked in state 0.
                if (!item.canAct()) {
                    final byte seat = slots.indexOf(item);
                    actors.setMarked(seat, false);
                }
                item.setMode(SlotSet.OUT);
                this.game.popBusted();
                this.goTo((byte)0);
                break;
            }
            case 4: {
                if (!this.screen.hasActiveScreen()) {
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
    
    public final void onSkip() {
        this.screen.actors.setMarked((byte)(-1), false);
        this.closeScreen();
        // Steps synchronously through states 1 to 3, which always lead back to 0; -1, 0, 4 and 5
        // wait for events.
        while (this.state != -1 && this.state != 0 && this.state != 4 && this.state != 5) {
            this.runState();
        }
        super.onSkip();
    }
    
    private void transition(final byte next, final int delay) {
        this.state = next;
        this.setDelay(delay);
    }
    
    private void goTo(final byte next) {
        this.transition(next, -1);
    }
    
    public final void onEvent(final int time, final int delta) {
        this.runState();
        super.onEvent(time, delta);
    }
    
    public FlowState(final PlayerController owner) {
        super(owner);
        this.state = -1;
    }
    
    public final byte getKind() {
        return 8;
    }
    
    public final void onEnter() {
        this.screen.close();
        // Restarts only from idle; otherwise it just interrupts.
        if (this.state == -1) {
            this.game.collectBusted();
            this.goTo((byte)0);
        }
    }
    
    public final void onLeave() {
        this.goTo((byte)(-1));
    }
    
    public final void readFrom(final DataStream dataStream) {
        // One byte, matching writeTo.
        this.state = dataStream.readByte();
    }
    
    public final int getLeftSoftText() {
        int label = 2;
        // Left soft-key text 2 in heads-up (game mode 0), else 0.
        if (!Game.getInstance().getGameMode().isHeadsUp()) {
            label = 0;
        }
        return label;
    }
    
    public final void writeTo(final DataStream dataStream) {
        dataStream.writeByte(this.state);
    }
}
