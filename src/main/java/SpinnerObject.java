public final class SpinnerObject extends GameContext3 {
    public int elapsed;

    public SpinnerObject() {
        super(28, 2588751);
        state = 2;
    }

    public final void onEnter() {
        super.onEnter();
        Game.getInstance().getLoadingIndicator().sendPosition((short)55, (short)125);
    }

    public final void release() {
        // handler may be null at release, whereas onActivated requires it to be set.
        if (handler != null) {
            handler.unregister();
        }
        super.release();
    }

    public final void onActivated(int fromTypeId) {
        super.onActivated(fromTypeId);
        handler.register();
    }

    public final void onIdle() {
    }

    public final void onLoaded() {
    }

    // Moves on once the accumulated value exceeds 10000.
    public final void onEvent(int time, int delta) {
        // elapsed is never reset here, e.g. 6000 then 5000 gives 11000, and every call above the
        // limit repeats the unregister and command -87.
        elapsed += delta;
        if (elapsed > 10000) {
            handler.unregister();
            sendCommand(-87);
        }
    }

}
