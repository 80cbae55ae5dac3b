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

    public final void load(DataStream in) {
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

    public final void save(DataStream out) {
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
        this.controller.prepareAll();
        processState();
        super.releaseIfIdle();
    }

    private void processState() {
        applyState();
    }

    private void applyState() {
        byte touchX = DataStream.selectMode;
        boolean includeAll = DataStream.includesAll();
        // Secondary and tertiary slots are highlighted only where they differ from the primary.
        // The primary itself is highlighted only when all are included.
        if (includeAll || touchX == (byte) 4) {
            ActorSet actors = this.controller.actors;
            SlotSet slots = this.owner.levelData;
            byte current = slots.indexOf(DataStream.primary);
            byte linked = slots.indexOf(DataStream.secondary);
            byte position = slots.indexOf(DataStream.tertiary);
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
                short from = (short) 0;
                short to = (short) 0;
                SegmentDisplay relicSlot = this.controller.display;
                // Mode 4 fills segments 0 to 2, mode 6 fills segment 3, and mode 8 fills segment
                // 4.
                switch (touchX) {
                    case (byte) 4:
                        DataStream.prepareMode4();
                        relicSlot.setMode((byte) 2);
                        from = (short) 1;
                        to = (short) 3;
                        break;
                    case (byte) 6:
                        DataStream.prepareMode6();
                        relicSlot.setMode((byte) 3);
                        from = (short) 4;
                        to = (short) 4;
                        break;
                    case (byte) 8:
                        DataStream.prepareMode8();
                        relicSlot.setMode((byte) 4);
                        from = (short) 5;
                        to = (short) 5;
                        break;
                }
                byte[] weights = this.owner.levelData.weights;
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
