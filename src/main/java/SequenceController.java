/**
 * State 2: sets the next hand up once the seats are shown. A game's first hand first runs the
 * table intro (PlayerController.effects: the seats fill with their chips, then a random opponent
 * greets). Then every seat is dealt in, the button moves on, the AI evaluator gets the hand and
 * the blinds are posted; state 3 deals the cards.
 */
public final class SequenceController extends AbstractState {
    /**
     * -1 idle, 0 waiting for the intro, 1 the hand is set up.
     */
    public byte state = -1;

    public SequenceController(PlayerController owner) {
        super(owner);
    }

    public final void onEnter() {
        if (state == -1) {
            // Only a game that has not played a hand yet (Config mode 0) runs the intro.
            if (game.mode == 0) {
                owner.startEffects();
            }
            state = 0;
        } else {
            // Restored: the intro's steps so far are replayed on the views.
            owner.replayEffects();
        }
    }

    private void runState() {
        if (state == 0 && owner.stepEffects()) {
            startHand();
            state = 1;
            setPendingAction((byte) 3);
        }
    }

    /**
     * The per-hand order of Config: seats in, button and blinds' seats, hole cards kept for the
     * showdown, the evaluator fed with the dealt cards, blinds posted; then the views show the
     * button, the blinds and the pot.
     */
    private void startHand() {
        ArrayState table = game.table;
        table.restart();
        game.setup();
        game.updateItems();
        owner.feedEvaluator();
        game.postBlinds();
        ActorSet records = screen.actors;
        for (int i = 0; i < table.slotCount; i++) {
            records.refreshButton((byte) i);
        }
        showBlind(game.smallBlind);
        showBlind(game.bigBlind);
        screen.pot.sendValue(table.totalBets());
        announce();
    }

    private void showBlind(Item item) {
        screen.actors.applyAction(game.table.indexOf(item), item.mode, item.getCurrent());
    }

    public final void onEvent(int time, int delta) {
        runState();
        super.onEvent(time, delta);
    }

    public final void onSkip() {
        runState();
        super.onSkip();
    }

    public final void onLeave() {
        state = -1;
    }

    public final byte getKind() {
        return (byte) 2;
    }

    public final void readFrom(DataStream stream) {
        state = stream.readByte();
    }

    public final void writeTo(DataStream stream) {
        stream.writeByte(state);
    }
}
