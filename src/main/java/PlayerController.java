public final class PlayerController {

    public Config game;
    public GameScreen owner;
    public IntroScene standState;
    public TurnController glideState;
    public SequenceController crouchState;
    public ResourceScene rollState;
    public SaveLoadTask chargeState;
    public SelectState attackState;
    public StateTask2 jumpState;
    public RoundState deathState;
    public FlowState pathState;
    public ActionState ladderState;
    public SwimState swimState;
    public TargetLockState wallState;
    public CycleState hitState;
    public AbstractState currentState;
    /**
     * While positive, update only counts this down and skips the state tick. An overshoot
     * below zero lets the next call tick.
     */
    public int waitTime;
    public StateTask effects;
    public boolean paused;
    /**
     * Pending action for the restored state: the step byte read by loadState, or -1 when nothing
     * was loaded.
     */
    public byte mode;
    public boolean buffered;
    public boolean suspended;
    public int lastIndex;
    public Encoder renderer;
    public ArrayState levelData;
    /**
     * Limits stay -1 until attach. They are derived from the stage index, e.g. index 4 gives
     * allInLimit, callLimit and raiseLimit 100, betLimit 40 and foldLimit 8.
     */
    public int speed;
    public int scale;
    public int threshold;
    public int fullLimit;
    public int doubleLimit;
    /**
     * Id of the state to resume, read by loadState. Zero resumes the stand state.
     */
    public byte savedMode;

    public PlayerController() {
        this.lastIndex = -1;
        this.speed = -1;
        this.scale = -1;
        this.fullLimit = -1;
        this.threshold = -1;
        this.doubleLimit = -1;
        this.savedMode = 0;
        this.mode = -1;
    }

    /**
     * Must run before attach, loadState, saveState, prepareAll or releaseAll, since they
     * dereference every state. speechState, effects and revealState are left out of save, load,
     * prepare, release and switchState.
     */
    public final void createStates() {
        this.standState = new IntroScene(this);
        this.glideState = new TurnController(this);
        this.crouchState = new SequenceController(this);
        this.rollState = new ResourceScene(this);
        this.chargeState = new SaveLoadTask(this);
        this.attackState = new SelectState(this);
        this.jumpState = new StateTask2(this);
        this.deathState = new RoundState(this);
        this.pathState = new FlowState(this);
        this.ladderState = new ActionState(this);
        this.swimState = new SwimState(this);
        this.currentState = this.standState;
        this.wallState = new TargetLockState(this);
        this.effects = new StateTask(this);
        this.hitState = new CycleState(this);
    }

    public final byte getState() {
        return this.currentState.getKind();
    }

    public final boolean canSpecial() {
        return this.hitState.update();
    }

    public final void tickTimer() {
        this.effects.start();
    }

    public final boolean isInRange(SaveTask unit) {
        // The amount is scaled by 100 before comparing. Amount 2 gives 200, which passes at
        // allInLimit 100.
        return unit.isFinal() && unit.getCurrent().amount * 100 >= this.speed;
    }

    public final boolean isTimerRunning() {
        return this.effects.runStep();
    }

    public final void stopTimer() {
        this.effects.runUntilStable();
    }

    public final boolean isWaiting() {
        return this.wallState.tickStateMachine();
    }

    private void clearStates() {
        // Only drops the references without calling release. After dispose, currentState is null,
        // so no method that uses a state may be called.
        this.currentState = null;
        if (this.standState != null) {
            this.standState = null;
        }

        if (this.glideState != null) {
            this.glideState = null;
        }

        if (this.crouchState != null) {
            this.crouchState = null;
        }

        if (this.rollState != null) {
            this.rollState = null;
        }

        if (this.chargeState != null) {
            this.chargeState = null;
        }

        if (this.attackState != null) {
            this.attackState = null;
        }

        if (this.jumpState != null) {
            this.jumpState = null;
        }

        if (this.deathState != null) {
            this.deathState = null;
        }

        if (this.pathState != null) {
            this.pathState = null;
        }

        if (this.ladderState != null) {
            this.ladderState = null;
        }

        if (this.swimState != null) {
            this.swimState = null;
        }

        if (this.wallState != null) {
            this.wallState = null;
        }

        if (this.effects != null) {
            this.effects = null;
        }

        if (this.hitState != null) {
            this.hitState = null;
        }

    }

    private boolean isClimbing() {
        // Only state id 4 counts. The cast relies on switchState mapping 4 to bettingState, a
        // SaveLoadTask.
        return this.currentState.getKind() == 4 ? ((SaveLoadTask) this.currentState).isWaiting() : false;
    }

    private boolean touchesHazard() {
        ActorSet records = this.owner.actors;
        BaseScreen activeScreen = this.owner.activeScreen;
        // Also true while a screen of kind 17 or 7 is open, the two kinds that keys 15 and 17
        // toggle.
        return records.open && this.isClimbing() || activeScreen != null && (activeScreen.kind == 17 || activeScreen.kind == 7);
    }

    public final void dispose() {
        if (this.renderer != null) {
            this.renderer.stop();
            this.renderer = null;
        }

        this.clearStates();
    }

    /**
     * Read order must mirror saveState exactly. The two bytes are the saved state id and its step,
     * which attach uses to resume.
     */
    public final void loadState(DataStream stream) {
        this.buffered = stream.readBoolean();
        this.savedMode = stream.readByte();
        this.mode = stream.readByte();
        this.standState.readFrom(stream);
        this.glideState.readFrom(stream);
        this.crouchState.readFrom(stream);
        this.rollState.readFrom(stream);
        this.chargeState.readFrom(stream);
        this.attackState.readFrom(stream);
        this.jumpState.readFrom(stream);
        this.deathState.readFrom(stream);
        this.pathState.readFrom(stream);
        this.ladderState.readFrom(stream);
        this.swimState.readFrom(stream);
        this.effects.readFrom(stream);
    }

    public final void saveState(DataStream stream) {
        stream.writeBoolean(this.buffered);
        // The current state's id and step go where loadState reads savedStateId and
        // savedPendingAction.
        stream.writeByte(this.currentState.getKind());
        stream.writeByte(this.currentState.pendingAction);
        this.standState.writeTo(stream);
        this.glideState.writeTo(stream);
        this.crouchState.writeTo(stream);
        this.rollState.writeTo(stream);
        this.chargeState.writeTo(stream);
        this.attackState.writeTo(stream);
        this.jumpState.writeTo(stream);
        this.deathState.writeTo(stream);
        this.pathState.writeTo(stream);
        this.ladderState.writeTo(stream);
        this.swimState.writeTo(stream);
        this.effects.writeTo(stream);
    }

    public final void updateCurrent() {
        this.currentState.begin();
    }

    public final void applyDamage(int time, int delta) {
        if (this.waitTime > 0) {
            this.waitTime -= delta;
        } else {
            this.currentState.onEvent(time, delta);
        }

    }

    public final void handleCommand(int command) {
        switch (command) {
            // Only -73 is acted on; every other command is ignored.
            case -73:
                this.currentState.onReset();
            default:
        }
    }

    public final void attach(GameScreen screen) {
        // The evaluator, owner and table must be set before startEvaluator. lastIndex must be set
        // before the limits derived from it.
        this.renderer = new Encoder();
        this.owner = screen;
        this.standState.controller = this.owner;
        this.glideState.controller = this.owner;
        this.crouchState.controller = this.owner;
        this.rollState.controller = this.owner;
        this.chargeState.controller = this.owner;
        this.attackState.controller = this.owner;
        this.jumpState.controller = this.owner;
        this.deathState.controller = this.owner;
        this.pathState.controller = this.owner;
        this.ladderState.controller = this.owner;
        this.swimState.controller = this.owner;
        this.wallState.handler = this.owner;
        this.effects.handler = this.owner;
        this.hitState.handler = this.owner;
        this.game = Config.current();
        this.levelData = this.game.table;
        this.loadLevel();
        this.lastIndex = Game.getInstance().getGameMode().getValue();
        this.speed = this.lastIndex * 25;
        this.scale = this.lastIndex * 25;
        this.fullLimit = this.lastIndex * 25;
        this.threshold = this.lastIndex * 10;
        this.doubleLimit = this.lastIndex * 2;
        // A saved non-zero state is resumed through switchState with the owner's timers stopped.
        // Otherwise the controller starts in the opening state.
        if (this.savedMode == 0) {
            this.currentState = this.standState;
            this.currentState.releaseIfIdle();
        } else {
            this.switchState(this.savedMode);
            this.owner.restoreTable();
        }

        // Runs on both paths, with -1 when no state was loaded.
        this.currentState.setPendingAction(this.mode);
        Game.getInstance().getFlow().active = true;
    }

    public final void prepareAll() {
        this.standState.prepare();
        this.glideState.prepare();
        this.crouchState.prepare();
        this.rollState.prepare();
        this.chargeState.prepare();
        this.attackState.prepare();
        this.jumpState.prepare();
        this.deathState.prepare();
        this.pathState.prepare();
        this.ladderState.prepare();
        this.swimState.prepare();
    }

    public final void releaseAll() {
        this.standState.release();
        this.glideState.release();
        this.crouchState.release();
        this.rollState.release();
        this.chargeState.release();
        this.attackState.release();
        this.jumpState.release();
        this.deathState.release();
        this.pathState.release();
        this.ladderState.release();
        this.swimState.release();
    }

    private void loadLevel() {
        ElementList elements = new ElementList();
        this.levelData.saveTo(elements);
        // The AI seats reach the evaluator only when there are at least two, but it is always
        // registered.
        if (elements.size() >= 2) {
            this.renderer.setTable(elements);
            int offset = this.game.pickTarget(elements);
            this.renderer.setData(this.levelData.backBuffer, offset);
        }

        elements.clear();
        this.renderer.register();
    }

    public final void updateSilently() {
        // Forces the skipping flag during this update only and then restores the caller's value.
        boolean wasSkipping = this.paused;
        this.paused = true;
        this.currentState.begin();
        this.paused = wasSkipping;
    }

    public final void onCommandA() {
        ((SaveLoadTask) this.currentState).onReady();
    }

    public final void onCommandB() {
        ((SaveLoadTask) this.currentState).releaseRecord();
    }

    private void resetPosition() {
        this.owner.clearRightSoftKey();
        this.owner.actors.open = false;
    }

    public final void switchState(byte stateId) {
        // The old state is left before the switch. An id outside 0 to 10 keeps the same state,
        // which is still left and then released if idle.
        this.currentState.tick();
        switch (stateId) {
            case 0:
                this.currentState = this.standState;
                break;
            case 1:
                this.currentState = this.glideState;
                break;
            case 2:
                this.currentState = this.crouchState;
                break;
            case 3:
                this.currentState = this.rollState;
                break;
            case 4:
                this.currentState = this.chargeState;
                break;
            case 5:
                this.currentState = this.attackState;
                break;
            case 6:
                this.currentState = this.jumpState;
                break;
            case 7:
                this.currentState = this.deathState;
                break;
            case 8:
                this.currentState = this.pathState;
                break;
            case 9:
                this.currentState = this.ladderState;
                break;
            case 10:
                this.currentState = this.swimState;
        }

        this.currentState.releaseIfIdle();
    }

    public final void setPaused(boolean skipping) {
        this.paused = skipping;
        // Skipping in state 4 or 5 while the human is still at the table skips the rest of the hand
        // (skipHand), unless background entry 13 is enabled. Not skipping never clears skipHand
        // here.
        if (skipping && !this.levelData.getDefaultSlot().isIdle()) {
            if (!Game.getInstance().getBehaviorTable().getEntry(13).dirty) {
                byte stateId = this.currentState.getKind();
                if (stateId == 4 || stateId == 5) {
                    this.buffered = true;
                }
            }
        }

    }

    public final boolean handleKey(int key) {
        // While skipping no key is consumed, not even by the current state.
        if (this.paused) {
            return false;
        } else {
            boolean consumed = true;
            if (key == 5) {
                // While the betting state waits to open the dial with the records open, key 5
                // closes the records view instead of reaching the state.
                if (this.isClimbing()) {
                    if (this.owner.actors.open) {
                        this.resetPosition();
                    } else {
                        consumed = this.currentState.acquire(key);
                    }
                } else {
                    consumed = this.currentState.acquire(key);
                }
            } else if (key == 6 && this.isClimbing()) {
                if (this.owner.actors.open) {
                    this.owner.sendCommand(-20);
                } else {
                    consumed = false;
                }
            } else {
                BaseScreen activeScreen = this.owner.activeScreen;
                // The remaining keys apply only while the betting dial is up on the human's turn
                // or the hint or the statistics are already open.
                if (this.owner.isDialReady() || this.touchesHazard()) {
                    byte targetKind;
                    byte currentKind;
                    if (key == 16) {
                        if (activeScreen != null) {
                            this.owner.close();
                            ((SaveLoadTask) this.currentState).scheduleRetry();
                        } else {
                            this.resetPosition();
                        }
                    } else if (key == 15 || key == 17) {
                        // Key 17 toggles kind 7 and key 15 toggles kind 17. Any open screen is
                        // closed first.
                        targetKind = key == 17 ? (byte) 7 : (byte) 17;
                        currentKind = -1;
                        if (activeScreen != null) {
                            currentKind = activeScreen.kind;
                            this.owner.close();
                        } else if (this.owner.actors.open) {
                            this.resetPosition();
                        }

                        // Pressing the key of the screen already open only closes it. With kind 7
                        // open, key 15 closes it and opens kind 17. With nothing open, currentKind
                        // stays -1 and the target always opens.
                        if (currentKind != targetKind) {
                            if (targetKind == 17) {
                                ((SaveLoadTask) this.currentState).beginSave();
                            } else {
                                ((SaveLoadTask) this.currentState).beginLoad();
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

    public final void setItemTarget(byte index, CString name) {
        this.levelData.getSlot(index).label = name;
    }

    public final void setCurrentTarget(CString name) {
        this.levelData.getDefaultSlot().label = name;
    }

    public final void reloadFrame() {
        Encoder evaluator = this.renderer;
        ElementList elements = new ElementList();
        this.levelData.saveTo(elements);
        evaluator.setTable(elements);
        int offset = this.game.pickTarget(elements);
        evaluator.setData(this.levelData.backBuffer, offset);
        elements.clear();
    }

    public final int getLevelIndex() {
        return this.levelData.slotCount;
    }

    public final int getCurrentFrame() {
        return this.currentState.getPriority();
    }

    public final int getAnimation() {
        return this.currentState.getLayer();
    }

    public final int getDuration() {
        return this.levelData.slotCount;
    }

    public final boolean isMoving() {
        return this.currentState.canInterrupt();
    }

    public final boolean isBlocked(SaveTask unit) {
        byte type = unit.getCurrent().kind;
        int value = unit.getCurrent().amount * 100;
        // An all-in (kind 5) always shows. Other actions are checked by kind: a call (2) against
        // callLimit, a raise (4) strictly above raiseLimit, a bet (3) against betLimit, and a fold
        // (0) by the chips kept strictly above foldLimit.
        return unit.isFinal() || type == 2 && value >= this.scale || type == 4 && value > this.fullLimit || type == 3 && value >= this.threshold || type == 0 && unit.count > this.doubleLimit;
    }
}
