/**
 * Game table screen; owns the seat views, the board and the pot built in load and released in
 * unload, and opens its sub-screens lazily by id.
 */
public final class GameScreen extends GameContext3 {
    /**
     * Taken from the game flow in loadItems and nulled in release; most handlers dereference it
     * without a null check, so they need loadItems to have run.
     */
    public PlayerController controller;
    /**
     * Built and initialised in loadItems, reloaded in restoreTable, and released and nulled in
     * release.
     */
    public ScreenState pot;
    public SpriteFrame blackRankFrames;
    /**
     * Created by the first openScreen(12) and reused after that; onCommand and onWidgetEvent
     * forward input to it only while it is shown.
     */
    public DialScreen dialog;
    public ArrayState table;
    /**
     * Taken from the game in the constructor. onEnter loads two slots of group 7 from buffer entry
     * 171 and release removes them; slot 8 is detached in onShow and stopped when screen 14
     * closes.
     */
    public TimerWheel timers;
    /**
     * Read from buffer value 126 in onEnter and handed, with the two full-strength rank frame
     * sets, to the board and the seats by resetCardFrames; the dim sets are stored but not passed
     * on there.
     */
    public SpriteFrame suitFrames;
    public Config gameState;
    public SpriteFrame dimRedRankFrames;
    public SpriteFrame dimSuitFrames;
    public DealScreen dealScreen;
    public SpriteFrame redRankFrames;
    public SegmentDisplay board;
    public ResultPanel resultPanel;
    /**
     * True from construction until the first onShow, which attaches the controller once.
     */
    public boolean pendingEnter;
    public StatusPanel2 statusPanel;
    /**
     * 0 until input is first enabled, 1 while input goes to the controller, and 2 while a
     * sub-screen is shown; onEvent calls controller.update only at 1.
     */
    public byte inputState;
    public SpriteFrame dimBlackRankFrames;
    public ActionScene actionScene;
    public ActorSet actors;

    /**
     * Refreshes both soft keys from the controller's current texts.
     */
    public final void prepare() {
        updateLeftSoftKey();
        updateRightSoftKey();
    }

    public final void updateLeftSoftKey() {
        // Text 0 gives the left soft key command 0, any other text command 25.
        int text = controller.getLeftSoftText();
        if (text == 0) {
            leftSoftKey.setCommand(0);
        } else {
            leftSoftKey.setCommand(25);
        }
        // 13 selects the left soft key in setSoftKeyText.
        setSoftKeyText(text, 13);
    }

    private void updateRightSoftKey() {
        setSoftKeyText(controller.getRightSoftText(), 14);
    }

    public final void clearRightSoftKey() {
        // Text 0 reads entry 51 for the label.
        rightSoftKey.setCommand(0);
        setSoftKeyText(0, 14);
    }

    public final void loadItems() {
        super.loadItems();
        Game game = Game.getInstance();
        gameState = Config.current();
        table = gameState.table;
        controller = game.getFlow().controller;
        // Board, seats and pot are created here; the seat actors must be loaded before their
        // phrases are loaded below.
        board = new SegmentDisplay();
        actors = new ActorSet();
        pot = new ScreenState();
        actors.loadActors();
        board.createCards();
        pot.init();
        int count = table.slotCount;
        // Loads one phrase set per table slot, passing each index as a byte to match getSlot.
        for (int index = 0; index < count; index++) {
            Item item = table.getSlot((byte) index);
            actors.loadPhrases(item, (byte) index);
        }
    }

    public final void release() {
        // Removes the two group-7 timer slots that onEnter loaded.
        timers.removeSlots((byte) 7, 2);
        InputRouter.stopVibration();
        // controller is released and nulled first, so a second unload skips it.
        if (controller != null) {
            controller.releaseAll();
            controller = null;
        }
        // Visual parts are dropped only when the buffer is loaded or still loading; otherwise only
        // the controller and the game state are released. The root is detached from its parent
        // before the parts under it go.
        if (buffer != null && (buffer.isLoaded() || buffer.isBusy())) {
            if (root != null) {
                root.setParent((Panel) null);
            }
            if (board != null) {
                board.release();
                board = null;
            }
            if (pot != null) {
                pot.releaseAll();
                pot = null;
            }
            // Sub-screens are closed while the seat actors still exist, before they are released
            // below.
            closeDialogs();
            if (actors != null) {
                actors.releaseActors();
                actors = null;
            }
            root = null;
            suitFrames = null;
            blackRankFrames = null;
            dimSuitFrames = null;
            dimBlackRankFrames = null;
            redRankFrames = null;
            dimRedRankFrames = null;
            // Clears the dirty flag of behavior entry 16 once the table visuals are gone.
            Game.getInstance().getBehaviorTable().getEntry(16).clearDirty();
        }
        if (gameState != null) {
            gameState.clearNames();
            gameState = null;
        }
        // Base release runs last, after the fields it may reference are cleared.
        super.release();
    }

    public final boolean isLocked() {
        // Exit also waits for the seat highlight to be idle.
        return super.isLocked() && actors.isIdle();
    }

    public final void onEvent(int time, int delta) {
        // Ticks are ignored before input is enabled (inputState 0) and while the controller is
        // suspended. On the human's turn they do nothing, a paused controller resumes its turn,
        // and state 1 passes them on.
        if (inputState != 0 && !controller.suspended) {
            // Base tick handling runs before the turn checks, even on the human's turn.
            super.onEvent(time, delta);
            if (isHumanTurn()) {
                return;
            } else if (controller.skipping) {
                resumeTurn();
            } else if (inputState == 1) {
                // While a sub-screen is shown (inputState 2) the controller is not updated, unless
                // it is skipping, in which case it is resumed above.
                controller.update(time, delta);
            }
        }
    }

    private void resumeTurn() {
        controller.skipCurrent();
    }

    private boolean isHumanTurn() {
        return controller.isHumanTurn();
    }

    private void setSoftKeyText(int index, int softKey) {
        // Text entry 51 + index is read from the holder, which is released right after; soft key
        // 13 writes the left soft key, any other the right one.
        SlotHolder holder = ResourceManager.load(2752596);
        CString text = CString.from(holder.buffer.getValue(51 + index));
        ResourceManager.release(holder);
        if (softKey == 13) {
            leftSoftKey.setLabel(text);
        } else {
            rightSoftKey.setLabel(text);
        }
    }

    public final void restoreTable() {
        board.restoreState();
        actors.updateActors();
        pot.reload();
    }

    public final void resetCardFrames() {
        board.setFrames(suitFrames, redRankFrames, blackRankFrames);
        actors.setFrames(suitFrames, redRankFrames, blackRankFrames);
    }

    public final void onActivated(int from) {
        super.onActivated(from);
        // Places the loading indicator before the previous screen is restored.
        Game.getInstance().getLoadingIndicator().sendPosition((short) 55, (short) 66);
        restoreScreen();
    }

    public final boolean onCommand(int command) {
        // Command -20 suspends the controller before base handling; a visible dialog's result
        // replaces the base result.
        if (command == -20) {
            controller.suspended = true;
            controller.setSkipping(true);
        }
        // Base handling still runs for -20, after the controller is suspended.
        boolean handled = super.onCommand(command);
        if (dialog != null && dialog.isPanelActive()) {
            handled = dialog.handleKey(command);
        }
        return handled;
    }

    private void restoreScreen() {
        // Reopens the last screen, or the dial dialog (12) on the human's turn. That turn (paused
        // by the game menu) is resumed first, as a live turn is, so that its keys work.
        if (isHumanTurn()) {
            resumeTurn();
        }
        // screenId -1 means no sub-screen to reopen; the human's turn is checked again after
        // resumeTurn.
        if (screenId != -1) {
            openScreen(screenId);
        } else if (isHumanTurn()) {
            openScreen((byte) 12);
        }
    }

    public final void onEnter() {
        super.onEnter();
        // Loads two slots of group 7 from buffer entry 171; release removes the same group.
        timers.loadSlots(buffer, (byte) 7, 171, 2);
        gameState.loadItemLabels();
        // Frames must be read before resetCardFrames hands them to the board and the seats.
        suitFrames = SpriteFrame.from(buffer.getValue(126));
        redRankFrames = SpriteFrame.from(buffer.getValue(128));
        blackRankFrames = SpriteFrame.from(buffer.getValue(127));
        dimSuitFrames = SpriteFrame.from(buffer.getValue(129));
        dimRedRankFrames = SpriteFrame.from(buffer.getValue(131));
        dimBlackRankFrames = SpriteFrame.from(buffer.getValue(130));
        resetCardFrames();
        // pendingEnter is still true on the first show, so restoreTable is skipped until after
        // the first onHide.
        if (!pendingEnter) {
            restoreTable();
        }
    }

    public final void onShow() {
        super.onShow();
        controller.suspended = false;
        timers.detachSlot((byte) 8);
        controller.prepareAll();
        // pendingEnter is cleared here, so the controller is attached only once.
        if (pendingEnter) {
            pendingEnter = false;
            controller.attach(this);
        }
        // The human's name is read from buffer value 3 on every show, and the seats are bound
        // after prepareAll.
        CString name = CString.from(buffer.getValue(3));
        controller.setHumanName(name);
        actors.bind(controller);
    }

    public final void createHandler() {
        // The handler made here is registered on each focus gain.
        handler = new DefaultRenderer();
    }

    public final void onFocusGained() {
        // Focus handling is skipped completely while the active sub-screen has its flag set.
        if (activeScreen == null || !activeScreen.flag) {
            super.onFocusGained();
            handler.register();
            // Input is enabled only when no dialog is open and no timer slot is running.
            if (!hasActiveScreen() && !timers.hasActiveSlots()) {
                inputState = 1;
            }
        }
    }

    public final boolean onWidgetEvent(Card card, int code, int value) {
        // Code -125 reaches the dial only while screen 12 is current; the base always receives the
        // event as well.
        if (code == -125 && dialog != null && screenId == 12) {
            dialog.onInput(card, value);
        }
        return super.onWidgetEvent(card, code, value);
    }

    public final boolean onKeyUp(int key) {
        return super.onKeyUp(key);
    }

    public final void showScreen(BaseScreen screen, boolean animate) {
        // Set before the base shows the screen so that ticks stop updating the controller at once.
        inputState = 2;
        super.showScreen(screen, animate);
    }

    public final void onLeave() {
        // Read before super.onLeave so that the switch acts on the screen being left.
        byte previous = screenId;
        super.onLeave();
        switch (previous) {
            case 7:
                if (dialog != null) {
                    dialog.markDirty();
                }
                break;
            case 8:
            case 9:
                controller.onActionClosed();
                break;
            case 12:
                controller.onDialClosed();
                break;
            case 14:
                // Stops the timer slot that runs while screen 14 is shown.
                timers.stopSlot((byte) 8);
                break;
            case 21:
                // Screen 21 refreshes the buttons of the dealer and the blinds.
                SlotSet slots = gameState.table;
                Item dealer = gameState.button;
                Item smallBlind = gameState.smallBlind;
                Item bigBlind = gameState.bigBlind;
                actors.refreshButton(slots.indexOf(dealer));
                actors.refreshButton(slots.indexOf(smallBlind));
                actors.refreshButton(slots.indexOf(bigBlind));
                break;
        }
        // Same condition as in onFocusGained: input comes back only with no sub-screen open and no
        // timer slot running.
        if (!hasActiveScreen() && !timers.hasActiveSlots()) {
            inputState = 1;
        }
    }

    public final void onHide() {
        // Leaving screen 8 or 9 unmarks the acting player's seat; the player must be a SaveTask
        // here.
        if (screenId == 8 || screenId == 9) {
            SaveTask player = (SaveTask) gameState.player;
            byte slot = controller.table.indexOf(player);
            actors.setMarked(slot, false);
        }
        super.onHide();
    }

    public final boolean onKeyDown(int key) {
        // Every key goes to the controller; the base key handling is bypassed.
        return controller.handleKey(key);
    }

    public GameScreen(int typeId, int resourceId) {
        super(typeId, resourceId);
        // Ticks stay ignored until the first focus gain enables input.
        inputState = 0;
        pendingEnter = true;
        timers = Game.getInstance().getTimers();
        state = 4;
        popup = new PopupController();
    }

    /**
     * Each sub-screen is created once and reused; the shared action and result panels have only
     * their kind changed. For example, openScreen(9) after openScreen(8) reuses the same action
     * scene with kind 9, and ids not listed do nothing.
     */
    public final void openScreen(byte screenId) {
        switch (screenId) {
            case 12:
                if (dialog == null) {
                    dialog = new DialScreen(this, leftSoftKey, rightSoftKey, popup);
                }
                showScreen(dialog, true);
                return;
            case 8:
            case 9:
            case 10:
            case 11:
                if (actionScene == null) {
                    actionScene = new ActionScene(this, leftSoftKey, rightSoftKey, screenId);
                } else {
                    actionScene.kind = screenId;
                }
                showScreen(actionScene, true);
                return;
            case 7:
                if (statusPanel == null) {
                    statusPanel = new StatusPanel2(this, leftSoftKey, rightSoftKey, (byte) 7);
                }
                showScreen(statusPanel, true);
                return;
            case 17:
                if (dealScreen == null) {
                    dealScreen = new DealScreen(this, leftSoftKey, rightSoftKey);
                }
                showScreen(dealScreen, true);
                return;
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 20:
            case 21:
                if (resultPanel == null) {
                    resultPanel = new ResultPanel(this, leftSoftKey, rightSoftKey, screenId);
                } else {
                    resultPanel.kind = screenId;
                }
                showScreen(resultPanel, true);
                if (screenId == 14) {
                    // Screen 14 is the only result kind given a duration, set after it is shown.
                    resultPanel.duration = 3000;
                    return;
                }
                return;
        }
    }

    private void closeDialogs() {
        // A panel is exited only when it is neither the active screen nor open.
        if (activeScreen != statusPanel && !isOpen(statusPanel)) {
            if (statusPanel != null) {
                statusPanel.exit();
            }
            statusPanel = null;
        }
        if (activeScreen != dialog && !isOpen(dialog)) {
            if (dialog != null) {
                dialog.exit();
            }
            dialog = null;
        }
        if (activeScreen != resultPanel && !isOpen(resultPanel)) {
            if (resultPanel != null) {
                resultPanel.exit();
            }
            resultPanel = null;
        }
        if (activeScreen != actionScene && !isOpen(actionScene)) {
            if (actionScene != null) {
                actionScene.exit();
            }
            actionScene = null;
        }
        if (activeScreen != dealScreen && !isOpen(dealScreen)) {
            if (dealScreen != null) {
                dealScreen.exit();
            }
            dealScreen = null;
        }
        // All five fields are nulled whether or not they were exited above.
        statusPanel = null;
        resultPanel = null;
        actionScene = null;
        dialog = null;
        dealScreen = null;
    }

    public final boolean isDialReady() {
        // True only while the dial is shown and the seat to act can act.
        return dialog != null && dialog.isPanelActive() && gameState.player.canAct();
    }
}
