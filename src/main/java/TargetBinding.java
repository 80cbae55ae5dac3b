public final class TargetBinding
{

    public SlotHolder handle;

    public final boolean isAttached()
    {
        // Validity is checked first so the handle is not read before ResourceManager reports it
        // ready.
        if (!this.isValid()) return false;
        // Attached means the card's parent is the game instance.
        return Card.cast(this.handle.buffer.getValue(0)).parent == Game.getInstance();
    }
    public final void acquireHandle()
    {
        this.handle = ResourceManager.load(0);
    }
    public final void setAttached(boolean attached)
    {
        // No validity check here or in sendPosition, so the handle must be ready before these
        // calls.
        Card card = Card.cast(this.handle.buffer.getValue(0));
        if (attached)
        {
            card.setParent(Game.getInstance());
        }
        else
        {
            card.setParent(null);
        }
    }
    public final boolean isValid()
    {
        return ResourceManager.isReady(this.handle);
    }
    public final void sendPosition(short x, short y)
    {
        Card.cast(this.handle.buffer.getValue(0)).setPosition(x, y);
    }
}
