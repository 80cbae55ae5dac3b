/**
 * Passes every tick it gets while registered on to its view, as onEvent(time, delta).
 */
public class ProxyView extends EventHandler {
    public InputHandler view;

    public void onNotify(int time, int delta) {
        view.onEvent(time, delta);
    }
}
