/**
 * Turn state machine driven by the byte state. -1 is idle, 11 ends the run by setting finished,
 * and 3, 4 and 11 are where pumping stops. writeState persists state, canSave and canLoad only.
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
     * Runs one step while not finished; finishLoad fires here only on the step that sets finished,
     * so it runs once per run.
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
        // With the default slot or setting 13 enabled, pumping stops at 3, 4 or 11 so events can
        // resume a waiting turn; otherwise it runs until 11.
        if (!owner.levelData.getDefaultSlot().isIdle() || Game.getInstance().getBackground().getEntry(13).dirty) {
            if (state == 1) {
                processState();
            }
            while (isActive2()) {
                pump();
            }
            // The loop exits as soon as state becomes 11, before case 11 runs, so finishLoad is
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

    public final void onEvent(int eventId, int value) {
        processState();
        super.onEvent(eventId, value);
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
        controller.records.getSection(slot).onPhaseChange((byte) 3, false);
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
     * Redraws only in states 0 and 1 while no stake could be paid, so the screen keeps updating as
     * the loop retries.
     */
    private void pump() {
        processState();
        if ((state == 1 || state == 0) && !started) {
            owner.renderer.onNotify(0, 0);
        }
    }

    private void runState() {
        // target follows game.current on every step; notifyStore reads it.
        target = game.player;
        Item current = target;
        ActorSet actors = controller.records;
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
                // Mode 3 plays without a stake. An unpaid stake leaves state 0 with started false,
                // to be retried on the next step. With setting 13 on, every seat is played like the
                // human's.
                if (current.canAct() || Game.getInstance().getBackground().getEntry(13).dirty) {
                    byte kind = game.mode;
                    if (kind == 3 || ((SaveTask) current).canPay(Config.mapCode(kind))) {
                        started = true;
                        ((SaveTask) current).play(game);
                        changeState((byte) 3);
                        return;
                    }
                    started = false;
                    return;
                }
                changeState((byte) 1);
                return;
            // Same stake rule for other entities. When in range or blocked, the slot is flagged
            // waiting (unless paused) and state 2 follows after a delay of 1000.
            case 1:
                SaveTask task = (SaveTask) current;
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
                // When paused, clears the waiting flag case 1 may have set; otherwise canSave
                // takes precedence over canLoad.
                if (owner.paused) {
                    byte slot = slots.indexOf(current);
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
                // Non-players get a delay of 1000 before the next turn starts at state 0; status 2
                // also marks the slot.
                game.stepState();
                saveRecord(current);
                int delay = -1;
                if (!current.canAct()) {
                    delay = 1000;
                }
                if (current.mode == 2) {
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
                // Stays in 7 until the owner allows the special step.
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
                // Waits for the records to go idle, gives current a fresh Action, then enters 4
                // before sending action 12.
                if (ActorSet.isIdle()) {
                    current.current = new Action();
                    changeState((byte) 4);
                    sendAction((byte) 12);
                    return;
                }
                return;
        }
    }

    /**
     * Mode 10 maps to pending action 7, mode 11 to 6, any other to 5; only modes 10 and 11 reload
     * the frame.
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
        ActorSet actors = controller.records;
        Action action = item.getCurrent();
        byte kind = item.getCurrent().kind;
        announce();
        // Action kinds 3, 4 and 5 reset every record's action before this one is applied.
        if (kind == 3 || kind == 4 || kind == 5) {
            actors.resetActions();
        }
        actors.applyAction(slot, item.mode, action);
        controller.panel.sendValue(slots.totalWeight());
    }

    public final void onReady() {
        // Kind -1 means no action chosen yet, so the state stays unchanged.
        if (game.player.getCurrent().kind != -1) {
            changeState((byte) 5);
        }
    }

    public final void releaseRecord() {
        ActorSet actors = controller.records;
        SaveTask m = (SaveTask) game.player;
        actors.setMarked(owner.levelData.indexOf(m), false);
    }

    public final boolean acquire(int i) {
        boolean handled = false;
        // Acquisition is refused while waiting (3) or interruptible (4).
        if (state != 4 && state != 3) {
            handled = super.acquire(i);
        }
        return handled;
    }

    public SaveLoadTask(PlayerController owner) {
        super(owner);
        state = -1;
    }

    public final byte getKind() {
        return 4;
    }

    public final void releaseIfIdle() {
        // The first call picks 0 for a new game or 11 to end at once; a running machine is paused
        // and driven through begin.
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
        controller.records.setMode((byte) 6);
        // Returns to idle and clears finished so the next releaseIfIdle can start a new run.
        changeState((byte) -1);
        finished = false;
    }

    public final void readFrom(DataStream stream) {
        // Field order must match writeState: state byte, canSave, canLoad.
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
            // State 10, set by scheduleRetry, overrides priority with 5 and layer with 3.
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
