public final class InventoryScene extends Scene {

    public Card primaryItem;
    public Card secondaryItem;
    public Card tertiaryItem;

    public InventoryScene(int id, int variant) {
        super(id, variant);
        this.popup = new PopupController();
        this.attachment = new Attachment();
    }

    public final void release() {
        this.secondaryItem = null;
        this.tertiaryItem = null;
        this.primaryItem = null;
        super.release();
    }

    private void syncSettings() {
        // Needs loadItems to have bound the three cards.
        Camera camera = Game.getInstance().getCamera();
        camera.mode = this.tertiaryItem.selectedIndex;
        int flag;
        if (camera.isCustomMode()) {
            flag = 1;
        } else {
            flag = 0;
        }

        camera.modeFlag = flag;
        camera.setSpeed(this.findBestIndex());
        camera.terrain = this.mapModeToValue();
        camera.defense = this.primaryItem.selectedIndex;
    }

    // Highest unlocked index among 0, 2 and 4; 6 when none is unlocked.
    private int findBestIndex() {
        int best = 6;
        // Indexes 1 and 3 are never returned. The loop keeps the last match, so with 0 and 4
        // unlocked the result is 4.
        for (int index = 0; index < 5; ++index) {
            if (Game.getInstance().getCollision().isUnlocked(index) && index != 1 && index != 3) {
                best = index;
            }
        }

        return best;
    }

    private int mapModeToValue() {
        int value = 6;
        // Maps selections 0, 1 and 2 to 0, 2 and 4. Anything else gives 6, the same value set as
        // findBestIndex.
        switch (this.secondaryItem.selectedIndex) {
            case 0:
                value = 0;
                break;
            case 1:
                value = 2;
                break;
            case 2:
                value = 4;
                break;
            default:
                break;
        }

        return value;
    }

    public final void loadItems() {
        super.loadItems();
        // Buffer 6, 7 and 8 map to secondary, tertiary and primary. The order does not follow the
        // field names.
        this.secondaryItem = Card.fromId(this.buffer.getValue(6));
        this.tertiaryItem = Card.fromId(this.buffer.getValue(7));
        this.primaryItem = Card.fromId(this.buffer.getValue(8));
    }

    private void loadItemPaths() {
        int mode = this.tertiaryItem.selectedIndex;
        // Mode 2 disables the widget at buffer 4 and forces primary selection 0.
        ToggleSprite.fromId(this.buffer.getValue(4)).setActive(mode != 2);
        if (mode == 2) {
            this.primaryItem.select(0);
            this.primaryItem.refresh();
        }

        int count = this.primaryItem.getCount();
        int secondary = this.secondaryItem.selectedIndex;
        CString separator = new CString(ByteStrings.stringToBuffer("/"));

        for (int index = 0; index < count; ++index) {
            TextLayout text = (TextLayout) this.primaryItem.getItem(index).getChild(0);
            // Each label is the computeHalf text, then "/", then the computeValue text, for the
            // current secondary and mode.
            CString label = new CString(Camera.computeHalf(secondary, index, mode, true));
            CString value = new CString(Camera.computeValue(secondary, index, mode, true));
            label.append(separator);
            label.append(value);
            text.setText(label);
        }

    }

    public final void onEnter() {
        super.onEnter();
        this.overlay.setVisible(false);
        // Selections reset to 0, 1 and 0 on every entry, and labels are rebuilt from them.
        CardLayout.setSelection(this.secondaryItem, 0);
        CardLayout.setSelection(this.tertiaryItem, 1);
        CardLayout.setSelection(this.primaryItem, 0);
        this.slot = SpacedRowLayout.build(this.items, 0);
        this.loadItemPaths();
        Game.getInstance().getSettings().register((byte) 4, this);
    }

    public final boolean onKeyEvent(Widget widget, int event, int value) {
        boolean handled = false;
        // A tertiary change rebuilds the labels and is consumed without reaching the superclass.
        if (event == -111 && widget == this.tertiaryItem) {
            this.loadItemPaths();
            handled = true;
        }

        if (!handled && !super.onKeyEvent(widget, event, value)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean handleKey(int key) {
        byte handled = 0;
        if (key == -77) {
            this.syncSettings();
            // Re-enters this method with -74, which goes to the superclass. Its result is ignored.
            this.handleKey(-74);
            handled = 1;
        }

        if (handled == 0 && !super.handleKey(key)) {
            return false;
        } else {
            return true;
        }
    }
}
