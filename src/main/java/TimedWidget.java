/**
 * A dialog that closes itself: once shown it stays duration ms, then asks its screen to close it.
 * Subclasses load their layout entry in loadResources and set duration in onLoaded.
 */
public abstract class TimedWidget extends BaseScreen
{
    public TimedWidget(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte kind)
    {
        super(context, leftSoftKey, rightSoftKey, kind);
    }

    public abstract void loadResources();

    public void enter()
    {
        super.enter();
        game = Config.current();
        if(screenData == null)
            loadResources();
    }

    /**
     * Counting starts when the panel is shown.
     */
    public void onShow()
    {
        super.onShow();
        elapsed = 0;
        register();
    }

    public void onNotify(int time, int delta)
    {
        // Until shown the base class finishes the loading.
        if(phase != 4)
        {
            super.onNotify(time, delta);
            return;
        }
        elapsed += delta;
        if(elapsed >= duration)
        {
            unregister();
            context.close();
        }
    }

    public int duration;
    public int elapsed;
    public Config game;
}
