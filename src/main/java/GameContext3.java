/**
 * Base of every screen. A screen is made with its type and the id of its resource entry, waits on
 * the stack and is shown by ScreenDisplay, which calls the hooks below in this order: acquire,
 * isReady (polled), onLoaded, loadItems, onEnter, onShow, beginTransition, onActivated,
 * onFocusGained; and when it is left: onFocusLost, onDeactivated, isLocked (polled), onHide,
 * onIdle, release. Dialogs (BaseScreen) open over it one at a time; the others wait in the queue
 * Game.getDialogQueue().
 */
public class GameContext3 extends InputHandler {
    public int typeId;
    public int resourceId;
    /**
     * Flag bits set by the subclasses: 1 timed splash, 2 menu, 4 table, 0x20 in-game menu.
     */
    public byte state;
    /**
     * The screen under this one on the stack.
     */
    public GameContext3 prev;
    public SlotHolder resource;
    public ObjectBuffer buffer;
    public Panel root;
    public EntityWrapper leftSoftKey;
    public EntityWrapper rightSoftKey;
    public CString leftSoftLabel;
    public CString rightSoftLabel;
    public int leftSoftCommand;
    public int rightSoftCommand;
    public Card focusCard;
    public ProxyView handler;
    public PopupController popup;
    public BaseScreen activeScreen;
    /**
     * Kind of the open dialog, -1 for none. It survives release, so a screen shown again can
     * reopen the dialog it had.
     */
    public byte screenId = -1;

    public GameContext3(int typeId, int resourceId) {
        this.typeId = typeId;
        this.resourceId = resourceId;
        this.createHandler();
        this.handler.view = this;
    }

    public void createHandler() {
        this.handler = new ProxyView();
    }

    public final boolean hasState(int bit) {
        return (this.state & bit) != 0;
    }

    // --- lifecycle, driven by ScreenDisplay ---

    public void acquire() {
        this.resource = ResourceManager.load(this.resourceId);
        if (this.popup != null) {
            this.popup.open();
        }
    }

    public boolean isReady() {
        return ResourceManager.isReady(this.resource) && (this.popup == null || this.popup.isOpen());
    }

    /**
     * Resources are ready: the loading indicator goes.
     */
    public void onLoaded() {
        Game.getInstance().getLoadingIndicator().setAttached(false);
    }

    /**
     * Values 0, 1 and 2 are the root panel and the left and right soft keys, read in sequence so
     * that subclasses go on with getValue(-1) from value 3.
     */
    public void loadItems() {
        this.buffer = this.resource.buffer;
        this.buffer.valueIndex = 0;
        this.root = Panel.cast(this.buffer.getValue(-1));
        this.leftSoftKey = this.wrapSoftKey(this.buffer.getValue(-1));
        this.rightSoftKey = this.wrapSoftKey(this.buffer.getValue(-1));
        if (this.leftSoftKey != null) {
            this.leftSoftLabel = this.leftSoftKey.getLabelField().text;
            this.leftSoftCommand = this.leftSoftKey.getCommand();
        }
        if (this.rightSoftKey != null) {
            this.rightSoftLabel = this.rightSoftKey.getLabelField().text;
            this.rightSoftCommand = this.rightSoftKey.getCommand();
        }
        this.focusCard = this.root;
        if (this.popup != null) {
            this.popup.resolveView();
        }
    }

    private EntityWrapper wrapSoftKey(Object value) {
        if (value == null) {
            return null;
        }
        EntityWrapper wrapper = new EntityWrapper();
        wrapper.entity = ToggleSprite.of(value);
        return wrapper;
    }

    public void onEnter() {
    }

    public void onShow() {
        this.root.setParent(App.current());
        if (this.popup != null) {
            this.popup.attachTo(this.root);
        }
    }

    public void beginTransition() {
    }

    public void onActivated(int fromTypeId) {
    }

    /**
     * Focus gained: also after a dialog has started (command -69) and after the last one left.
     */
    public void onFocusGained() {
        if (this.focusCard != null) {
            this.focusCard.postEvent(this.focusCard, -128, 1);
        }
    }

    /**
     * Focus lost: also when a dialog starts closing (command -70).
     */
    public void onFocusLost() {
        if (this.focusCard != null) {
            this.focusCard.postEvent(this.focusCard, -128, 0);
        }
    }

    public void onDeactivated(int toTypeId) {
    }

    /**
     * True while the screen may be left, i.e. no transition of its own is running.
     */
    public boolean isLocked() {
        return true;
    }

    public void onHide() {
        if (this.root != null) {
            this.root.setParent((Panel) null);
        }
    }

    /**
     * The screen is gone: the loading indicator goes with it.
     */
    public void onIdle() {
        Game.getInstance().getLoadingIndicator().setAttached(false);
    }

    /**
     * The open dialog and the queued ones are dropped; screenId is kept for the next show.
     */
    public void release() {
        this.handler.unregister();
        if (this.activeScreen != null) {
            this.activeScreen.exit();
            this.activeScreen = null;
        }
        Game.getInstance().getDialogQueue().clear();
        if (this.popup != null) {
            this.popup.close();
        }
        if (this.leftSoftKey != null) {
            this.leftSoftKey.clearEntity();
            this.leftSoftKey = null;
        }
        if (this.rightSoftKey != null) {
            this.rightSoftKey.clearEntity();
            this.rightSoftKey = null;
        }
        this.leftSoftLabel = null;
        this.rightSoftLabel = null;
        this.focusCard = null;
        this.root = null;
        this.buffer = null;
        if (this.resource != null) {
            ResourceManager.release(this.resource);
            this.resource = null;
        }
    }

    // --- keys, widget events and commands ---

    /**
     * A press goes to onKeyDown, then to the open dialog's panel or else the focus card; one
     * nobody takes on 5/13 or 6/14 sends the command of the left or right soft key, which show the
     * dialog's labels while one is open. A release goes to onKeyUp, then the same way.
     */
    public void onKey(int key, boolean released) {
        Card target = this.focusCard;
        if (this.activeScreen != null && this.activeScreen.isPanelActive()) {
            target = this.activeScreen.panel;
        }
        if (released) {
            if (!this.onKeyUp(key) && target != null) {
                target.handleEvent(target, -121, key);
            }
            return;
        }
        if (this.onKeyDown(key)) {
            return;
        }
        if (target != null && target.handleEvent(target, -119, key)) {
            return;
        }
        EntityWrapper softKey = null;
        if (key == 5 || key == 13) {
            softKey = this.leftSoftKey;
        } else if (key == 6 || key == 14) {
            softKey = this.rightSoftKey;
        }
        if (softKey != null && softKey.getCommand() != 0) {
            this.sendCommand(softKey.getCommand());
        }
    }

    public boolean onKeyDown(int key) {
        return false;
    }

    public boolean onKeyUp(int key) {
        return false;
    }

    /**
     * Widget events from the root: styling through EventDispatcher, and a clicked ToggleSprite
     * (checked going back to 0) sends its command.
     */
    public boolean onWidgetEvent(Card source, int event, int value) {
        EventDispatcher.dispatchEvent(this, source, event, value);
        if (event == -125 && value == 0 && source instanceof ToggleSprite && ((ToggleSprite) source).command != 0) {
            return this.sendCommand(((ToggleSprite) source).command);
        }
        return false;
    }

    public boolean onCommand(int command) {
        return false;
    }

    /**
     * Hands the command to the key dispatcher.
     */
    public boolean handleKey(int command) {
        return Game.getInstance().getKeyDispatcher().onKey(command);
    }

    public boolean sendCommand(int command) {
        return this.onCommand(command) || this.handleKey(command);
    }

    /**
     * Closes the open dialog first, so the command acts on the screen itself.
     */
    public void postCommand(int command) {
        this.close();
        this.sendCommand(command);
    }

    /**
     * The chip counter has finished (command -72).
     */
    public void onTimeout() {
    }

    // --- dialogs ---

    public boolean hasActiveScreen() {
        return this.activeScreen != null;
    }

    public final boolean isOpen(BaseScreen screen) {
        return Game.getInstance().getDialogQueue().contains(screen);
    }

    public void showScreen(BaseScreen screen, boolean front) {
        if (this.activeScreen != null) {
            Game.getInstance().getDialogQueue().insert(screen, front);
            return;
        }
        this.activeScreen = screen;
        this.screenId = screen.kind;
        screen.enter();
    }

    public final void close() {
        BaseScreen screen = this.activeScreen;
        if (screen != null) {
            if (screen.isStarted()) {
                screen.pause();
            }
            screen.leave();
        }
    }

    /**
     * Called by the dialog that has left: the soft keys are the screen's again, and the next
     * queued dialog opens or the screen takes the focus back.
     */
    public void onLeave() {
        BaseScreen screen = this.activeScreen;
        this.activeScreen = null;
        this.screenId = -1;
        if (screen != null) {
            screen.exit();
        }
        this.prepare();
        ItemList queue = Game.getInstance().getDialogQueue();
        if (queue.hasItems()) {
            this.showScreen(queue.removeFirst(), true);
        } else {
            this.onFocusGained();
        }
    }

    /**
     * Puts the screen's own soft-key texts and codes back.
     */
    public void prepare() {
        if (this.leftSoftKey != null) {
            BaseScreen.applyLabel(this.leftSoftKey, this.leftSoftLabel, this.leftSoftCommand);
        }
        if (this.rightSoftKey != null) {
            BaseScreen.applyLabel(this.rightSoftKey, this.rightSoftLabel, this.rightSoftCommand);
        }
    }

    public final void showPrompt(int yes, int no, int text, boolean front) {
        this.showPrompt(yes, no, text, front, -1);
    }

    public final void showPrompt(int yes, int no, int text, boolean front, int slot) {
        this.showScreen(new CardMenuScreen(this, this.leftSoftKey, this.rightSoftKey, yes, no, text, slot), front);
    }

    public final void showPrompt(int yes, int no, CString title, boolean front) {
        this.showScreen(new CardMenuScreen(this, this.leftSoftKey, this.rightSoftKey, yes, no, title, -1), front);
    }

    public final void showMessage(CString text, int command) {
        this.showScreen(new SpriteSpawner(this, this.leftSoftKey, this.rightSoftKey, text, command), false);
    }
}
