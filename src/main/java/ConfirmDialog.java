public final class ConfirmDialog extends BaseScreen
{

    public int amount;
    public byte kind;
    public SlotHolder menuRef;

    public final void enter()
    {
        super.enter();
        // layout and menuRef load together, only while layout is null. onExit releases menuRef but
        // super.exit releases layout.
        if (this.screenData == null)
        {
            this.screenData = ResourceManager.load(1507374);
            this.menuRef = ResourceManager.load(2916441);
        }
    }
    public final void exit()
    {
        super.exit();
        if (this.menuRef != null)
        {
            ResourceManager.release(this.menuRef);
            this.menuRef = null;
        }
    }
    public final void onTick()
    {
        SelectableCardRow c = SelectableCardRow.fromObject(this.screenData.owner.getValue(5));
        // The label is menu value kind, so kind 2 reads value 2. The row is layout value 5.
        RowRefresher.refreshRow(c, CString.from(this.menuRef.owner.getValue(0 + this.kind)));
    }

    public final int getIndexB()
    {
        return this.amount;
    }
    public final void renderFrame()
    {
        SelectableCardRow c = SelectableCardRow.fromObject(this.screenData.owner.getValue(5));
        c.moveSelection(1, true);
    }

    public ConfirmDialog(GameContext3 ctx, EntityWrapper menu, EntityWrapper container, byte kind, int amount)
    {
        // Screen id 19.
        super(ctx, menu, container, (byte) 19);
        this.kind = kind;
        this.amount = amount;
    }
}
