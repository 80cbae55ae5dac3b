/**
 * State 1, a new hand: the seat views are set for it, and the phrases and names of new opponents
 * are loaded into them, waiting until they are ready.
 */
public final class TurnController extends AbstractState {

    /**
     * -1 means no step is in progress.
     */
    public byte state = -1;

    public TurnController(PlayerController owner) {
        super(owner);
    }

    public final void onEnter() {
        ActorSet records = screen.actors;
        // An idle controller asks for exit first, which sends key -67.
        if (state == -1) {
            Game.getInstance().requestExit();
        }
        screen.pot.reload();
        records.setMode((byte)4);
        screen.board.setMode((byte)0);
        screen.prepare();

        int seatCount = owner.table.slotCount;
        int i = 0;
        while (i < seatCount) {
            SlotSet slots = owner.table;

            // Seats with chips are reset under mode 5; empty seats hide their cards (phase 3).
            if (slots.getSlot((byte)i).chips != 0) {
                records.setMode((byte)5);
                records.getSection((byte)i).reset();
            } else {
                records.getSection((byte)i).onPhaseChange((byte)3, false);
            }

            i += 1;
        }
        announce();

        // Only an idle controller picks a step: 0 to copy slots when the records are dirty,
        // otherwise 2.
        if (state == -1) {
            if (records.dirty) {
                switchState((byte) 0);
            } else {
                switchState((byte) 2);
            }
        }
    }

    public final void onEvent(int time, int delta) {
        // The state advances before the superclass update runs.
        updateState();
        super.onEvent(time, delta);
    }

    private void updateState() {
        ActorSet records = screen.actors;
        TargetBinding loading = Game.getInstance().getLoadingIndicator();
        switch (state) {
            // Copies every slot into the records with the loading indicator shown, then waits in
            // step 1.
            case 0: {
                loading.setAttached(true);
                SlotSet slots = owner.table;
                int slotCount = slots.slotCount;
                int i = 0;
                while (i < slotCount) {
                    byte index = (byte)i;
                    records.loadPhrases(slots.getSlot(index), index);
                    i += 1;
                }
                switchState((byte)1);
                return;
            }
            case 1:
                // Stays in step 1 until the records are ready, then applies them and takes the
                // loading indicator away.
                if (records.isReady()) {
                    records.apply(owner);
                    loading.setAttached(false);
                    switchState((byte)2);
                    return;
                }
                break;
            case 2:
                setPendingAction((byte)2);
                break;
            default:
                break;
        }
    }

    private void switchState(byte newState) {
        // Every switch uses delay -1.
        enterState(newState, -1);
    }

    private void enterState(byte newState, int delay) {
        state = newState;
        setDelay(delay);
    }

    public final void onLeave() {
        switchState((byte)-1);
    }

    public final byte getKind() {
        return 1;
    }

    /**
     * Only the state byte is stored, and readFrom reads exactly that byte.
     */
    public final void writeTo(DataStream stream) {
        stream.writeByte(state);
    }

    public final void readFrom(DataStream stream) {
        state = stream.readByte();
    }
}
