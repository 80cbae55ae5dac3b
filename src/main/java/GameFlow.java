/**
 * Starts, saves and resumes a game: its controller and its engine.
 */
public final class GameFlow
{
    public UnitStats gameMode;
    public PlayerController controller;
    public Config engine;
    public boolean active;

    public GameFlow(UnitStats gameMode)
    {
        this.gameMode = gameMode;
    }

    private void initialize()
    {
        // Any earlier controller and engine are disposed first, so a second entry does not keep
        // them.
        disposeAll();
        this.controller = new PlayerController();
        this.engine = new Config();
        this.engine.fillWith(SlotSet.defaultIndex());
        this.controller.createStates();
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
        Game.getInstance().getPlayerState().clearTableChips();
        initialize();
        // A new game steps the engine once before start. resume starts it and then loads.
        stepEngine();
        start();
        Game.getInstance().getSaves().getHandle(this.gameMode.getSaveHandle()).setDirty(true);
    }

    public final void resume()
    {
        DataStream stream = Game.getInstance().getSaves().getHandle(this.gameMode.getSaveHandle());
        // Reads mode, count, engine and then controller. leave writes the same order, and both
        // sides must match.
        this.gameMode.mode = stream.readByte();
        this.gameMode.round = stream.readByte();
        initialize();
        start();
        this.engine.deserialize(stream);
        this.controller.loadState(stream);
    }

    public final void leave()
    {
        Game.getInstance().getSaves().storeBlock(4);
        // leave writes the alternate handle, while resume reads the main handle.
        DataStream stream = Game.getInstance().getSaves().getAltHandle(this.gameMode.getSaveHandle());
        // mode and count are stored as single bytes.
        stream.writeByte((byte) this.gameMode.mode);
        stream.writeByte((byte) this.gameMode.round);
        this.engine.serialize(stream);
        this.controller.saveState(stream);
        stream.setDirty(true);
        this.active = false;
    }

    public final void discard()
    {
        TrackPair trackPair = Game.getInstance().getSaves();
        int slot = this.gameMode.getSaveHandle();
        // Both handles are marked unused, and the alternate one is also cleared.
        trackPair.getHandle(slot).setDirty(false);
        trackPair.getAltHandle(slot).setDirty(false);
        trackPair.getAltHandle(slot).clear();
    }

    private void disposeAll()
    {
        this.active = false;
        if (this.controller != null)
        {
            this.controller.dispose();
            this.controller = null;
        }
        if (this.engine != null)
        {
            this.engine.release();
            this.engine = null;
        }
    }
}
