public final class ConfirmDialog extends BaseScreen
{

    public int amount;
    public byte kind;
    public SlotHolder menuRef;

    public final void onEnter()
    {
        super.onEnter();
        // layout and menuRef load together, only while layout is null. onExit releases menuRef but
        // keeps layout.
        if (this.layout == null)
        {
            this.layout = ResourceManager.load(1507374);
            this.menuRef = ResourceManager.load(2916441);
        }
    }
    public final void onExit()
    {
        super.onExit();
        if (this.menuRef != null)
        {
            ResourceManager.release(this.menuRef);
            this.menuRef = null;
        }
    }
    public final void refreshView()
    {
        SelectableCardRow c = SelectableCardRow.fromObject(this.layout.owner.getValue(5));
        // The label is menu value kind, so kind 2 reads value 2. The row is layout value 5.
        RowRefresher.refreshRow(c, LabelCasts.toLabel(this.menuRef.owner.getValue(0 + this.kind)));
    }

    public final int getAmount()
    {
        return this.amount;
    }
    public final void showNext()
    {
        SelectableCardRow c = SelectableCardRow.fromObject(this.layout.owner.getValue(5));
        c.advance();
    }

    public ConfirmDialog(GameContext3 ctx, EntityWrapper menu, EntityWrapper container, byte kind, int amount)
    {
        // Screen id 19.
        super(ctx, menu, container, (byte) 19);
        this.kind = kind;
        this.amount = amount;
    }
}
