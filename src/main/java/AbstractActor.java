/**
 * Base for actors bound to one PlayerController, holding its screen, the timer wheel and config
 * captured at construction, and done and replaying flags.
 */
public abstract class AbstractActor
{

    /**
     * timers and game are fetched once, at construction.
     */
    public AbstractActor(PlayerController owner)
    {
        this.owner = owner;
        timers = Game.getInstance().getTimers();
        game = Config.current();
    }

    public PlayerController owner;
    public GameScreen screen;
    public TimerWheel timers;
    public Config game;
    public boolean done;
    public boolean replaying;
}
