/**
 * A card face: the card's panel, a rank animator and a suit animator.
 */
public final class PlayerSlot extends Panel
{

    public byte suit = 5;
    public FrameAnimator suitView;
    public FrameAnimator rankView;
    public Panel card;
    public SpriteFrame redRanks;
    public SpriteFrame blackRanks;
    public SpriteFrame suits;

    public final void setCard(byte card)
    {
        // suit starts at 5. setFrames treats 5 as "no card shown yet".
        this.suit = BitPacking.suitOf(card);
        this.pickRankFrames(BitPacking.suitOf(card));
        this.rankView.setFrame(Rank.of(card));
        this.suitView.setFrame(this.suit);
    }
    private void pickRankFrames(byte suit)
    {
        // Suits 1 and 3 take the red rank frames, every other suit the black ones.
        if (suit == 3 || suit == 1)
        {
            this.rankView.setSequence(this.redRanks);
            return;
        }
        this.rankView.setSequence(this.blackRanks);
    }
    public final void setFrames(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks)
    {
        this.redRanks = redRanks;
        this.blackRanks = blackRanks;
        // Before any card, the rank sequence is left untouched.
        if (this.suit != 5)
        {
            this.pickRankFrames(this.suit);
        }
        this.suits = suits;
        this.suitView.setSequence(this.suits);
    }
    private void readFromStream(ObjectBuffer buffer, int index)
    {
        // Reads four consecutive values from index. The second (the face) is read and dropped so
        // the later positions line up.
        this.card = Panel.cast(buffer.getValue(index++));
        buffer.getValue(index++);
        this.rankView = FrameAnimator.fromObject(buffer.getValue(index++));
        this.suitView = FrameAnimator.fromObject(buffer.getValue(index++));
    }
    public final void setActive(boolean active)
    {
        this.card.setVisible(active);
    }
    public final Card getFace()
    {
        // The face is child 3 of the card.
        return this.card.childAt(3);
    }

    public PlayerSlot(ObjectBuffer buffer, int index)
    {
        this.readFromStream(buffer, index);
    }
}
