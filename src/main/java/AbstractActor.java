public abstract class AbstractActor
{

    /**
     * timers and game are fetched once, at construction.
     */
    public AbstractActor(PlayerController owner)
    {
        this.owner = owner;
        session = Game.getInstance().getTimers();
        game = Config.current();
    }

    public PlayerController owner;
    public GameScreen handler;
    public TimerWheel session;
    public Config game;
    public boolean visible;
    public boolean started;
}
