/**
 * Starts, saves and resumes a game: its controller and its engine.
 */
public final class GameFlow
{
    public UnitStats owner;
    public PlayerController screen;
    public Config engine;
    public boolean active;

    public GameFlow(UnitStats gameMode)
    {
        this.owner = gameMode;
    }

    private void initialize()
    {
        // Any earlier controller and engine are disposed first, so a second entry does not keep
        // them.
        disposeAll();
        this.screen = new PlayerController();
        this.engine = new Config();
        this.engine.fillWith(SlotSet.defaultIndex());
        this.screen.createStates();
    }

    /**
     * The seats are filled (the human's is already) before the deal, and a save is read into them.
     */
    private void start()
    {
        this.engine.fillAll();
        this.engine.table.fillEmpty();
        this.engine.restart();
    }

    private void stepEngine()
    {
        this.engine.reset();
    }

    public final void enter()
    {
        Game.getInstance().getCollision().clearSelection();
        initialize();
        // A new game steps the engine once before start. resume starts it and then loads.
        stepEngine();
        start();
        Game.getInstance().getMusic().getHandle(this.owner.getSlots()).setDirty(true);
    }

    public final void resume()
    {
        DataStream stream = Game.getInstance().getMusic().getHandle(this.owner.getSlots());
        // Reads mode, count, engine and then controller. leave writes the same order, and both
        // sides must match.
        this.owner.mode = stream.readByte();
        this.owner.count = stream.readByte();
        initialize();
        start();
        this.engine.deserialize(stream);
        this.screen.loadState(stream);
    }

    public final void leave()
    {
        Game.getInstance().getMusic().applyEffect(4);
        // leave writes the alternate handle, while resume reads the main handle.
        DataStream stream = Game.getInstance().getMusic().getAltHandle(this.owner.getSlots());
        // mode and count are stored as single bytes.
        stream.writeByte((byte) this.owner.mode);
        stream.writeByte((byte) this.owner.count);
        this.engine.serialize(stream);
        this.screen.saveState(stream);
        stream.setDirty(true);
        this.active = false;
    }

    public final void discard()
    {
        TrackPair trackPair = Game.getInstance().getMusic();
        int slot = this.owner.getSlots();
        // Both handles are marked unused, and the alternate one is also cleared.
        trackPair.getHandle(slot).setDirty(false);
        trackPair.getAltHandle(slot).setDirty(false);
        trackPair.getAltHandle(slot).clear();
    }

    private void disposeAll()
    {
        this.active = false;
        if (this.screen != null)
        {
            this.screen.dispose();
            this.screen = null;
        }
        if (this.engine != null)
        {
            this.engine.release();
            this.engine = null;
        }
    }
}
