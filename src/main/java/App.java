import java.util.Vector;

/**
 * The engine root: the Panel that everything on screen hangs from, the registry of handlers ticked
 * every frame, the key map and the application's properties. One instance runs at a time.
 */
public class App extends Panel {

    private static App instance;

    public int currentKey;
    public boolean muted;
    public StateNode activeNode;
    public byte mode;
    public Vector handlers = new Vector();
    public boolean stopped;
    /**
     * Game key codes 0-26 mapped to the code handed on; an unbound code is handed on as it is.
     */
    public int[] keyMap = new int[27];

    public App() {
        instance = this;
        GameContext.instance().app = this;
        for (int i = 0; i < keyMap.length; i++) {
            keyMap[i] = i;
        }
        width = (short) GameConstants.displayWidth();
        height = (short) GameConstants.displayHeight();
    }

    public static App current() {
        return instance;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // --- handler registry ---

    public final void add(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.addElement(handler);
        }
    }

    public final void remove(EventHandler handler) {
        handlers.removeElement(handler);
    }

    public final boolean contains(EventHandler handler) {
        return handlers.contains(handler);
    }

    /**
     * Ticks every registered handler with the game time and the time since the last tick. A
     * handler added during the pass is ticked from the next frame on.
     */
    public final void tickHandlers(int time, int delta) {
        if (stopped) {
            return;
        }
        EventHandler[] pass = new EventHandler[handlers.size()];
        handlers.copyInto(pass);
        for (int i = 0; i < pass.length; i++) {
            // A handler removed by an earlier one in this pass is not ticked again.
            if (handlers.contains(pass[i])) {
                pass[i].onNotify(time, delta);
            }
        }
    }

    // --- keys ---

    public final void bindKey(int key, int target) {
        keyMap[key] = target;
    }

    /**
     * The code a key is bound to.
     */
    public final int getBinding(int key) {
        return keyMap[key];
    }

    /**
     * A press becomes the current key and a release clears it. The mapped code goes to the cheat
     * detector first and, unless it takes it, to the screens.
     */
    public final void onKey(int key, boolean released) {
        currentKey = released ? 0 : key;
        int mapped = key >= 0 && key < keyMap.length ? keyMap[key] : key;
        Game game = Game.getInstance();
        if (!game.getCheatDetector().onKeyEvent(mapped, released)) {
            game.services.screenDisplay.onKey(mapped, released);
        }
    }

    /**
     * Forgets the held key, so a key held while a screen changes does not act on the new one.
     */
    public final void resetInput() {
        currentKey = 0;
    }

    // --- drawing and lifecycle ---

    public final void requestRedraw() {
        invalidate();
    }

    public final void endTransition() {
        requestRedraw();
    }

    public void onPause() {
        muted = true;
    }

    public void onResume() {
        muted = false;
        requestRedraw();
    }

    public final void stopTimers() {
        stopped = true;
    }

    public final void startTimers() {
        stopped = false;
    }

    public final void shutdown() {
        stopTimers();
        handlers.removeAllElements();
    }

    public static void quit() {
        texasholdem09.instance.shutdown();
    }

    public static void runDeferred() {
        PoolUtil.drainQueue(GameContext.instance().pending);
    }

    // --- application properties ---

    /**
     * The value of a JAD or manifest property, or "NULL" when it is not set.
     */
    public static CString getProperty(CString name) {
        String value = GameContext.instance().midlet.getAppProperty(ByteStrings.bufferToString(name));
        return ByteStrings.stringToBuffer(value == null ? "NULL" : value.trim());
    }

    public static CString getMidletName() {
        return getProperty(ByteStrings.stringToBuffer("MIDlet-Name"));
    }

    /**
     * Prefix of the record store names.
     */
    public static CString getStorePrefix() {
        return ByteStrings.stringToBuffer("th09");
    }

    public final CString getResource(CString name) {
        return name;
    }
}
