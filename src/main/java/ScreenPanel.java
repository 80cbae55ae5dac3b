public class ScreenPanel extends MenuScreen {

    public SelectableCardRow dealer;

    public void onPause() {
        super.onPause();
        dealer.layoutCards();
    }

    public ScreenPanel(int startTime, int endTime) {
        super(startTime, endTime);
    }

    public final void onReset() {
        dealer = null;
        super.onReset();
    }

    public void onUpdate() {
        super.onUpdate();
        this.dealer.update();
    }

    public void onShow() {
        super.onShow();
        // onPause and onUpdate use dealer, so they need onShow first. onReset sets it back to
        // null.
        dealer = SelectableCardRow.fromObject(ElementList.find(-1));
    }
}
