/**
 * The first screen at startup: a prompt whose question is value 3 of the entry. The answer is the
 * command: 11 turns the sound on, 12 leaves it off; then -65 moves on to the next screen.
 */
public final class DialogWidget extends GameContext3 {
    public DialogWidget(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    public final void onActivated(int fromTypeId) {
        super.onActivated(fromTypeId);
        this.showPrompt(11, 12, CString.from(this.buffer.getValue(3)), true);
    }

    public final boolean onCommand(int command) {
        if (command == 11 || command == 12) {
            this.handleKey(command);
            this.handleKey(-65);
            return true;
        }
        return super.onCommand(command);
    }
}
