/**
 * Registration lives in App.current(); onNotify and handleCommand are no-ops for subclasses to
 * override.
 */
public class EventHandler {
    public static EventHandler cast(Object o) {
        return (EventHandler) o;
    }

    public final void register() {
        App.current().add(this);
    }

    public final void unregister() {
        App.current().remove(this);
    }

    public void onNotify(int time, int delta) {
    }

    public final boolean isRegistered() {
        return App.current().contains(this);
    }

    public void handleCommand(int channel, boolean apply, Mover mover) {
    }
}
