/**
 * The first screen at startup: a prompt whose question is value 3 of the entry. The answer is the
 * command: -54 turns the sound on, -55 turns it off (the options' sound switch; 11/12 are the
 * hints); then -65 moves on to the next screen.
 */
public final class DialogWidget extends GameContext3 {
    public DialogWidget(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    public final void onActivated(int fromTypeId) {
        super.onActivated(fromTypeId);
        this.showPrompt(-54, -55, CString.from(this.buffer.getValue(3)), true);
    }

    public final boolean onCommand(int command) {
        if (command == -54 || command == -55) {
            this.handleKey(command);
            this.handleKey(-65);
            return true;
        }
        return super.onCommand(command);
    }
}
