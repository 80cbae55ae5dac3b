/**
 * Shows a number in a text view next to a meter whose frame reflects the game mode. init must run
 * first, since it loads both from resource 1376298 and the other methods use them; releaseAll only
 * drops the references.
 */
public final class ScreenState {
    public ListPanel view;
    public Panel panel;
    public FrameAnimator meter;

    public final void releaseAll() {
        if (this.meter != null) {
            this.meter = null;
        }

        if (this.panel != null) {
            this.panel = null;
        }

        if (this.view != null) {
            this.view = null;
        }

    }

    /**
     * The quick-game check comes first and wins over every mode. If no mode matches, the frame stays
     * -1. The meter must already be set.
     */
    private void updateMode() {
        UnitStats stats = Game.getInstance().getGameMode();
        int frame = -1;
        if (stats.isQuickGame) {
            frame = 2;
        } else if (stats.isCashGame()) {
            frame = 0;
        } else if (stats.isHeadsUp()) {
            frame = 0;
        } else if (stats.isTournament()) {
            frame = 1;
        } else if (stats.isMillionaireGame()) {
            frame = 1;
        }

        this.meter.setFrame(frame);
    }

    public final void reload() {
        // Displays the current total of bets as decimal text.
        this.sendValue(ArrayState.current().totalBets());
    }

    public final void init() {
        SlotHolder holder = ResourceManager.load(1376298);
        ObjectBuffer buffer = holder.buffer;
        this.view = new ListPanel(TextLayout.from(buffer.getValue(169)));
        this.meter = FrameAnimator.fromObject(buffer.getValue(170));
        // Runs after meter is assigned and before panel is.
        this.updateMode();
        this.panel = Panel.cast(buffer.getValue(168));
        // The holder is released once all three objects have been taken from it.
        ResourceManager.release(holder);
    }

    public final void sendValue(int value) {
        this.view.setText(new CString(value));
    }

    public final void commit() {
        SaveTracker.current().countTo(this.view, 0);
        Game.getInstance().getTimers().startSlot((byte)10, (byte)1, -72);
    }
}
