public final class ConfirmDialog extends BaseScreen
{

    public int amount;
    public byte kind;
    public SlotHolder menuRef;

    public final void enter()
    {
        super.enter();
        // screenData and texts load together, only while screenData is null. exit releases
        // texts and super.exit releases screenData.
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
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        // The text is value hint of texts, so hint 2 reads value 2. The row is layout value 5.
        RowRefresher.refreshRow(row, CString.from(this.menuRef.buffer.getValue(0 + this.kind)));
    }

    public final int getIndexB()
    {
        return this.amount;
    }
    public final void renderFrame()
    {
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        row.moveSelection(1, true);
    }

    public ConfirmDialog(GameContext3 context, EntityWrapper headerText, EntityWrapper footerText, byte hint, int command)
    {
        // Screen id 19.
        super(context, headerText, footerText, (byte) 19);
        this.kind = hint;
        this.amount = command;
    }
}
