/**
 * The human's seat. Its action comes from the betting dial: DialScreen hands it to applyAction,
 * which sets ready. play() only works out the advice (currentAction, and getLevel for the
 * strength) that the advisor screen shows and clears ready, so the turn waits for the dial. It
 * takes the roster's spare entry (style 7, no opponent) for that advice.
 */
public final class PlayerEntity extends SaveTask {
    public boolean ready;

    public PlayerEntity() {
        super(Config.current().getSpareSlot(), false);
    }

    public final boolean canAct() {
        return true;
    }

    public final void play(Config game) {
        this.choose(game);
        this.ready = false;
    }

    public final void applyAction(Action action) {
        super.applyAction(action);
        this.ready = true;
    }

    public final Action currentAction() {
        return this.decision;
    }
}
