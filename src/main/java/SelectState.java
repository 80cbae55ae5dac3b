/**
 * state -1 means waiting, 0 means the segments are due to be filled, and 1 means they are filled.
 * tick puts it back to -1.
 */
public final class SelectState extends AbstractState {
    public byte state;

    public SelectState(PlayerController player) {
        super(player);
        this.state = (byte) -1;
    }

    public final void readFrom(DataStream in) {
        this.state = in.readByte();
    }

    public final byte getKind() {
        return (byte) 5;
    }

    public final int getPriority() {
        return 0;
    }

    private void enter(byte b, int i) {
        this.state = b;
        setLayer(i);
    }

    private void setState(byte b) {
        enter(b, -1);
    }

    public final void writeTo(DataStream out) {
        out.writeByte(this.state);
    }

    public final void tick() {
        setState((byte) -1);
    }

    public final void releaseIfIdle() {
        // The first release after a tick moves to 0, so applyState fills the segments once.
        if (this.state == (byte) -1) {
            setState((byte) 0);
        }
        this.controller.prepare();
        processState();
        super.releaseIfIdle();
    }

    private void processState() {
        applyState();
    }

    private void applyState() {
        byte touchX = this.game.mode;
        boolean includeAll = this.game.isNearEnd();
        // Secondary and tertiary slots are highlighted only where they differ from the primary.
        // The primary itself is highlighted only when all are included.
        if (includeAll || touchX == (byte) 4) {
            ActorSet actors = this.controller.records;
            SlotSet slots = this.owner.levelData;
            byte current = slots.indexOf(this.game.current);
            byte linked = slots.indexOf(this.game.primary);
            byte position = slots.indexOf(this.game.secondary);
            if (current != linked) {
                actors.highlight(linked);
            }
            if (current != position) {
                actors.highlight(position);
            }
            if (includeAll) {
                actors.highlight(current);
            }
        }
        switch (this.state) {
            case (byte) 0:
                short from = (short) 1;
                short to = (short) 0;
                SegmentDisplay relicSlot = this.controller.segments;
                // Mode 4 fills segments 0 to 2, mode 6 fills segment 3, and mode 8 fills segment
                // 4; any other mode fills none.
                switch (touchX) {
                    case (byte) 4:
                        this.game.startTurnB();
                        relicSlot.setMode((byte) 2);
                        from = (short) 1;
                        to = (short) 3;
                        break;
                    case (byte) 6:
                        this.game.startTurnA();
                        relicSlot.setMode((byte) 3);
                        from = (short) 4;
                        to = (short) 4;
                        break;
                    case (byte) 8:
                        this.game.startTurnC();
                        relicSlot.setMode((byte) 4);
                        from = (short) 5;
                        to = (short) 5;
                        break;
                }
                byte[] weights = this.owner.levelData.toBytes();
                // Runs from from - 1 through to - 1.
                for (short segment = (short) (from - 1); segment < to; segment++) {
                    relicSlot.setSegmentValue((byte) segment, weights[segment]);
                }
                // Moving to 1 stops later calls from filling again until tick resets.
                setState((byte) 1);
                setPendingAction((byte) 4);
                return;
            default:
                return;
        }
    }
}
