/**
 * Shows a message screen. enter loads its layout resource only when screenData is not already set,
 * onLoaded writes the message into the text row, and the right soft key issues the command given
 * to the constructor.
 */
public final class SpriteSpawner extends BaseScreen {

    public CString message;
    public int command;

    public SpriteSpawner(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, CString message, int command) {
        super(context, leftSoftKey, rightSoftKey, (byte) 0);
        this.message = message;
        this.command = command;
    }

    public final void enter() {
        super.enter();
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(1277991);
        }

    }

    public final int getRightSoftCommand() {
        return this.command;
    }

    public final void onLoaded() {
        // Shows the message in the text row, value 5 of the entry.
        RowRefresher.refreshRow(SelectableCardRow.fromObject(this.screenData.buffer.getValue(5)), this.message);
    }
}
