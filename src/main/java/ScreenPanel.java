public class ScreenPanel extends MenuScreen {

    public SelectableCardRow textRow;

    public void beginTransition() {
        super.beginTransition();
        textRow.layoutCards();
    }

    public ScreenPanel(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    public final void release() {
        textRow = null;
        super.release();
    }

    public void onShow() {
        super.onShow();
        this.textRow.refresh();
    }

    public void loadItems() {
        super.loadItems();
        // onShow, beginTransition and the key handlers use textRow, so they need loadItems first.
        // release sets it back to null.
        textRow = SelectableCardRow.fromObject(buffer.getValue(-1));
    }

    /**
     * The text row takes up and down (and their release); other keys go on to the focus card.
     */
    public boolean onKeyDown(int key) {
        return textRow.handleEvent(textRow, -119, key);
    }

    public boolean onKeyUp(int key) {
        return textRow.handleEvent(textRow, -121, key);
    }
}
