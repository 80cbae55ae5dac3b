/**
 * Every field stays null until initialize runs, and reset relies on that having happened.
 */
public final class GameContext2 {
    public TargetBinding events;
    public ScreenDisplay camera;
    public ScreenStack rules;
    public KeyDispatcher wiring;
    public GameFlow fonts;
    public ShopController input;
    public InputRouter flags;
    public CursorState clock;
    public FlagSet cards;
    public AchievementTracker players;
    public UnitStats world;
    public TimerWheel timers;
    public CheatCodeDetector sprites;
    public ItemList audio;
    public SlotTable behaviorTable;
    public PlatformDetector scripts;
    public PlayerState entities;
    public BoardLayout ui;
    public TrackPair physics;
    public ResourceManager doc;
    public OpStack journal;
    public StateSaver stateSaver;
    public SaveTracker network;

    public GameContext2() {
    }

    public final void initialize() {
        this.world = new UnitStats();
        this.flags = new InputRouter();
        this.stateSaver = new StateSaver();
        this.entities = new PlayerState();
        this.players = new AchievementTracker();
        // world must exist before GameFlow, which is built from it.
        this.fonts = new GameFlow(world);
        this.doc = new ResourceManager();
        this.events = new TargetBinding();
        this.physics = new TrackPair();
        this.journal = new OpStack();
        this.camera = new ScreenDisplay();
        this.rules = new ScreenStack();
        this.audio = new ItemList();
        this.wiring = new KeyDispatcher();
        this.network = new SaveTracker();
        this.ui = new BoardLayout();
        this.cards = new FlagSet();
        this.clock = new CursorState();

        // camera and rules are created above because wiring is initialised with them.
        this.wiring.init(this.camera, this.rules);

        this.timers = new TimerWheel();
        // The chip counter (slot 10) and the menu slide (slot 11) take their timer slots.
        this.network.start();
        this.ui.initModel();
        this.behaviorTable = new SlotTable();
        this.sprites = new CheatCodeDetector();

        // behaviorTable must exist before this call, which fills it.
        this.registerBehaviors();

        this.scripts = new PlatformDetector();
        this.input = new ShopController();
    }

    private void registerBehaviors() {
        // Each entry is a four-value sequence loaded with the id given first. The 4 passed to load
        // matches the array length.
        int[] atomData0 = new int[4];
        atomData0[0] = 25;
        atomData0[1] = 24;
        atomData0[2] = 25;
        atomData0[3] = 21;
        IntBuffer atom0 = new ComboAction();
        atom0.load(6, atomData0, 4, 1);
        this.behaviorTable.add(atom0);

        int[] atomData1 = new int[4];
        atomData1[0] = 25;
        atomData1[1] = 24;
        atomData1[2] = 25;
        atomData1[3] = 22;
        IntBuffer atom1 = new ComboAction();
        atom1.load(7, atomData1, 4, 1);
        this.behaviorTable.add(atom1);

        int[] atomData2 = new int[4];
        atomData2[0] = 25;
        atomData2[1] = 24;
        atomData2[2] = 25;
        atomData2[3] = 23;
        IntBuffer atom2 = new ComboAction();
        atom2.load(8, atomData2, 4, 1);
        this.behaviorTable.add(atom2);

        int[] atomData3 = new int[4];
        atomData3[0] = 25;
        atomData3[1] = 24;
        atomData3[2] = 25;
        atomData3[3] = 24;
        IntBuffer atom3 = new ComboAction();
        atom3.load(9, atomData3, 4, 1);
        this.behaviorTable.add(atom3);

        int[] atomData4 = new int[4];
        atomData4[0] = 25;
        atomData4[1] = 24;
        atomData4[2] = 26;
        atomData4[3] = 19;
        IntBuffer atom4 = new ComboAction();
        atom4.load(10, atomData4, 4, 0);
        this.behaviorTable.add(atom4);

        int[] atomData5 = new int[4];
        atomData5[0] = 25;
        atomData5[1] = 25;
        atomData5[2] = 25;
        atomData5[3] = 26;
        // Entries differ in subtype, ComboAction, SelectionAction or plain IntBuffer, and in the
        // last load argument. The table keeps them in the order written, which is not id order.
        IntBuffer atom5 = new SelectionAction();
        atom5.load(14, atomData5, 4, 8);
        this.behaviorTable.add(atom5);

        int[] atomData6 = new int[4];
        atomData6[0] = 25;
        atomData6[1] = 25;
        atomData6[2] = 26;
        atomData6[3] = 26;
        IntBuffer atom6 = new IntBuffer();
        atom6.load(15, atomData6, 4, 0);
        this.behaviorTable.add(atom6);

        int[] atomData7 = new int[4];
        atomData7[0] = 25;
        atomData7[1] = 26;
        atomData7[2] = 26;
        atomData7[3] = 25;
        IntBuffer atom7 = new IntBuffer();
        atom7.load(16, atomData7, 4, 0);
        this.behaviorTable.add(atom7);

        int[] atomData8 = new int[4];
        atomData8[0] = 24;
        atomData8[1] = 24;
        atomData8[2] = 24;
        atomData8[3] = 24;
        IntBuffer atom8 = new IntBuffer();
        atom8.load(17, atomData8, 4, 0);
        this.behaviorTable.add(atom8);

        int[] atomData9 = new int[4];
        atomData9[0] = 24;
        atomData9[1] = 24;
        atomData9[2] = 24;
        atomData9[3] = 25;
        IntBuffer atom9 = new IntBuffer();
        atom9.load(4, atomData9, 4, 0);
        this.behaviorTable.add(atom9);

        int[] atomData10 = new int[4];
        atomData10[0] = 25;
        atomData10[1] = 26;
        atomData10[2] = 26;
        atomData10[3] = 26;
        IntBuffer atom10 = new IntBuffer();
        atom10.load(13, atomData10, 4, 0);
        this.behaviorTable.add(atom10);
    }

    /**
     * physics, world and clock are reset in place. entities, players and cards are replaced, so
     * outside references to the old objects no longer match the context.
     */
    public final void reset() {
        this.physics.resetTrack();
        this.world.reset();
        this.clock.reset();
        this.entities = null;
        this.entities = new PlayerState();
        this.players = null;
        this.players = new AchievementTracker();
        this.cards = null;
        this.cards = new FlagSet();
    }
}
