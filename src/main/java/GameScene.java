public final class GameScene extends LockableItem {

    /**
     * Start-sequence position: -1 idle, 0 to 4 pending steps, 5 final. Only onActivated leaves 5,
     * and it restarts at 0.
     */
    public byte step;
    public int pendingFromTypeId;
    public TimerWheel timers;

    public GameScene(int typeId, int resourceId) {
        super(typeId, resourceId);
        this.step = -1;
        this.pendingFromTypeId = 0;
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }

    public final boolean canHandle(int index) {
        return index == 0 ? !SoundManager.isMuted() : super.canHandle(index);
    }

    public final void release() {
        this.finishStage();
        super.release();
    }

    public final boolean handleKey(int key) {
        // Career (item 0) and Quick Game (item 1) both send -97; isQuickGame is set only for Quick
        // Game.
        if (key == -97) {
            UnitStats stats = Game.getInstance().getGameMode();
            if (this.items.selectedIndex == 1) {
                stats.isQuickGame = true;
            } else {
                stats.isQuickGame = false;
            }
        }

        return super.handleKey(key);
    }

    // Advances one step of the start sequence each time the slots are idle.
    private void runStep() {
        // Each case starts at most one slot and returns. onEvent calls this only when isBusy() is
        // false, so the next step waits until slots 6, 4 and 5 have stopped running.
        switch (this.step) {
            case 0:
                this.timers.startWithoutCommand((byte) 6, (byte) 1);
                this.step = 1;
                return;
            case 1:
                // The type id saved in onActivated is passed on here, so the superclass activation
                // is held back until slot 6 has finished.
                super.onActivated(this.pendingFromTypeId);
                this.step = 2;
                return;
            case 2:
                this.timers.startWithoutCommand((byte) 4, (byte) 1);
                this.step = 3;
                return;
            case 3:
                this.timers.startWithoutCommand((byte) 5, (byte) 1);
                this.step = 4;
                return;
            case 4:
                this.countUpBankroll();
                this.step = 5;
                return;
            case 5:
                // Step 5 is never advanced, so finishStage runs again on every idle pulse. The
                // slot removal and unregister happen only while slot 4 is present.
                this.finishStage();
                break;
            default:
                break;
        }
    }

    private void finishStage() {
        if (this.chipCounter != null) {
            this.chipCounter.setIconVisible(true);
        }

        TimerWheel slots = Game.getInstance().getTimers();
        if (slots.hasSlot((byte) 4)) {
            slots.removeSlots((byte) 4, 3);
            if (this.handler != null && !this.hasActiveScreen()) {
                this.handler.unregister();
            }
        }

    }

    private boolean isBusy() {
        return this.timers.isRunning((byte) 6) || this.timers.isRunning((byte) 10) || this.timers.isRunning((byte) 11) || this.timers.isRunning((byte) 4) || this.timers.isRunning((byte) 5);
    }

    private void countUpBankroll() {
        this.chipCounter.setIconVisible(true);
        this.chipCounter.countUpFromZero();
    }

    public final boolean isLocked() {
        // Locked from step 3 onward, and it stays locked while the sequence sits at step 5.
        return this.step == 3 || this.step == 4 || this.step == 5;
    }

    public final void onActivated(int fromTypeId) {
        this.handler.register();
        this.pendingFromTypeId = fromTypeId;
        // Restarts the sequence. The superclass activation runs later, at step 1.
        this.step = 0;
    }

    public final void onDeactivated(int toTypeId) {
        // Skips straight to the final step, so finishStage runs on the next idle pulse after every
        // slot is cleared.
        this.step = 5;
        this.timers.clearAll();
        super.onDeactivated(toTypeId);
    }

    public final void onEnter() {
        super.onEnter();
        Game game = Game.getInstance();
        game.getGameMode().isQuickGame = false;
        if (!game.getMoreGames().isStarted()) {
            GameUtils.removeById(this.items, -29);
        }

        this.visibleRows = SpacedRowLayout.layoutRow(this.items, 0);
        this.timers = game.getTimers();
        // The timers are the shared TimerWheel (Game.getTimers()), so runStep, isBusy and
        // finishStage all act on the same slots.
        this.timers.loadSlots(this.buffer, (byte) 4, 4, 3);
        this.chipCounter.setIconVisible(false);
        this.chipCounter.setBarVisible(false);
        this.chipCounter.refreshState();
    }

    public final void onEvent(int time, int delta) {
        super.onEvent(time, delta);
        if (!this.isBusy() && !this.hasActiveScreen()) {
            this.runStep();
        }

    }
}
