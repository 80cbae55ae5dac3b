/**
 * Game table screen; owns the seat views, the board and the pot built in load and released in
 * unload, and opens its sub-screens lazily by id.
 */
public final class GameScreen extends GameContext3 {
    public PlayerController context;
    public ScreenState panel;
    public SpriteFrame menu;
    public DialScreen dialog;
    public ArrayState engine;
    public TimerWheel sound;
    public SpriteFrame list;
    public Config gameState;
    public SpriteFrame auxFrame;
    public SpriteFrame sideFrame;
    public DealScreen dealScreen;
    public SpriteFrame topFrame;
    public SegmentDisplay segments;
    public ResultPanel resultPanel;
    public boolean pendingEnter;
    public StatusPanel2 statusPanel;
    public byte inputState;
    public SpriteFrame bottomFrame;
    public ActionScene actionScene;
    public ActorSet records;

    public final void prepare() {
        updateLayout();
        showPending();
    }

    public final void updateLayout() {
        // Text 0 gives the left soft key command 0, any other text command 25.
        int frame = context.getCurrentFrame();
        if (frame == 0) {
            leftSoftKey.setCommand(0);
        } else {
            leftSoftKey.setCommand(25);
        }
        showScreen(frame, 13);
    }

    private void showPending() {
        showScreen(context.getAnimation(), 14);
    }

    public final void resetSession() {
        rightSoftKey.setCommand(0);
        showScreen(0, 14);
    }

    public final void loadItems() {
        super.loadItems();
        Game game = Game.getInstance();
        gameState = Config.current();
        engine = gameState.table;
        context = game.getFlow().controller;
        segments = new SegmentDisplay();
        records = new ActorSet();
        panel = new ScreenState();
        records.loadActors();
        segments.createSegments();
        panel.init();
        int count = engine.slotCount;
        // Slot indices are passed as byte, so more than 128 items would wrap to negative indices.
        for (int index = 0; index < count; index++) {
            Item item = engine.getSlot((byte) index);
            records.setSlot(item, (byte) index);
        }
    }

    public final void release() {
        sound.removeSlots((byte) 7, 2);
        InputRouter.stopVibration();
        // controller is released and nulled first, so a second unload skips it.
        if (context != null) {
            context.releaseAll();
            context = null;
        }
        // Resource-bound parts are released only when resources were loaded, fully or in part;
        // gameState is disposed either way.
        if (buffer != null && (buffer.isLoaded() || buffer.isBusy())) {
            if (root != null) {
                root.setParent((Panel) null);
            }
            if (segments != null) {
                segments.release();
                segments = null;
            }
            if (panel != null) {
                panel.releaseAll();
                panel = null;
            }
            closeDialogs();
            if (records != null) {
                records.releaseActors();
                records = null;
            }
            root = null;
            list = null;
            menu = null;
            sideFrame = null;
            bottomFrame = null;
            topFrame = null;
            auxFrame = null;
            Game.getInstance().getBehaviorTable().getEntry(16).clearDirty();
        }
        if (gameState != null) {
            gameState.clearNames();
            gameState = null;
        }
        super.release();
    }

    public final boolean isLocked() {
        // Exit also waits for the seat highlight to be idle.
        return super.isLocked() && records.isIdle();
    }

    public final void onEvent(int time, int delta) {
        // Ticks are ignored before input is enabled (inputState 0) and while the controller is
        // suspended. On the human's turn they do nothing, a paused controller resumes its turn,
        // and state 1 passes them on.
        if (inputState != 0 && !context.suspended) {
            super.onEvent(time, delta);
            if (isPaused()) {
                return;
            } else if (context.paused) {
                hideTop();
            } else if (inputState == 1) {
                context.applyDamage(time, delta);
            }
        }
    }

    private void hideTop() {
        context.updateCurrent();
    }

    private boolean isPaused() {
        return context.isMoving();
    }

    private void showScreen(int index, int softKey) {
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

    public final void stopTimers() {
        segments.restoreState();
        records.updateActors();
        panel.reload();
    }

    public final void startTimers() {
        segments.updateAll(list, topFrame, menu);
        records.setFrames(list, topFrame, menu);
    }

    public final void onActivated(int from) {
        super.onActivated(from);
        Game.getInstance().getLoadingIndicator().sendPosition((short) 55, (short) 66);
        restoreScreen();
    }

    public final boolean onCommand(int command) {
        // Command -20 suspends the controller before base handling; a visible dialog's result
        // replaces the base result.
        if (command == -20) {
            context.suspended = true;
            context.setPaused(true);
        }
        boolean handled = super.onCommand(command);
        if (dialog != null && dialog.isPanelActive()) {
            handled = dialog.handleKey(command);
        }
        return handled;
    }

    private void restoreScreen() {
        // Reopens the last screen, or the dial dialog (12) on the human's turn. That turn (paused
        // by the game menu) is resumed first, as a live turn is, so that its keys work.
        if (isPaused()) {
            hideTop();
        }
        if (screenId != -1) {
            openScreen(screenId);
        } else if (isPaused()) {
            openScreen((byte) 12);
        }
    }

    public final void onEnter() {
        super.onEnter();
        sound.loadSlots(buffer, (byte) 7, 171, 2);
        gameState.loadItemLabels();
        // Frames must be read before resetCardFrames hands them to the board and the seats.
        list = SpriteFrame.from(buffer.getValue(126));
        topFrame = SpriteFrame.from(buffer.getValue(128));
        menu = SpriteFrame.from(buffer.getValue(127));
        sideFrame = SpriteFrame.from(buffer.getValue(129));
        auxFrame = SpriteFrame.from(buffer.getValue(131));
        bottomFrame = SpriteFrame.from(buffer.getValue(130));
        startTimers();
        // pendingEnter is still true on the first show, so restoreTable is skipped until after
        // the first onHide.
        if (!pendingEnter) {
            stopTimers();
        }
    }

    public final void onShow() {
        super.onShow();
        context.suspended = false;
        sound.detachSlot((byte) 8);
        context.prepareAll();
        // pendingEnter is cleared here, so the controller is attached only once.
        if (pendingEnter) {
            pendingEnter = false;
            context.attach(this);
        }
        CString name = CString.from(buffer.getValue(3));
        context.setCurrentTarget(name);
        records.bind(context);
    }

    public final void createHandler() {
        handler = new DefaultRenderer();
    }

    public final void onFocusGained() {
        if (activeScreen == null || !activeScreen.flag) {
            super.onFocusGained();
            handler.register();
            // Input is enabled only when no dialog is open and no timer slot is running.
            if (!hasActiveScreen() && !sound.hasActiveSlots()) {
                inputState = 1;
            }
        }
    }

    public final boolean onWidgetEvent(Card card, int code, int value) {
        if (code == -125 && dialog != null && screenId == 12) {
            dialog.onInput(card, value);
        }
        return super.onWidgetEvent(card, code, value);
    }

    public final boolean onKeyUp(int key) {
        return super.onKeyUp(key);
    }

    public final void showScreen(BaseScreen screen, boolean animate) {
        // Input is blocked during a transition; onLeave or onFocus turns it back on.
        inputState = 2;
        super.showScreen(screen, animate);
    }

    public final void onLeave() {
        // Captured before super.onLeave so the switch acts on the screen being left.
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
                context.onCommandB();
                break;
            case 12:
                context.onCommandA();
                break;
            case 14:
                sound.stopSlot((byte) 8);
                break;
            case 21:
                // Screen 21 refreshes the buttons of the dealer and the blinds.
                SlotSet slots = gameState.table;
                Item dealer = gameState.current;
                Item smallBlind = gameState.primary;
                Item bigBlind = gameState.secondary;
                records.refreshSlot(slots.indexOf(dealer));
                records.refreshSlot(slots.indexOf(smallBlind));
                records.refreshSlot(slots.indexOf(bigBlind));
                break;
        }
        if (!hasActiveScreen() && !sound.hasActiveSlots()) {
            inputState = 1;
        }
    }

    public final void onHide() {
        // Leaving screen 8 or 9 unmarks the acting player's seat; the player must be a SaveTask
        // here.
        if (screenId == 8 || screenId == 9) {
            SaveTask player = (SaveTask) gameState.player;
            byte slot = context.levelData.indexOf(player);
            records.setMarked(slot, false);
        }
        super.onHide();
    }

    public final boolean onKeyDown(int key) {
        return context.handleKey(key);
    }

    public GameScreen(int typeId, int resourceId) {
        super(typeId, resourceId);
        // Keys stay blocked until the screen first gains focus or leaves a sub-screen.
        inputState = 0;
        pendingEnter = true;
        sound = Game.getInstance().getTimers();
        state = 4;
        popup = new PopupController();
    }

    public final void openScreen(byte screenId) {
        // Sub-screens are created on first use and reused; shared instances take the new id
        // through mode. Screen 14 gets a duration of 3000 after the transition.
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
                    resultPanel.duration = 3000;
                    return;
                }
                return;
        }
    }

    private void closeDialogs() {
        // Screens neither active nor open are closed first; all fields are then nulled, including
        // any still shown.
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
        statusPanel = null;
        resultPanel = null;
        actionScene = null;
        dialog = null;
        dealScreen = null;
    }

    public final boolean isMenuReady() {
        return dialog != null && dialog.isPanelActive() && gameState.player.canAct();
    }
}
