/**
 * State kind 9. Phase -1 means releaseIfIdle still has to run.
 */
public final class ActionState extends AbstractState
{

    public byte phase = -1;

    private void setPhase(byte phase, int layer)
    {
        this.phase = phase;
        this.setLayer(layer);
    }
    public ActionState(PlayerController ctrl)
    {
        super(ctrl);
    }

    public final void begin()
    {
        this.controller.updateSilently();
        super.begin();
    }

    public final void onEvent(int eventType, int dt)
    {
        switch (this.phase)
        {
            case 0:
            {
                // Pending action is 1 while the game runs and the pot holds bets, and 10
                // otherwise.
                if (!game.isOver() && game.table.pot().hasBets())
                {
                    this.setPendingAction((byte) 1);
                }
                else
                {
                    this.setPendingAction((byte) 10);
                }

                // Entries 17 and 4 are used without a null check. While the camera is busy, entry
                // 17 stays dirty and is tried again on the next phase-0 event.
                CheatEntry slot = Game.getInstance().getBackground().entryAt(17);
                if (slot.dirty && !Game.getInstance().getCamera().isBusy())

                {
                    TableState set = this.owner.table;
                    int blindCount = set.seatCount;
                    int totalBlind = 0;

                    int i;
                    Seat blind;
                    for (i = 0; i < blindCount; ++i)
                    {
                        blind = set.seatAt((byte) i);
                        // Each seat gets its stake back, and the total replaces the pot amount.
                        totalBlind += blind.stake;
                        blind.refund(blind.stake);
                    }

                    set.pot().setAmount(totalBlind);
                    set.restart();
                    this.setPendingAction((byte) 10);
                    // Clearing the flag makes this run once per activation.
                    slot.clearDirty();
                }
                CheatEntry otherSlot = Game.getInstance().getBackground().entryAt(4);
                // Checked after entry 17, so when both are set the pot ends at 0.
                if (otherSlot.dirty)
                {
                    TableState set = this.owner.table;
                    set.pot().setAmount(0);
                    set.restart();
                    this.setPendingAction((byte) 10);
                    otherSlot.clearDirty();
                }

                break;
            }
            default:
            {
                break;
            }
        }
        // The base handler runs in every phase, after the checks above.
        super.onEvent(eventType, dt);
    }

    private void goPhase(byte newPhase)
    {
        this.setPhase(newPhase, -1);
    }
    /**
     * Acts only in phase -1. The hand ends only when it is over and the dealer is not dealing, but
     * the phase moves to 0 either way.
     */
    public final void releaseIfIdle()
    {
        if (this.phase == -1)
        {
            game.update();
            if (game.isHandOver() && !game.getDealer().isDealing())
            {
                Game.getInstance().getCamera().reset();
                game.endHand();
                this.owner.finishRound();
                game.setMode(this.controller.idleMode);
                this.sendAction((byte) 15);
            }
            this.goPhase((byte) 0);
        }
    }
    public final void tick()
    {
        // Back to -1, so the next releaseIfIdle runs again.
        this.goPhase((byte) -1);
    }

    public final byte getKind()
    {
        return (byte) 9;
    }

    public final void readState(DataStream stream)
    {
        // Only the phase is saved, as one byte.
        this.phase = stream.readByte();
    }

    public final void writeState(DataStream stream)
    {
        stream.writeByte(this.phase);
    }
}
