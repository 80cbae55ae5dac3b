/**
 * Creates the application by returning a new Game instance.
 */
public final class GameFactory
{
    public static App create()
    {
        return new Game();
    }
}
