/*
 * Runs a MIDP game: the first resume builds the session and starts a thread whose loop sleeps one
 * frame, dispatches queued events, ticks the canvas with a clock that leaves out paused spans,
 * repaints and drains the pending pool. Platform callbacks and other callers post events through
 * enqueueEvent, which packs each into a long in an eight-entry queue; processEvents pops them
 * while holding lock, the same monitor held around the tick and the draining. Event 5 pauses and
 * event 6 resumes, and while a pause is pending or in effect only event 6 is queued.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class texasholdem09 extends MIDlet implements Runnable {

    public static texasholdem09 instance;
    public static App game;
    public static GameScreen2 canvas;
    public static GameContext session;
    public Thread gameThread;
    public String pendingUrl = "";

    private static final int MAX_QUEUED_EVENTS = 8;
    /**
     * Each entry packs an event code in bits 48-63 and three 16-bit parameters below it; entries
     * are appended at queueSize and popped from index 0.
     */
    private long[] eventQueue = new long[MAX_QUEUED_EVENTS];
    private int queueSize;
    private long pauseStart = -1; // time when the last pause occurred
    /**
     * Subtracted from now to give game time, and raised by each paused span in accumulateTime.
     */
    private long accumulatedTime = App.now();
    /**
     * Set when event 5 is dispatched and cleared by event 6; while it is set the loop skips ticks
     * and repaints.
     */
    private volatile boolean paused;
    /**
     * Set as soon as event 5 is queued and cleared when it is dispatched, so later input is
     * dropped in between.
     */
    private volatile boolean suspended;
    /**
     * Stays true until run has shown the canvas; pause does nothing before then, and resume starts
     * the thread only then.
     */
    private boolean starting = true;
    public boolean needsRedraw;
    private boolean dispatching;
    /**
     * Updated when event 6 is dispatched; for 2000 ms after it, and after construction, each frame
     * forces a redraw.
     */
    private long lastActiveTime = App.now();
    private boolean wasMuted;
    public volatile boolean destroyed;
    public boolean hasUrl; // open pendingUrl on shutdown
    public static Object lock = new Object();

    /**
     * The loop checks this only while paused, and acts on it once the canvas is shown.
     */
    public boolean pendingResume;

    public texasholdem09() {
        super();
        instance = this;
        GameScreen2.midlet = this;
    }

    /**
     * platformRequest returns true when the MIDlet must exit before the request can be served.
     */
    public final boolean openUrl(String url) throws ConnectionNotFoundException {
        return platformRequest(url);
    }

    public void run() {
        canvas = new GameScreen2();
        GameScreen2.repaintPending = false;
        Display.getDisplay(this).setCurrent(canvas);
        // From here on pause can post event 5.
        starting = false;

        for (; !destroyed;) {

            // Taken before the frame sleep, so the 2000 ms window is measured from the start of
            // the frame.
            long lastRepaintTime = App.now();
            try {
                Thread.sleep(GameConstants.frameDelay());
            }
            catch (Exception e) {
            }

            // Events run before the paused check, so an event 6 dispatched here lets this same
            // frame tick.
            processEvents();

            if (paused) {

                if (pendingResume && canvas.isShown()) {
                    pendingResume = false;
                    resume();
                }
                try {
                    Thread.sleep(GameConstants.pauseDelay());
                }
                catch (Exception e) {
                }
                // The tick, redraw and draining are all skipped while paused.
                continue;
            }

            synchronized (lock) {
                // Holding lock keeps the tick from interleaving with event dispatch in
                // processEvents.
                canvas.tick(elapsedTime());
            }
            // A shutdown during the tick ends the thread before any repaint.
            if (destroyed) {
                return;
            }

            if (lastRepaintTime - lastActiveTime < 2000) {
                GameScreen2.repaintPending = true;
                App.current().requestRedraw();
            }

            if (GameScreen2.repaintPending && RendererHolder.getRenderer().isReady()) {
                canvas.repaint();
                try {
                    // serviceRepaints waits for the pending paint to finish before the next frame
                    // starts.
                    canvas.serviceRepaints();
                }
                catch (Exception e) {
                }
            }
            synchronized (lock) {
                PoolUtil.drainQueue(GameContext.instance().pending);
            }
        }
    }

    public final void accumulateTime() {
        if (pauseStart != -1) {
            // For example, with accumulatedTime 1000 and a pause from 5000 to 8000, it becomes
            // 4000, so at 10000 elapsedTime gives 6000, the time spent running.
            accumulatedTime += App.now() - pauseStart;
            pauseStart = -1;
        }
    }

    public final void markPaused() {
        markPausedAt(App.now());
    }

    public final void markPausedAt(long currentTime) {
        // only set the pauseStart once for consecutive calls to pause()
        if (pauseStart == -1) pauseStart = currentTime;
    }

    public static GameScreen2 getCanvas() {
        return canvas;
    }

    // Event execution
    public final void processEvents() {
        synchronized (lock) {
            for (; queueSize > 0 && !dispatching;) {
                short event;
                int param;
                synchronized (eventQueue) {
                    long eventVal = eventQueue[0];
                    event = (short) (eventVal >>> 48);
                    // Bits 16-47 hold param0 above param1, which rebuilds the int that
                    // postEventData split, so 0x00120034 comes back whole.
                    param = (int) ((eventVal & 0xffffffff0000L) >>> 16);
                    if (queueSize > 1) {
                        // Moves every later entry down one slot, keeping arrival order.
                        for (int i = 0; i < 7; i++) eventQueue[i] = eventQueue[i + 1];
                    }
                    queueSize--;
                }
                switch (event) {
                    case 1:
                        canvas.pressKey(param);
                        break;
                    case 2:
                        canvas.releaseKey(param);
                        break;
                    case 3:
                        GameScreen2.pressGameKey(param);
                        break;
                    case 4:
                        GameScreen2.releaseGameKey(param);
                        break;
                    case 5:
                        suspended = false;
                        // The suspended flag set at queue time is cleared, and paused stays set
                        // until event 6.
                        paused = true;
                        session.app.onPause();
                        session.app.stopTimers();
                        break;
                    case 6:
                        // Starts the 2000 ms forced-redraw window and restores the mute setting
                        // saved by suspendGame.
                        lastActiveTime = App.now();
                        // When not paused, only the redraw window is restarted.
                        if (paused) {
                            session.app.onResume();
                            session.app.startTimers();
                            Volume.getInstance().setMuted(wasMuted);
                            try {
                                Thread.sleep(1);
                            }
                            catch (InterruptedException e) {
                            }
                            paused = false;
                            needsRedraw = true;
                        }
                        break;
                    case 7:
                        GameScreen2.repaintPending = true;
                        App.current().requestRedraw();
                        break;
                    case 8:
                        App.runDeferred();
                        break;
                }
            }
            dispatching = false;
        }
    }

    public final void pauseApp() {
        pause();
    }

    private final void suspendGame() {
        // Saves the mute setting so that event 6 can restore it.
        wasMuted = Volume.getInstance().isMuted();
        Volume.getInstance().setPaused(true);
        VibrationManager.getInstance().stopVibration();
    }

    /**
     * Runs when event 6 is queued, before dispatch; the dispatched event then restores the saved
     * mute setting.
     */
    private static void unmuteAudio() {
        Volume.getInstance();
        Volume.getInstance().setMuted(false);
    }

    public final void pause() {
        markPaused();
        // The pause time is recorded on every call, but event 5 is posted only once per pause, and
        // neither before the loop starts nor after destruction.
        if (!suspended && !paused && !starting && !destroyed) {
            postEvent((short) 5);
        }
    }

    public final void startApp() {
        resume();
    }

    public final void resume() {
        accumulateTime();
        // The first call creates the game and its thread; the null check keeps a second call
        // before run starts from making another thread.
        if (gameThread == null && starting) {
            gameThread = new Thread(this);
            initGame();
            gameThread.start();
            return;
        }
        // Later calls post event 6 only when a pause is pending or in effect.
        if (suspended || paused) {
            postEvent((short) 6);
        }
    }

    public final void destroyApp(boolean unconditional) {
        // Only the first call shuts the game down.
        if (!destroyed) {
            destroyed = true;
            game.shutdown();
        }
    }

    public final void shutdown() {
        // Setting destroyed ends the loop in run.
        destroyed = true;
        game.shutdown();
        Volume.getInstance().stopChannels();
        System.gc();
        if (hasUrl) {
            try {
                // The URL is opened before notifyDestroyed, and any failure is ignored.
                openUrl(pendingUrl);
            }
            catch (Exception e) {
            }
        }
        notifyDestroyed();
    }

    public final void enqueueEvent(short event, short param0, short param1, short param2) {
        // While a pause is pending or in effect, every event but 6 is dropped.
        if (suspended || paused) {
            if (event != 6) {
                return;
            }
        }
        switch (event) {
            case 6:
                unmuteAudio();
                break;
            case 5:
                suspended = true;
                suspendGame();
                synchronized (eventQueue) {
                    // Events already queued are discarded, so the pause is handled next.
                    queueSize = 0;
                }
                break;
        }
        boolean accepted = true;
        long value;
        synchronized (eventQueue) {
            // Pause and resume may fill all 8 slots, a key press (event 1) is taken only while
            // fewer than 5 are queued, and other events while fewer than 6, which keeps room for
            // pause and resume.
            switch (event) {
                case 5:
                case 6:
                    if (queueSize >= MAX_QUEUED_EVENTS)
                        accepted = false;
                    break;
                case 1:
                    if (queueSize >= 5)
                        accepted = false;
                    break;
                default:
                    if (queueSize >= 6)
                        accepted = false;
                    break;
            }

            if (accepted) {
                // Packs the event code and its three parameters into one queue entry.
                value = (long) event << 48;
                // The masks drop the sign extension of each short, so a param0 of -1 sets only
                // bits 32-47.
                value |= ((long) param0 << 32) & 0xffff00000000L;
                value |= ((long) param1 << 16) & 0xffff0000L;
                value |= param2 & 0xffffL;
                eventQueue[queueSize++] = value;
            }
        }
    }

    public final void postEvent(short event) {
        enqueueEvent(event, (short) 0, (short) 0, (short) 0);
    }

    public final void postEventData(short event, int param) {
        // The int is split into param0 for the high half and param1 for the low half, and
        // processEvents joins them again.
        enqueueEvent(event, (short) (param >>> 16), (short) (param & 0xffff), (short) 0);
    }

    public final void initGame() {
        session = new GameContext();
        GameContext.instance().midlet = this;
        // The renderer is loaded with the display size and color count before the game is created.
        RendererHolder.loadRenderer(IntTriple.makeTriple(GameConstants.displayWidth(), GameConstants.displayHeight(), DeviceInfo.colorCount()));
        texasholdem09.game = GameFactory.create();
    }

    public final int elapsedTime() {
        // While paused, the clock stays at pauseStart, so game time does not advance during a
        // pause.
        return pauseStart == -1 ? (int) (App.now() - accumulatedTime)
                : (int) (pauseStart - accumulatedTime);
    }
}
