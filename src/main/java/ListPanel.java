/**
 * A number shown in a text label that can count to a new value. clock carries the elapsed time of
 * the count (channel 0, from 0 to the duration) and the label shows the value reached by then.
 */
public final class ListPanel extends EventHandler {
    public TextLayout label;
    public ShortDataLayer clock = new ShortDataLayer();
    public int start;
    public int target;
    public int duration;

    public ListPanel(TextLayout label) {
        this.label = label;
    }

    public final void setText(CString text) {
        label.setText(text);
    }

    public final CString getText() {
        return label.text;
    }

    public final void setFont(StateHolder2 font) {
        label.setFont(font);
    }

    /**
     * Prepares a count from the number shown now to target over duration ms. The count runs once
     * clock is put on a timeline (SaveTracker.countTo).
     */
    public final void prepareCount(int target, int duration) {
        this.start = getText().parseInt();
        this.target = target;
        this.duration = duration;
        short[] track = SampleCodec.createState((short) 2, (byte) 2, (byte) 0, (byte) 1);
        int[] time = new int[1];
        SampleCodec.storeEntry(0, 0, time, track);
        time[0] = duration;
        SampleCodec.storeEntry(1, duration, time, track);
        clock.track = track;
        clock.attach(this, 0);
    }

    public final void handleCommand(int channel, boolean apply, Mover mover) {
        if (apply) {
            int elapsed = mover.getIntX();
            // For example, from 100 to 300 over 1000 ms shows 150 after 250 ms.
            int shown = elapsed >= duration ? target : start + (int) ((long) (target - start) * elapsed / duration);
            label.setText(new CString(shown));
        }
    }
}
