public final class SpriteSpawner extends BaseScreen {

    public CString target;
    public int level;

    public SpriteSpawner(GameContext3 context, EntityWrapper headerText, EntityWrapper footerText, CString message, int command) {
        super(context, headerText, footerText, (byte) 0);
        this.target = message;
        this.level = command;
    }

    public final void enter() {
        super.enter();
        // The resource is loaded only on the first enter and kept on later entries. refresh needs
        // it loaded first.
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(1277991);
        }

    }

    public final int getIndexB() {
        return this.level;
    }

    public final void onTick() {
        // Shows the message in the text row, value 5 of the entry.
        RowRefresher.refreshRow(SelectableCardRow.fromObject(this.screenData.buffer.getValue(5)), this.target);
    }
}
