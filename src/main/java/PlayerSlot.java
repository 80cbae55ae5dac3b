/**
 * A card face: the card's panel, a rank animator and a suit animator.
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

    public final void applyAction(byte card)
    {
        // suit starts at 5. setFrames treats 5 as "no card shown yet".
        this.state = BitPacking.getFlagBits(card);
        this.updateStake(BitPacking.getFlagBits(card));
        this.handCards.setFrame(Rank.of(card));
        this.chipStack.setFrame(this.state);
    }
    private void updateStake(byte suit)
    {
        // Suits 1 and 3 take the red rank frames, every other suit the black ones.
        if (suit == 3 || suit == 1)
        {
            this.handCards.setSequence(this.raiseAmount);
            return;
        }
        this.handCards.setSequence(this.callAmount);
    }
    public final void setAmounts(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks)
    {
        this.raiseAmount = redRanks;
        this.callAmount = blackRanks;
        // Before any card, the rank sequence is left untouched.
        if (this.state != 5)
        {
            this.updateStake(this.state);
        }
        this.currentBet = suits;
        this.chipStack.setSequence(this.currentBet);
    }
    private void readFromStream(ObjectBuffer buffer, int index)
    {
        // Reads four consecutive values from index. The second (the face) is read and dropped so
        // the later positions line up.
        this.seat = Panel.cast(buffer.getValue(index++));
        buffer.getValue(index++);
        this.handCards = FrameAnimator.fromObject(buffer.getValue(index++));
        this.chipStack = FrameAnimator.fromObject(buffer.getValue(index++));
    }
    public final void setActive(boolean active)
    {
        this.seat.setVisible(active);
    }
    public final Card getHand()
    {
        // The face is child 3 of the card.
        return this.seat.childAt(3);
    }

    public PlayerSlot(ObjectBuffer buffer, int index)
    {
        this.readFromStream(buffer, index);
    }
}
