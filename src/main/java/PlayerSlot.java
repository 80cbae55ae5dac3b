/**
 * Seat view for one player: a seat panel, a hand-card animator and a chip-stack animator.
 */
public final class PlayerSlot extends Panel
{

    public byte state = 5;
    public FrameAnimator chipStack;
    public FrameAnimator handCards;
    public Panel seat;
    public SpriteFrame raiseAmount;
    public SpriteFrame callAmount;
    public SpriteFrame currentBet;

    public final void applyAction(byte action)
    {
        // state starts at 5. setAmounts treats 5 as "no action applied yet".
        this.state = BitPacking.getFlagBits(action);
        this.updateStake(BitPacking.getFlagBits(action));
        this.handCards.setFrame(Rank.of(action));
        this.chipStack.setFrame(this.state);
    }
    private void updateStake(byte stake)
    {
        // Flag bits 1 and 3 show the raise sequence. Every other value shows the call sequence.
        if (stake == 3 || stake == 1)
        {
            this.handCards.setSequence(this.raiseAmount);
            return;
        }
        this.handCards.setSequence(this.callAmount);
    }
    public final void setAmounts(SpriteFrame bet, SpriteFrame raise, SpriteFrame call)
    {
        this.raiseAmount = raise;
        this.callAmount = call;
        // Before any action, the hand-card sequence is left untouched.
        if (this.state != 5)
        {
            this.updateStake(this.state);
        }
        this.currentBet = bet;
        this.chipStack.setSequence(this.currentBet);
    }
    private void readFromStream(ObjectBuffer buffer, int idx)
    {
        // Reads four consecutive values from idx. The second is read and dropped so the later
        // positions line up.
        this.seat = Panel.cast(buffer.getValue(idx++));
        buffer.getValue(idx++);
        this.handCards = FrameAnimator.fromObject(buffer.getValue(idx++));
        this.chipStack = FrameAnimator.fromObject(buffer.getValue(idx++));
    }
    public final void setActive(boolean active)
    {
        this.seat.setVisible(active);
    }
    public final Card getHand()
    {
        // The hand is child 3 of the seat.
        return this.seat.childAt(3);
    }

    public PlayerSlot(ObjectBuffer buffer, int idx)
    {
        this.readFromStream(buffer, idx);
    }
}
