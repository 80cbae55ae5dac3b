/**
 * Panel with a selection list whose label is rebuilt when the selection changes.
 */
abstract public class TextPanel extends ScreenPanel {

    public int lastValue;

    public SelectableCardRow list;

    public TextPanel(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    //--------------------------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------------------------

    public final void loadItems() {
        super.loadItems();
        // A new list is read on every show, replacing the previous one.
        list = SelectableCardRow.fromObject(buffer.getValue(-1));
        focusCard = list;
    }

    public void onEnter() {
        super.onEnter();
        // Restores the last selected index before building the label for it.
        CardLayout.arrangeCards(list, lastValue);
        updateLabel();
    }

    public final void onShow() {
        super.onShow();
        // Requires loadItems to have read the list first.
        list.refresh();
    }

    public final boolean onWidgetEvent(Card card, int id, int param) {
        // The text row sees every event before any filtering.
        this.textRow.handleEvent(card, id, param);
        // Only event -127 from a ToggleSprite whose grandparent is this list can rebuild the
        // label.
        if (id == -127) {
            if (card instanceof ToggleSprite) {
                Card parent = card.parent;
                if (parent != null) {
                    if (parent.parent == list) {
                        int newValue = list.selectedIndex;
                        // Skips the rebuild when the selected index has not changed.
                        if (lastValue != newValue) {
                            updateLabel();
                            lastValue = list.selectedIndex;
                        }
                    }
                }
            }
        }
        return super.onWidgetEvent(card, id, param);
    }

    //--------------------------------------------------------------------------
    // Label update
    //--------------------------------------------------------------------------

    public final void updateLabel() {
        CString label = buildLabel(list.selectedIndex);
        RowRefresher.refreshRow(textRow, label);
    }

    abstract public CString buildLabel(int index);

}
