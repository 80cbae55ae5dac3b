public final class ConfirmDialog extends BaseScreen
{

    public int command;
    public byte hint;
    public SlotHolder texts;

    public final void enter()
    {
        super.enter();
        // screenData and texts load together, only while screenData is null. exit releases
        // texts and super.exit releases screenData.
        if (this.screenData == null)
        {
            this.screenData = ResourceManager.load(1507374);
            this.texts = ResourceManager.load(2916441);
        }
    }
    public final void exit()
    {
        super.exit();
        if (this.texts != null)
        {
            ResourceManager.release(this.texts);
            this.texts = null;
        }
    }
    public final void onLoaded()
    {
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        // The text is value hint of texts, so hint 2 reads value 2. The row is layout value 5.
        RowRefresher.refreshRow(row, CString.from(this.texts.buffer.getValue(0 + this.hint)));
    }

    public final int getRightSoftCommand()
    {
        return this.command;
    }
    public final void renderFrame()
    {
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        row.moveSelection(1, true);
    }

    public ConfirmDialog(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte hint, int command)
    {
        // Screen id 19.
        super(context, leftSoftKey, rightSoftKey, (byte) 19);
        this.hint = hint;
        this.command = command;
    }
}
