/**
 * Drives the table's flow as a set of states, one of which, currentState, receives each tick and
 * key. createStates builds one object per state. switchState maps ids 0 to 10 onto eleven of them,
 * calling onLeave and onEnter, while speech, effects and reveal run beside them through their step
 * methods. attach must come after createStates, and after loadState when resuming: it gives every
 * state the screen, derives display limits from the casino index, feeds the evaluator and enters
 * either the opening state or the saved one. saveState and loadState share one fixed order, and
 * dispose stops the evaluator and drops all states.
 */
public final class PlayerController {

    public Config game;
    public GameScreen owner;
    public IntroScene openingState;
    public TurnController seatsState;
    public SequenceController setupState;
    public ResourceScene dealState;
    public SaveLoadTask bettingState;
    public SelectState streetState;
    public StateTask2 foldWinState;
    public RoundState showdownState;
    public FlowState bustState;
    public ActionState handEndState;
    public SwimState gameOverState;
    public TargetLockState speechState;
    public CycleState revealState;
    public AbstractState currentState;
    /**
     * While positive, update only counts this down and skips the state tick. An overshoot
     * below zero lets the next call tick.
     */
    public int waitTime;
    public StateTask effects;
    /**
     * While true, handleKey consumes no key.
     */
    public boolean skipping;
    /**
     * Read by loadState and handed to the current state at the end of attach; -1 when nothing was
     * loaded.
     */
    public byte savedPendingAction;
    /**
     * Saved and loaded with the controller; setSkipping sets it and nothing here clears it.
     */
    public boolean skipHand;
    public boolean suspended;
    /**
     * Casino index taken in attach, the base of the five limits.
     */
    public int lastIndex;
    public Encoder evaluator;
    public ArrayState table;
    /**
     * Limits stay -1 until attach. They are derived from the stage index, e.g. index 4 gives
     * allInLimit, callLimit and raiseLimit 100, betLimit 40 and foldLimit 8.
     */
    public int allInLimit;
    public int callLimit;
    public int betLimit;
    public int raiseLimit;
    public int foldLimit;
    /**
     * Filled by loadState and used once by attach; 0 means start at the opening state.
     */
    public byte savedStateId;

    public PlayerController() {
        this.lastIndex = -1;
        this.allInLimit = -1;
        this.callLimit = -1;
        this.raiseLimit = -1;
        this.betLimit = -1;
        this.foldLimit = -1;
        this.savedStateId = 0;
        this.savedPendingAction = -1;
    }

    /**
     * Must run before attach, loadState, saveState, prepareAll or releaseAll, since they
     * dereference every state. speechState, effects and revealState are left out of save, load,
     * prepare, release and switchState.
     */
    public final void createStates() {
        this.openingState = new IntroScene(this);
        this.seatsState = new TurnController(this);
        this.setupState = new SequenceController(this);
        this.dealState = new ResourceScene(this);
        this.bettingState = new SaveLoadTask(this);
        this.streetState = new SelectState(this);
        this.foldWinState = new StateTask2(this);
        this.showdownState = new RoundState(this);
        this.bustState = new FlowState(this);
        this.handEndState = new ActionState(this);
        this.gameOverState = new SwimState(this);
        // The opening state is current from the start, so the first switchState has a state to
        // leave.
        this.currentState = this.openingState;
        this.speechState = new TargetLockState(this);
        this.effects = new StateTask(this);
        this.revealState = new CycleState(this);
    }

    public final byte getState() {
        return this.currentState.getKind();
    }

    public final boolean stepReveal() {
        return this.revealState.update();
    }

    public final void startEffects() {
        this.effects.start();
    }

    public final boolean showsAllIn(SaveTask unit) {
        // The amount is scaled by 100 before comparing. Amount 2 gives 200, which passes at
        // allInLimit 100.
        return unit.isFinal() && unit.getCurrent().amount * 100 >= this.allInLimit;
    }

    public final boolean stepEffects() {
        return this.effects.runStep();
    }

    public final void replayEffects() {
        this.effects.runUntilStable();
    }

    public final boolean stepSpeech() {
        return this.speechState.tickStateMachine();
    }

    private void clearStates() {
        // Only references are dropped; releasing each state is left to releaseAll. Afterwards
        // createStates must run again before any method that uses a state.
        this.currentState = null;
        if (this.openingState != null) {
            this.openingState = null;
        }

        if (this.seatsState != null) {
            this.seatsState = null;
        }

        if (this.setupState != null) {
            this.setupState = null;
        }

        if (this.dealState != null) {
            this.dealState = null;
        }

        if (this.bettingState != null) {
            this.bettingState = null;
        }

        if (this.streetState != null) {
            this.streetState = null;
        }

        if (this.foldWinState != null) {
            this.foldWinState = null;
        }

        if (this.showdownState != null) {
            this.showdownState = null;
        }

        if (this.bustState != null) {
            this.bustState = null;
        }

        if (this.handEndState != null) {
            this.handEndState = null;
        }

        if (this.gameOverState != null) {
            this.gameOverState = null;
        }

        if (this.speechState != null) {
            this.speechState = null;
        }

        if (this.effects != null) {
            this.effects = null;
        }

        if (this.revealState != null) {
            this.revealState = null;
        }

    }

    private boolean awaitsDial() {
        // Only state id 4 counts. The cast relies on switchState mapping 4 to bettingState, a
        // SaveLoadTask.
        return this.currentState.getKind() == 4 ? ((SaveLoadTask) this.currentState).awaitsDial() : false;
    }

    private boolean isInfoOpen() {
        ActorSet records = this.owner.actors;
        BaseScreen activeScreen = this.owner.activeScreen;
        // Kinds 17 and 7 are the screens that handleKey opens with keys 15 and 17, statistics and
        // hint.
        return records.open && this.awaitsDial() || activeScreen != null && (activeScreen.kind == 17 || activeScreen.kind == 7);
    }

    public final void dispose() {
        // The evaluator is stopped before the states are dropped, and the null check lets dispose
        // run twice.
        if (this.evaluator != null) {
            this.evaluator.stop();
            this.evaluator = null;
        }

        this.clearStates();
    }

    public final void loadState(DataStream stream) {
        this.skipHand = stream.readBoolean();
        // The saved id and step are only stored here; attach switches to them.
        this.savedStateId = stream.readByte();
        this.savedPendingAction = stream.readByte();
        // States are read in the same order saveState writes them, so both lists must change
        // together.
        this.openingState.readFrom(stream);
        this.seatsState.readFrom(stream);
        this.setupState.readFrom(stream);
        this.dealState.readFrom(stream);
        this.bettingState.readFrom(stream);
        this.streetState.readFrom(stream);
        this.foldWinState.readFrom(stream);
        this.showdownState.readFrom(stream);
        this.bustState.readFrom(stream);
        this.handEndState.readFrom(stream);
        this.gameOverState.readFrom(stream);
        this.effects.readFrom(stream);
    }

    public final void saveState(DataStream stream) {
        stream.writeBoolean(this.skipHand);
        // The current state's id and step go where loadState reads savedStateId and
        // savedPendingAction.
        stream.writeByte(this.currentState.getKind());
        stream.writeByte(this.currentState.pendingAction);
        this.openingState.writeTo(stream);
        this.seatsState.writeTo(stream);
        this.setupState.writeTo(stream);
        this.dealState.writeTo(stream);
        this.bettingState.writeTo(stream);
        this.streetState.writeTo(stream);
        this.foldWinState.writeTo(stream);
        this.showdownState.writeTo(stream);
        this.bustState.writeTo(stream);
        this.handEndState.writeTo(stream);
        this.gameOverState.writeTo(stream);
        this.effects.writeTo(stream);
    }

    public final void skipCurrent() {
        this.currentState.onSkip();
    }

    public final void update(int time, int delta) {
        // The tick that brings the wait to zero or below is consumed, not forwarded; e.g. waitTime
        // 30 and delta 50 leave -20, and the next call ticks the state.
        if (this.waitTime > 0) {
            this.waitTime -= delta;
        } else {
            this.currentState.onEvent(time, delta);
        }

    }

    public final void handleCommand(int command) {
        // Only command -73 is handled, as onReset on the current state; any other command is
        // ignored.
        switch (command) {
            case -73:
                this.currentState.onReset();
            default:
        }
    }

    public final void attach(GameScreen screen) {
        // The evaluator, owner and table must be set before startEvaluator. lastIndex must be set
        // before the limits derived from it.
        this.evaluator = new Encoder();
        this.owner = screen;
        this.openingState.screen = this.owner;
        this.seatsState.screen = this.owner;
        this.setupState.screen = this.owner;
        this.dealState.screen = this.owner;
        this.bettingState.screen = this.owner;
        this.streetState.screen = this.owner;
        this.foldWinState.screen = this.owner;
        this.showdownState.screen = this.owner;
        this.bustState.screen = this.owner;
        this.handEndState.screen = this.owner;
        this.gameOverState.screen = this.owner;
        this.speechState.screen = this.owner;
        this.effects.screen = this.owner;
        this.revealState.screen = this.owner;
        this.game = Config.current();
        this.table = this.game.table;
        this.startEvaluator();
        this.lastIndex = Game.getInstance().getGameMode().getCasino();
        // Example: casino 2 gives allInLimit, callLimit and raiseLimit 50, betLimit 20 and
        // foldLimit 4.
        this.allInLimit = this.lastIndex * 25;
        this.callLimit = this.lastIndex * 25;
        this.raiseLimit = this.lastIndex * 25;
        this.betLimit = this.lastIndex * 10;
        this.foldLimit = this.lastIndex * 2;
        // A saved non-zero state is resumed through switchState with the owner's timers stopped.
        // Otherwise the controller starts in the opening state.
        if (this.savedStateId == 0) {
            this.currentState = this.openingState;
            this.currentState.onEnter();
        } else {
            // switchState first calls onLeave on the opening state set by createStates, then
            // enters the saved state.
            this.switchState(this.savedStateId);
            this.owner.restoreTable();
        }

        // Runs in both cases, so a fresh start passes -1 unless loadState set another step.
        this.currentState.setPendingAction(this.savedPendingAction);
        Game.getInstance().getFlow().active = true;
    }

    public final void prepareAll() {
        this.openingState.prepare();
        this.seatsState.prepare();
        this.setupState.prepare();
        this.dealState.prepare();
        this.bettingState.prepare();
        this.streetState.prepare();
        this.foldWinState.prepare();
        this.showdownState.prepare();
        this.bustState.prepare();
        this.handEndState.prepare();
        this.gameOverState.prepare();
    }

    public final void releaseAll() {
        this.openingState.release();
        this.seatsState.release();
        this.setupState.release();
        this.dealState.release();
        this.bettingState.release();
        this.streetState.release();
        this.foldWinState.release();
        this.showdownState.release();
        this.bustState.release();
        this.handEndState.release();
        this.gameOverState.release();
    }

    private void startEvaluator() {
        ElementList elements = new ElementList();
        this.table.saveTo(elements);
        // The AI seats reach the evaluator only when there are at least two, but it is always
        // registered.
        if (elements.size() >= 2) {
            this.evaluator.setTable(elements);
            int offset = this.game.pickTarget(elements);
            this.evaluator.setData(this.table.fullBoard, offset);
        }

        elements.clear();
        this.evaluator.register();
    }

    public final void updateSilently() {
        // Forces the skipping flag during this update only and then restores the caller's value.
        boolean wasSkipping = this.skipping;
        this.skipping = true;
        this.currentState.onSkip();
        this.skipping = wasSkipping;
    }

    /**
     * Casts without a check, so it may only run while bettingState (id 4) is current; in any other
     * state it throws ClassCastException.
     */
    public final void onDialClosed() {
        ((SaveLoadTask) this.currentState).onReady();
    }

    /**
     * Same precondition as onDialClosed.
     */
    public final void onActionClosed() {
        ((SaveLoadTask) this.currentState).unmarkPlayer();
    }

    private void closeRecords() {
        // Hides the right soft key along with the records view.
        this.owner.clearRightSoftKey();
        this.owner.actors.open = false;
    }

    public final void switchState(byte stateId) {
        // An id outside 0 to 10 keeps the current state, which is then left and entered again.
        this.currentState.onLeave();
        switch (stateId) {
            case 0:
                this.currentState = this.openingState;
                break;
            case 1:
                this.currentState = this.seatsState;
                break;
            case 2:
                this.currentState = this.setupState;
                break;
            case 3:
                this.currentState = this.dealState;
                break;
            case 4:
                this.currentState = this.bettingState;
                break;
            case 5:
                this.currentState = this.streetState;
                break;
            case 6:
                this.currentState = this.foldWinState;
                break;
            case 7:
                this.currentState = this.showdownState;
                break;
            case 8:
                this.currentState = this.bustState;
                break;
            case 9:
                this.currentState = this.handEndState;
                break;
            case 10:
                this.currentState = this.gameOverState;
        }

        this.currentState.onEnter();
    }

    public final void setSkipping(boolean skipping) {
        this.skipping = skipping;
        // Skipping in state 4 or 5 while the human is still at the table skips the rest of the hand
        // (skipHand), unless background entry 13 is enabled. Not skipping never clears skipHand
        // here.
        if (skipping && !this.table.getDefaultSlot().isIdle()) {
            if (!Game.getInstance().getBehaviorTable().getEntry(13).dirty) {
                byte stateId = this.currentState.getKind();
                if (stateId == 4 || stateId == 5) {
                    this.skipHand = true;
                }
            }
        }

    }

    public final boolean handleKey(int key) {
        // While skipping no key is consumed, not even by the current state.
        if (this.skipping) {
            return false;
        } else {
            boolean consumed = true;
            if (key == 5) {
                // While the betting state waits to open the dial with the records open, key 5
                // closes the records view instead of reaching the state.
                if (this.awaitsDial()) {
                    if (this.owner.actors.open) {
                        this.closeRecords();
                    } else {
                        consumed = this.currentState.onKey(key);
                    }
                } else {
                    consumed = this.currentState.onKey(key);
                }
            } else if (key == 6 && this.awaitsDial()) {
                if (this.owner.actors.open) {
                    this.owner.sendCommand(-20);
                } else {
                    consumed = false;
                }
            } else {
                BaseScreen activeScreen = this.owner.activeScreen;
                // The remaining keys apply only while the betting dial is up on the human's turn
                // or the hint or the statistics are already open.
                if (this.owner.isDialReady() || this.isInfoOpen()) {
                    byte targetKind;
                    byte currentKind;
                    // Key 16 closes an open hint or statistics screen and returns the betting
                    // state to its dial, or else closes the records view; the cast assumes the
                    // betting state is current.
                    if (key == 16) {
                        if (activeScreen != null) {
                            this.owner.close();
                            ((SaveLoadTask) this.currentState).returnToDial();
                        } else {
                            this.closeRecords();
                        }
                    } else if (key == 15 || key == 17) {
                        // Key 15 targets statistics (kind 17) and key 17 targets the hint (kind
                        // 7). Whatever is open is closed first, and the target opens only if it
                        // was not the one open. Pressing the same key again therefore toggles the
                        // screen off, and the other key swaps screens.
                        targetKind = key == 17 ? (byte) 7 : (byte) 17;
                        currentKind = -1;
                        if (activeScreen != null) {
                            currentKind = activeScreen.kind;
                            this.owner.close();
                        } else if (this.owner.actors.open) {
                            this.closeRecords();
                        }

                        if (currentKind != targetKind) {
                            if (targetKind == 17) {
                                ((SaveLoadTask) this.currentState).openStatistics();
                            } else {
                                ((SaveLoadTask) this.currentState).openHint();
                            }
                        }
                    } else {
                        consumed = false;
                    }
                } else {
                    consumed = false;
                }
            }

            return consumed;
        }
    }

    public final void setSeatName(byte index, CString name) {
        this.table.getSlot(index).label = name;
    }

    public final void setHumanName(CString name) {
        this.table.getDefaultSlot().label = name;
    }

    /**
     * Unlike startEvaluator, it hands over the table without checking for two entries and does not
     * register the evaluator again.
     */
    public final void feedEvaluator() {
        Encoder evaluator = this.evaluator;
        ElementList elements = new ElementList();
        this.table.saveTo(elements);
        evaluator.setTable(elements);
        int offset = this.game.pickTarget(elements);
        evaluator.setData(this.table.fullBoard, offset);
        elements.clear();
    }

    public final int getSlotCount() {
        return this.table.slotCount;
    }

    public final int getLeftSoftText() {
        return this.currentState.getLeftSoftText();
    }

    public final int getRightSoftText() {
        return this.currentState.getRightSoftText();
    }

    /**
     * Same value as getSlotCount.
     */
    public final int getSeatCount() {
        return this.table.slotCount;
    }

    public final boolean isHumanTurn() {
        return this.currentState.isHumanTurn();
    }

    public final boolean showsAction(SaveTask unit) {
        byte type = unit.getCurrent().kind;
        // Example with callLimit and raiseLimit 100: a call of amount 1 gives 100 and shows, but a
        // raise of amount 1 does not, since a raise must exceed the limit.
        int value = unit.getCurrent().amount * 100;
        // An all-in (kind 5) always shows. Other actions are checked by kind: a call (2) against
        // callLimit, a raise (4) strictly above raiseLimit, a bet (3) against betLimit, and a fold
        // (0) by the chips kept strictly above foldLimit.
        return unit.isFinal() || type == 2 && value >= this.callLimit || type == 4 && value > this.raiseLimit || type == 3 && value >= this.betLimit || type == 0 && unit.chips > this.foldLimit;
    }
}
