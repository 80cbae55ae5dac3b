/**
 * Turn state machine driven by the byte state. -1 is idle, 11 ends the run by setting finished,
 * and 3, 4 and 11 are where pumping stops. writeTo persists state, showsAllIn and showsAction
 * only.
 */
public final class SaveLoadTask extends AbstractState {
    public boolean canSave;
    public boolean canLoad;
    public boolean finished;
    public byte state;
    public Item target;
    public boolean started;

    public final boolean isWaiting() {
        return state == 3;
    }

    public final boolean canInterrupt() {
        return state == 4;
    }

    /**
     * Runs one step while not finished; finishBetting fires here only on the step that sets
     * finished, so it runs once per run.
     */
    private void processState() {
        if (!finished) {
            runState();
            if (finished) {
                finishLoad();
            }
        }
    }

    public final void begin() {
        if (state != 4) {
            flushController();
        }
        // With the human still at the table or setting 13 enabled, pumping stops at 3, 4 or 11 so
        // events can resume a waiting turn; otherwise it runs until 11.
        if (!owner.levelData.getDefaultSlot().isIdle() || Game.getInstance().getBehaviorTable().getEntry(13).dirty) {
            if (state == 1) {
                processState();
            }
            while (isActive2()) {
                pump();
            }
            // The loop exits as soon as state becomes 11, before case 11 runs, so finishBetting is
            // called here rather than through processState.
            if (state == 11) {
                finishLoad();
            }
        } else {
            while (state != 11) {
                pump();
            }
            finishLoad();
        }
        super.begin();
    }

    private void setState(byte next, int delay) {
        state = next;
        setLayer(delay);
    }

    private void changeState(byte next) {
        setState(next, -1);
    }

    public final void onEvent(int time, int delta) {
        processState();
        super.onEvent(time, delta);
    }

    /**
     * True in every state except 3, 4 and 11, which wait for outside input or end the run.
     */
    private boolean isActive2() {
        if (state != 11 && state != 4 && state != 3) {
            return true;
        }
        return false;
    }

    private void notifyStore() {
        byte slot = owner.levelData.indexOf(target);
        controller.actors.getSection(slot).onPhaseChange((byte) 3, false);
    }

    public final void scheduleRetry() {
        setState((byte) 10, 500);
    }

    public final void beginSave() {
        changeState((byte) 9);
    }

    public final void beginLoad() {
        changeState((byte) 8);
    }

    /**
     * In states 0 and 1, while the seat to act waits for its street to be evaluated (played
     * false), the evaluator runs one more slice, so the loop can go on.
     */
    private void pump() {
        processState();
        if ((state == 1 || state == 0) && !started) {
            owner.renderer.onNotify(0, 0);
        }
    }

    private void runState() {
        // target follows game.player (the seat to act) on every step; hideCards reads it.
        target = game.player;
        Item seat = target;
        ActorSet actors = controller.actors;
        SlotSet slots = owner.levelData;
        switch (state) {
            case 0:
                controller.prepare();
                // A finished round goes to the bonus path (6) or ends the run (11) before any
                // stake is checked.
                if (game.active) {
                    if (game.isNearEnd()) {
                        changeState((byte) 6);
                        return;
                    } else {
                        changeState((byte) 11);
                        return;
                    }
                }
                // Before the flop (mode 3) no evaluation is needed. A seat whose street is not
                // evaluated yet leaves state 0 with played false, to be retried on the next step.
                // With setting 13 on, every seat is played like the human's.
                if (seat.canAct() || Game.getInstance().getBehaviorTable().getEntry(13).dirty) {
                    byte mode = game.mode;
                    if (mode == 3 || ((SaveTask) seat).canPay(Config.mapCode(mode))) {
                        started = true;
                        ((SaveTask) seat).play(game);
                        changeState((byte) 3);
                        return;
                    }
                    started = false;
                    return;
                }
                changeState((byte) 1);
                return;
            // The same evaluation rule for the AI seats. When the action is to be shown
            // (showsAllIn or showsAction), the seat is marked (unless skipping) and state 2 follows
            // after a delay of 1000.
            case 1:
                SaveTask task = (SaveTask) seat;
                if (game.mode == 3 || task.canPay(Config.mapCode(game.mode))) {
                    started = true;
                    task.play(game);
                    canSave = owner.isInRange(task);
                    canLoad = owner.isBlocked(task);
                    if (canSave || canLoad) {
                        if (!owner.paused) {
                            actors.setMarked(slots.indexOf(task), true);
                        }
                        setState((byte) 2, 1000);
                        return;
                    }
                    changeState((byte) 2);
                    return;
                }
                started = false;
                return;
            case 2:
                // When skipping, clears the mark case 1 may have set; otherwise showsAllIn takes
                // precedence over showsAction.
                if (owner.paused) {
                    byte slot = slots.indexOf(seat);
                    if (actors.isMarked(slot)) {
                        actors.setMarked(slot, false);
                    }
                } else if (canSave) {
                    sendAction((byte) 8);
                } else if (canLoad) {
                    sendAction((byte) 9);
                }
                changeState((byte) 5);
                return;
            case 5:
                // AI seats get a delay of 1000 before the next turn starts at state 0; a fold (mode
                // 2) also hides the seat's cards.
                game.stepState();
                saveRecord(seat);
                int delay = -1;
                if (!seat.canAct()) {
                    delay = 1000;
                }
                if (seat.mode == SlotSet.TEXT) {
                    notifyStore();
                    setState((byte) 0, delay);
                    return;
                }
                setState((byte) 0, delay);
                return;
            case 6:
                sendAction((byte) 21);
                changeState((byte) 7);
                return;
            case 7:
                // Stays in 7 until the hands are revealed.
                if (owner.canSpecial()) {
                    changeState((byte) 11);
                    return;
                }
                return;
            case 8:
                sendAction((byte) 7);
                changeState((byte) 3);
                return;
            case 9:
                sendAction((byte) 17);
                changeState((byte) 3);
                return;
            case 10:
                if (!owner.paused) {
                    controller.prepare();
                }
                changeState((byte) 3);
                return;
            case 11:
                finished = true;
                return;
            case 3:
                // Waits for the records to go idle, gives the seat a fresh Action, then enters 4
                // before opening screen 12 (the betting dial).
                if (ActorSet.isIdle()) {
                    seat.current = new Action();
                    changeState((byte) 4);
                    sendAction((byte) 12);
                    return;
                }
                return;
        }
    }

    /**
     * Mode 10 maps to pending action 7, mode 11 to 6, any other to 5; only modes 10 and 11 feed
     * the evaluator again.
     */
    private void finishLoad() {
        boolean handled = false;
        if (game.mode == 10) {
            handled = true;
            setPendingAction((byte) 7);
        } else if (game.mode == 11) {
            handled = true;
            setPendingAction((byte) 6);
        } else {
            setPendingAction((byte) 5);
        }
        if (handled) {
            owner.reloadFrame();
        }
    }

    private void saveRecord(Item item) {
        SlotSet slots = owner.levelData;
        byte slot = slots.indexOf(item);
        ActorSet actors = controller.actors;
        Action action = item.getCurrent();
        byte kind = item.getCurrent().kind;
        announce();
        // Action kinds 3, 4 and 5 reset every record's action before this one is applied.
        if (kind == 3 || kind == 4 || kind == 5) {
            actors.resetActions();
        }
        actors.applyAction(slot, item.mode, action);
        controller.pot.sendValue(slots.totalWeight());
    }

    public final void onReady() {
        // Kind -1 means no action chosen yet, so the state stays unchanged.
        if (game.player.getCurrent().kind != -1) {
            changeState((byte) 5);
        }
    }

    public final void releaseRecord() {
        ActorSet actors = controller.actors;
        SaveTask seat = (SaveTask) game.player;
        actors.setMarked(owner.levelData.indexOf(seat), false);
    }

    public final boolean acquire(int key) {
        boolean consumed = false;
        // No skip while the human's turn waits for the dial (3) or has it open (4).
        if (state != 4 && state != 3) {
            consumed = super.acquire(key);
        }
        return consumed;
    }

    public SaveLoadTask(PlayerController owner) {
        super(owner);
        state = -1;
    }

    public final byte getKind() {
        return 4;
    }

    public final void releaseIfIdle() {
        // The first call picks 0 to start the betting or 11 when it is already over; a running
        // machine is skipped through to its next stop.
        // A game restored on the human's turn (4) begins that turn again at 0, as a live turn
        // does: the advice is worked out and the dial opens.
        if (state == 4) {
            state = 0;
        }
        if (state == -1) {
            if (!game.active) {
                changeState((byte) 0);
            } else {
                changeState((byte) 11);
            }
        } else if (isActive2()) {
            owner.setPaused(true);
            begin();
        }
        controller.prepare();
        super.releaseIfIdle();
    }

    public final void tick() {
        controller.actors.setMode((byte) 6);
        // Returns to idle and clears finished so the next entry can start a new run.
        changeState((byte) -1);
        finished = false;
    }

    public final void readFrom(DataStream stream) {
        // Field order must match writeTo: state byte, showsAllIn, showsAction.
        state = stream.readByte();
        canSave = stream.readBoolean();
        canLoad = stream.readBoolean();
    }

    public final void writeTo(DataStream stream) {
        stream.writeByte(state);
        stream.writeBoolean(canSave);
        stream.writeBoolean(canLoad);
    }

    public final int getPriority() {
        int result;
        switch (state) {
            // State 10, set by returnToDial, shows soft-key texts 5 (left) and 3 (right).
            case 10:
                result = 5;
                break;
            default:
                result = super.getPriority();
                break;
        }
        return result;
    }

    public final int getLayer() {
        int result;
        switch (state) {
            case 10:
                result = 3;
                break;
            default:
                result = super.getLayer();
                break;
        }
        return result;
    }
}
