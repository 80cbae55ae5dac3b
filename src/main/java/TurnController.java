/**
 * Turn state that fills the slot records for the owner and waits until they are ready.
 */
public final class TurnController extends AbstractState {

    /**
     * -1 means no step is in progress.
     */
    public byte state = -1;

    public TurnController(PlayerController control) {
        super(control);
    }

    public final void releaseIfIdle() {
        ActorSet records = controller.records;
        // An idle controller asks for exit first, which sends key -67.
        if (state == -1) {
            Game.getInstance().requestExit();
        }
        controller.panel.reload();
        records.setMode((byte)4);
        controller.segments.setMode((byte)0);
        controller.prepare();

        int cardCount = owner.levelData.slotCount;
        int i = 0;
        while (i < cardCount) {
            SlotSet slots = owner.levelData;

            // Slots with a non-zero count are marked under mode 5; empty slots get state 3.
            if (slots.getSlot((byte)i).count != 0) {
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
                byte next = 0;
                switchState(next);
            } else {
                byte nextB = 2;
                switchState(nextB);
            }
        }
    }

    public final void onEvent(int code, int argument) {
        // The state advances before the superclass update runs.
        updateState();
        super.onEvent(code, argument);
    }

    private void updateState() {
        ActorSet records = controller.records;
        Game game = (Game)Game.getInstance();
        TargetBinding payloadHandler = game.getSprites();
        switch (state) {
            // Copies every slot into the records with sprites attached, then waits in step 1.
            case 0: {
                payloadHandler.setAttached(true);
                SlotSet slots = owner.levelData;
                int slotCount = slots.slotCount;
                int i = 0;
                while (i < slotCount) {
                    byte index = (byte)i;
                    records.setSlot(slots.getSlot(index), index);
                    i += 1;
                }
                switchState((byte)1);
                return;
            }
            case 1:
                // Stays in step 1 until the records are ready, then applies them and detaches the
                // sprites.
                if (records.isReady()) {
                    records.apply(owner);
                    payloadHandler.setAttached(false);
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
        // Every switch uses layer -1.
        enterState(newState, -1);
    }

    private void enterState(byte newState, int newLayer) {
        state = newState;
        setLayer(newLayer);
    }

    public final void tick() {
        switchState((byte)-1);
    }

    public final byte getKind() {
        return 1;
    }

    /**
     * Only the state byte is stored, and readFrom reads exactly that byte.
     */
    public final void writeTo(DataStream dst) {
        byte current = state;
        dst.writeByte(current);
    }

    public final void readFrom(DataStream src) {
        byte prev = src.readByte();
        state = prev;
    }
}
