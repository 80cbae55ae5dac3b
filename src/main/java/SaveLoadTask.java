/**
 * Turn state machine driven by the byte state. -1 is idle, 11 ends the run by setting finished,
 * and 3, 4 and 11 are where pumping stops. writeTo persists state, showsAllIn and showsAction
 * only.
 */
public final class SaveLoadTask extends AbstractState {
    public boolean showsAllIn;
    public boolean showsAction;
    public boolean finished;
    public byte state;
    public Item target;
    public boolean played;

    public final boolean awaitsDial() {
        return state == 3;
    }

    public final boolean isHumanTurn() {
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
                finishBetting();
            }
        }
    }

    public final void onSkip() {
        if (state != 4) {
            closeScreen();
        }
        // With the human still at the table or setting 13 enabled, pumping stops at 3, 4 or 11 so
        // events can resume a waiting turn; otherwise it runs until 11.
        if (!owner.table.getDefaultSlot().isIdle() || Game.getInstance().getBehaviorTable().getEntry(13).dirty) {
            if (state == 1) {
                processState();
            }
            while (isRunning()) {
                pump();
            }
            // The loop exits as soon as state becomes 11, before case 11 runs, so finishBetting is
            // called here rather than through processState.
            if (state == 11) {
                finishBetting();
            }
        } else {
            while (state != 11) {
                pump();
            }
            finishBetting();
        }
        super.onSkip();
    }

    private void setState(byte next, int delay) {
        state = next;
        setDelay(delay);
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
    private boolean isRunning() {
        if (state != 11 && state != 4 && state != 3) {
            return true;
        }
        return false;
    }

    private void hideCards() {
        byte slot = owner.table.indexOf(target);
        screen.actors.getSection(slot).onPhaseChange((byte) 3, false);
    }

    public final void returnToDial() {
        setState((byte) 10, 500);
    }

    public final void openStatistics() {
        changeState((byte) 9);
    }

    public final void openHint() {
        changeState((byte) 8);
    }

    /**
     * In states 0 and 1, while the seat to act waits for its street to be evaluated (played
     * false), the evaluator runs one more slice, so the loop can go on.
     */
    private void pump() {
        processState();
        if ((state == 1 || state == 0) && !played) {
            owner.evaluator.onNotify(0, 0);
        }
    }

    private void runState() {
        // target follows game.player (the seat to act) on every step; hideCards reads it.
        target = game.player;
        Item seat = target;
        ActorSet actors = screen.actors;
        SlotSet slots = owner.table;
        switch (state) {
            case 0:
                screen.prepare();
                // A finished round goes to the bonus path (6) or ends the run (11) before any
                // stake is checked.
                if (game.bettingOver) {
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
                    if (mode == 3 || ((SaveTask) seat).isEvaluated(Config.streetOf(mode))) {
                        played = true;
                        ((SaveTask) seat).play(game);
                        changeState((byte) 3);
                        return;
                    }
                    played = false;
                    return;
                }
                changeState((byte) 1);
                return;
            // The same evaluation rule for the AI seats. When the action is to be shown
            // (showsAllIn or showsAction), the seat is marked (unless skipping) and state 2 follows
            // after a delay of 1000.
            case 1:
                SaveTask task = (SaveTask) seat;
                if (game.mode == 3 || task.isEvaluated(Config.streetOf(game.mode))) {
                    played = true;
                    task.play(game);
                    showsAllIn = owner.showsAllIn(task);
                    showsAction = owner.showsAction(task);
                    if (showsAllIn || showsAction) {
                        if (!owner.skipping) {
                            actors.setMarked(slots.indexOf(task), true);
                        }
                        setState((byte) 2, 1000);
                        return;
                    }
                    changeState((byte) 2);
                    return;
                }
                played = false;
                return;
            case 2:
                // When skipping, clears the mark case 1 may have set; otherwise showsAllIn takes
                // precedence over showsAction.
                if (owner.skipping) {
                    byte slot = slots.indexOf(seat);
                    if (actors.isMarked(slot)) {
                        actors.setMarked(slot, false);
                    }
                } else if (showsAllIn) {
                    openScreen((byte) 8);
                } else if (showsAction) {
                    openScreen((byte) 9);
                }
                changeState((byte) 5);
                return;
            case 5:
                // AI seats get a delay of 1000 before the next turn starts at state 0; a fold (mode
                // 2) also hides the seat's cards.
                game.stepState();
                displayAction(seat);
                int delay = -1;
                if (!seat.canAct()) {
                    delay = 1000;
                }
                if (seat.mode == SlotSet.FOLDED) {
                    hideCards();
                    setState((byte) 0, delay);
                    return;
                }
                setState((byte) 0, delay);
                return;
            case 6:
                openScreen((byte) 21);
                changeState((byte) 7);
                return;
            case 7:
                // Stays in 7 until the hands are revealed.
                if (owner.stepReveal()) {
                    changeState((byte) 11);
                    return;
                }
                return;
            case 8:
                openScreen((byte) 7);
                changeState((byte) 3);
                return;
            case 9:
                openScreen((byte) 17);
                changeState((byte) 3);
                return;
            case 10:
                if (!owner.skipping) {
                    screen.prepare();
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
                    openScreen((byte) 12);
                    return;
                }
                return;
        }
    }

    /**
     * Mode 10 maps to pending action 7, mode 11 to 6, any other to 5; only modes 10 and 11 feed
     * the evaluator again.
     */
    private void finishBetting() {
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
            owner.feedEvaluator();
        }
    }

    private void displayAction(Item item) {
        SlotSet slots = owner.table;
        byte slot = slots.indexOf(item);
        ActorSet actors = screen.actors;
        Action action = item.getCurrent();
        byte kind = item.getCurrent().kind;
        announce();
        // Action kinds 3, 4 and 5 reset every record's action before this one is applied.
        if (kind == 3 || kind == 4 || kind == 5) {
            actors.resetActions();
        }
        actors.applyAction(slot, item.mode, action);
        screen.pot.sendValue(slots.totalBets());
    }

    public final void onReady() {
        // Kind -1 means no action chosen yet, so the state stays unchanged.
        if (game.player.getCurrent().kind != -1) {
            changeState((byte) 5);
        }
    }

    public final void unmarkPlayer() {
        ActorSet actors = screen.actors;
        SaveTask seat = (SaveTask) game.player;
        actors.setMarked(owner.table.indexOf(seat), false);
    }

    public final boolean onKey(int key) {
        boolean consumed = false;
        // No skip while the human's turn waits for the dial (3) or has it open (4).
        if (state != 4 && state != 3) {
            consumed = super.onKey(key);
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

    public final void onEnter() {
        // The first call picks 0 to start the betting or 11 when it is already over; a running
        // machine is skipped through to its next stop.
        // A game restored on the human's turn (4) begins that turn again at 0, as a live turn
        // does: the advice is worked out and the dial opens.
        if (state == 4) {
            state = 0;
        }
        if (state == -1) {
            if (!game.bettingOver) {
                changeState((byte) 0);
            } else {
                changeState((byte) 11);
            }
        } else if (isRunning()) {
            owner.setSkipping(true);
            onSkip();
        }
        screen.prepare();
        super.onEnter();
    }

    public final void onLeave() {
        screen.actors.setMode((byte) 6);
        // Returns to idle and clears finished so the next entry can start a new run.
        changeState((byte) -1);
        finished = false;
    }

    public final void readFrom(DataStream stream) {
        // Field order must match writeTo: state byte, showsAllIn, showsAction.
        state = stream.readByte();
        showsAllIn = stream.readBoolean();
        showsAction = stream.readBoolean();
    }

    public final void writeTo(DataStream stream) {
        stream.writeByte(state);
        stream.writeBoolean(showsAllIn);
        stream.writeBoolean(showsAction);
    }

    public final int getLeftSoftText() {
        int result;
        switch (state) {
            // State 10, set by returnToDial, shows soft-key texts 5 (left) and 3 (right).
            case 10:
                result = 5;
                break;
            default:
                result = super.getLeftSoftText();
                break;
        }
        return result;
    }

    public final int getRightSoftText() {
        int result;
        switch (state) {
            case 10:
                result = 3;
                break;
            default:
                result = super.getRightSoftText();
                break;
        }
        return result;
    }
}
