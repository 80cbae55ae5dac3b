/**
 * Holds the game's subsystems. `initialize` builds them in an order where each one that uses
 * another is created after it. `registerBehaviors` fills `behaviorTable` with eleven four-key
 * entries. `reset` renews only the per-game state. The constructor sets nothing, so every field is
 * null until `initialize` runs.
 */
public final class GameContext2 {
    public TargetBinding loadingIndicator;
    public ScreenDisplay screenDisplay;
    public ScreenStack screenStack;
    public KeyDispatcher keyDispatcher;
    public GameFlow flow;
    public ShopController moreGames;
    public InputRouter sounds;
    public CursorState cursor;
    public FlagSet hints;
    public AchievementTracker achievements;
    public UnitStats gameMode;
    public TimerWheel timers;
    public CheatCodeDetector cheatDetector;
    public ItemList dialogQueue;
    public SlotTable behaviorTable;
    public PlatformDetector scripts;
    public PlayerState playerState;
    public BoardLayout menuSlide;
    public TrackPair saves;
    public ResourceManager resourceManager;
    public OpStack startup;
    public StateSaver stateSaver;
    public SaveTracker chipCounter;

    public GameContext2() {
    }

    /**
     * Called once after construction. Several objects here are handed to others created later, so
     * moving a line can pass null.
     */
    public final void initialize() {
        this.gameMode = new UnitStats();
        this.sounds = new InputRouter();
        this.stateSaver = new StateSaver();
        this.playerState = new PlayerState();
        this.achievements = new AchievementTracker();
        // gameMode must exist before GameFlow, which is built from it.
        this.flow = new GameFlow(gameMode);
        this.resourceManager = new ResourceManager();
        this.loadingIndicator = new TargetBinding();
        this.saves = new TrackPair();
        this.startup = new OpStack();
        this.screenDisplay = new ScreenDisplay();
        this.screenStack = new ScreenStack();
        this.dialogQueue = new ItemList();
        this.keyDispatcher = new KeyDispatcher();
        this.chipCounter = new SaveTracker();
        this.menuSlide = new BoardLayout();
        this.hints = new FlagSet();
        this.cursor = new CursorState();

        // screenDisplay and screenStack are created above because keyDispatcher is initialised with
        // them.
        this.keyDispatcher.init(this.screenDisplay, this.screenStack);

        // The wheel has twelve slots, 0–11, so slots 10 and 11 are its last two. It must exist
        // before the two calls that follow.
        this.timers = new TimerWheel();
        // The chip counter (slot 10) and the menu slide (slot 11) take their timer slots.
        this.chipCounter.start();
        this.menuSlide.initTimers();
        // `behaviorTable` must exist before `registerBehaviors` adds to it just below.
        this.behaviorTable = new SlotTable();
        this.cheatDetector = new CheatCodeDetector();

        this.registerBehaviors();

        this.scripts = new PlatformDetector();
        this.moreGames = new ShopController();
    }

    /**
     * Each entry receives a first number, a four-key array, the key count 4, and a last number.
     * The entries are appended in a fixed order. The first numbers do not follow that order: 6–10,
     * 14–17, then 4 and 13.
     */
    private void registerBehaviors() {
        int[] keys0 = new int[4];
        keys0[0] = 25;
        keys0[1] = 24;
        keys0[2] = 25;
        keys0[3] = 21;
        // Entries 0–3 are `ComboAction`s with last number 1. Their keys share the prefix 25, 24,
        // 25 and differ only in the fourth key, 21–24.
        IntBuffer entry0 = new ComboAction();
        entry0.load(6, keys0, 4, 1);
        this.behaviorTable.add(entry0);

        int[] keys1 = new int[4];
        keys1[0] = 25;
        keys1[1] = 24;
        keys1[2] = 25;
        keys1[3] = 22;
        IntBuffer entry1 = new ComboAction();
        entry1.load(7, keys1, 4, 1);
        this.behaviorTable.add(entry1);

        int[] keys2 = new int[4];
        keys2[0] = 25;
        keys2[1] = 24;
        keys2[2] = 25;
        keys2[3] = 23;
        IntBuffer entry2 = new ComboAction();
        entry2.load(8, keys2, 4, 1);
        this.behaviorTable.add(entry2);

        int[] keys3 = new int[4];
        keys3[0] = 25;
        keys3[1] = 24;
        keys3[2] = 25;
        keys3[3] = 24;
        IntBuffer entry3 = new ComboAction();
        entry3.load(9, keys3, 4, 1);
        this.behaviorTable.add(entry3);

        int[] keys4 = new int[4];
        keys4[0] = 25;
        keys4[1] = 24;
        keys4[2] = 26;
        keys4[3] = 19;
        IntBuffer entry4 = new ComboAction();
        // Entry 4 is a `ComboAction` like the four before it, but its last number is 0.
        entry4.load(10, keys4, 4, 0);
        this.behaviorTable.add(entry4);

        int[] keys5 = new int[4];
        keys5[0] = 25;
        keys5[1] = 25;
        keys5[2] = 25;
        keys5[3] = 26;
        // This is the only `SelectionAction` and the only entry with last number 8.
        IntBuffer entry5 = new SelectionAction();
        entry5.load(14, keys5, 4, 8);
        this.behaviorTable.add(entry5);

        int[] keys6 = new int[4];
        keys6[0] = 25;
        keys6[1] = 25;
        keys6[2] = 26;
        keys6[3] = 26;
        // Entries 6–10 are plain `IntBuffer`s with last number 0.
        IntBuffer entry6 = new IntBuffer();
        entry6.load(15, keys6, 4, 0);
        this.behaviorTable.add(entry6);

        int[] keys7 = new int[4];
        keys7[0] = 25;
        keys7[1] = 26;
        keys7[2] = 26;
        keys7[3] = 25;
        IntBuffer entry7 = new IntBuffer();
        entry7.load(16, keys7, 4, 0);
        this.behaviorTable.add(entry7);

        int[] keys8 = new int[4];
        keys8[0] = 24;
        keys8[1] = 24;
        keys8[2] = 24;
        keys8[3] = 24;
        IntBuffer entry8 = new IntBuffer();
        // Entries 8 and 9 share the keys 24, 24, 24 and differ only in the last key.
        entry8.load(17, keys8, 4, 0);
        this.behaviorTable.add(entry8);

        int[] keys9 = new int[4];
        keys9[0] = 24;
        keys9[1] = 24;
        keys9[2] = 24;
        keys9[3] = 25;
        IntBuffer entry9 = new IntBuffer();
        entry9.load(4, keys9, 4, 0);
        this.behaviorTable.add(entry9);

        int[] keys10 = new int[4];
        keys10[0] = 25;
        keys10[1] = 26;
        keys10[2] = 26;
        keys10[3] = 26;
        IntBuffer entry10 = new IntBuffer();
        entry10.load(13, keys10, 4, 0);
        this.behaviorTable.add(entry10);
    }

    /**
     * saves, gameMode and cursor are reset in place. playerState, achievements and hints are
     * replaced, so outside references to the old objects no longer match the context.
     */
    public final void reset() {
        // Only these six fields change. Timers, screens, resources and the other subsystems keep
        // their state across a reset.
        this.saves.resetTrack();
        this.gameMode.reset();
        this.cursor.reset();
        this.playerState = null;
        this.playerState = new PlayerState();
        this.achievements = null;
        this.achievements = new AchievementTracker();
        this.hints = null;
        this.hints = new FlagSet();
    }
}
