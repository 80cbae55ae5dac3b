/**
 * state -1 means waiting, 0 means the segments are due to be filled, and 1 means they are filled.
 * Leaving the state puts it back to -1.
 */
public final class SelectState extends AbstractState {
    public byte state;

    public SelectState(PlayerController owner) {
        super(owner);
        this.state = -1;
    }

    public final void readFrom(DataStream in) {
        this.state = in.readByte();
    }

    public final byte getKind() {
        return 5;
    }

    public final int getLeftSoftText() {
        return 0;
    }

    private void enter(byte next, int delay) {
        this.state = next;
        setDelay(delay);
    }

    private void setState(byte next) {
        enter(next, -1);
    }

    public final void writeTo(DataStream out) {
        out.writeByte(this.state);
    }

    public final void onLeave() {
        setState((byte) -1);
    }

    public final void onEnter() {
        // The first entry after a tick moves to 0, so applyState fills the segments once.
        if (this.state == -1) {
            setState((byte) 0);
        }
        this.screen.prepare();
        processState();
        super.onEnter();
    }

    private void processState() {
        applyState();
    }

    private void applyState() {
        byte mode = this.game.mode;
        boolean includeAll = this.game.isNearEnd();
        // The blinds' seats lose their buttons where they are not the dealer's seat. The dealer's
        // seat loses its button only when all are included.
        if (includeAll || mode == 4) {
            ActorSet actors = this.screen.actors;
            SlotSet slots = this.owner.table;
            byte button = slots.indexOf(this.game.button);
            byte smallBlind = slots.indexOf(this.game.smallBlind);
            byte bigBlind = slots.indexOf(this.game.bigBlind);
            if (button != smallBlind) {
                actors.hideButton(smallBlind);
            }
            if (button != bigBlind) {
                actors.hideButton(bigBlind);
            }
            if (includeAll) {
                actors.hideButton(button);
            }
        }
        switch (this.state) {
            case 0:
                short from = 1;
                short to = 0;
                SegmentDisplay segments = this.screen.board;
                // Mode 4 fills segments 0 to 2, mode 6 fills segment 3, and mode 8 fills segment
                // 4; any other mode fills none.
                switch (mode) {
                    case 4:
                        this.game.dealFlop();
                        segments.setMode((byte) 2);
                        from = 1;
                        to = 3;
                        break;
                    case 6:
                        this.game.dealTurn();
                        segments.setMode((byte) 3);
                        from = 4;
                        to = 4;
                        break;
                    case 8:
                        this.game.dealRiver();
                        segments.setMode((byte) 4);
                        from = 5;
                        to = 5;
                        break;
                }
                byte[] board = this.owner.table.getBoard();
                // Runs from from - 1 through to - 1.
                for (short segment = (short) (from - 1); segment < to; segment++) {
                    segments.setCard((byte) segment, board[segment]);
                }
                // Moving to 1 stops later calls from filling again until leaving resets it.
                setState((byte) 1);
                setPendingAction((byte) 4);
                return;
            default:
                return;
        }
    }
}
