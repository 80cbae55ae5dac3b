/**
 * Shows one screen at a time. show(screen) lets the active screen go and brings the new one up
 * over the following frames, because its resource entry may load in the background; meanwhile
 * the loading indicator is shown and keys are ignored.
 */
public final class ScreenDisplay extends EventHandler {
    public GameContext3 activeScreen;
    public GameContext3 pending;
    public boolean leaving;
    public boolean loading;
    public int fromTypeId = -1;

    /**
     * Showing the active screen again does nothing. A screen still loading is released when
     * another one is asked for before it is ready.
     */
    public final void show(GameContext3 screen) {
        if (screen == this.pending || (screen == this.activeScreen && this.pending == null)) {
            return;
        }
        if (this.loading) {
            this.pending.release();
            this.loading = false;
        }
        this.pending = screen;
        if (this.activeScreen != null && !this.leaving) {
            this.activeScreen.onFocusLost();
            this.activeScreen.onDeactivated(screen.typeId);
            this.leaving = true;
        }
        this.register();
    }

    public final void onNotify(int time, int delta) {
        if (this.leaving) {
            GameContext3 old = this.activeScreen;
            if (!old.isLocked()) {
                return;
            }
            old.onHide();
            old.onIdle();
            old.release();
            this.fromTypeId = old.typeId;
            this.activeScreen = null;
            this.leaving = false;
        }
        GameContext3 screen = this.pending;
        if (!this.loading) {
            screen.acquire();
            this.loading = true;
        }
        if (!screen.isReady()) {
            TargetBinding indicator = Game.getInstance().getLoadingIndicator();
            if (indicator.isValid() && !indicator.isAttached()) {
                indicator.setAttached(true);
            }
            return;
        }
        this.loading = false;
        this.pending = null;
        this.unregister();
        screen.onLoaded();
        screen.loadItems();
        screen.onEnter();
        screen.onShow();
        screen.beginTransition();
        this.activeScreen = screen;
        screen.onActivated(this.fromTypeId);
        screen.onFocusGained();
    }

    /**
     * Keys from the App go to the active screen, except while screens are being switched.
     */
    public final void onKey(int key, boolean released) {
        if (this.activeScreen != null && this.pending == null) {
            this.activeScreen.onKey(key, released);
        }
    }

    /**
     * Widget events that reached the root without being taken.
     */
    public final boolean onEvent(Card source, int event, int value) {
        return this.activeScreen != null && this.activeScreen.onWidgetEvent(source, event, value);
    }
}
