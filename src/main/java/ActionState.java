/**
 * State kind 9, the end of a hand. Phase -1 means the entry still has to act.
 */
public final class ActionState extends AbstractState
{

    public byte phase = -1;

    private void setPhase(byte phase, int delay)
    {
        this.phase = phase;
        this.setDelay(delay);
    }
    public ActionState(PlayerController owner)
    {
        super(owner);
    }

    public final void onSkip()
    {
        this.screen.restoreTable();
        super.onSkip();
    }

    public final void onEvent(int time, int delta)
    {
        switch (this.phase)
        {
            case 0:
            {
                // Pending action is 1 while an opponent is left and the human has chips, and 10
                // otherwise.
                if (game.table.countRemaining() != 0 && game.table.getDefaultSlot().chips > 0)
                {
                    this.setPendingAction((byte) 1);
                }
                else
                {
                    this.setPendingAction((byte) 10);
                }

                // Entries 17 and 4 are used without a null check. While a timer slot runs, entry 17
                // stays dirty and is tried again on the next phase-0 event.
                IntBuffer refund = Game.getInstance().getBehaviorTable().getEntry(17);
                if (refund.dirty && !this.timers.hasActiveSlots())

                {
                    SlotSet table = this.owner.table;
                    int seatCount = table.slotCount;
                    int chips = 0;

                    int i;
                    Item seat;
                    for (i = 0; i < seatCount; ++i)
                    {
                        seat = table.getSlot((byte) i);
                        // Each seat gives up its chips, and the total becomes the human's chips.
                        chips += seat.chips;
                        seat.spend(seat.chips);
                    }

                    table.getDefaultSlot().setChips(chips);
                    table.restart();
                    this.setPendingAction((byte) 10);
                    // Clearing the flag makes this run once per activation.
                    refund.clearDirty();
                }
                IntBuffer bust = Game.getInstance().getBehaviorTable().getEntry(4);
                // Checked after entry 17, so when both are set the human ends at 0.
                if (bust.dirty)
                {
                    SlotSet table = this.owner.table;
                    table.getDefaultSlot().setChips(0);
                    table.restart();
                    this.setPendingAction((byte) 10);
                    bust.clearDirty();
                }

                break;
            }
            default:
            {
                break;
            }
        }
        // The base handler runs in every phase, after the checks above.
        super.onEvent(time, delta);
    }

    private void goPhase(byte newPhase)
    {
        this.setPhase(newPhase, -1);
    }
    /**
     * Acts only in phase -1. The hand is finished; a tournament stage moves on only while the human
     * is in, but the phase moves to 0 either way.
     */
    public final void onEnter()
    {
        if (this.phase == -1)
        {
            game.finish();
            if (game.canAdvance() && !game.table.getDefaultSlot().isIdle())
            {
                Game.getInstance().getGameMode().nextRound();
                game.refreshItems(this.screen.actors);
                game.reset();
                this.openScreen((byte) 15);
            }
            this.goPhase((byte) 0);
        }
    }
    public final void onLeave()
    {
        // Back to -1, so the next entry acts again.
        this.goPhase((byte) -1);
    }

    public final byte getKind()
    {
        return (byte) 9;
    }

    public final void readFrom(DataStream stream)
    {
        // Only the phase is saved, as one byte.
        this.phase = stream.readByte();
    }

    public final void writeTo(DataStream stream)
    {
        stream.writeByte(this.phase);
    }
}
