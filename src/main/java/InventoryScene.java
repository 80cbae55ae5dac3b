public final class InventoryScene extends LockableItem {

    public SelectableCardRow blinds;
    public SelectableCardRow casinos;
    public SelectableCardRow modes;

    public InventoryScene(int typeId, int resourceId) {
        super(typeId, resourceId);
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }

    public final void release() {
        this.casinos = null;
        this.modes = null;
        this.blinds = null;
        super.release();
    }

    private void syncSettings() {
        // Needs loadItems to have bound the three carousels.
        UnitStats stats = Game.getInstance().getGameMode();
        stats.mode = this.modes.selectedIndex;
        stats.round = stats.isTournament() ? 1 : 0;
        stats.opponentLevel = this.findBestCasino();
        stats.setCasino(this.selectedCasino());
        stats.blindLevel = this.blinds.selectedIndex;
    }

    // Highest unlocked casino among 0, 2 and 4; 6 when none is unlocked.
    private int findBestCasino() {
        int best = 6;
        // Indexes 1 and 3 are never returned. The loop keeps the last match, so with 0 and 4
        // unlocked the result is 4.
        for (int index = 0; index < 5; ++index) {
            if (Game.getInstance().getPlayerState().isFlagSet(index) && index != 1 && index != 3) {
                best = index;
            }
        }

        return best;
    }

    private int selectedCasino() {
        int value = 6;
        // Maps casino selections 0, 1 and 2 to casinos 0, 2 and 4. Anything else gives 6, the
        // same value as findBestCasino gives for none.
        switch (this.casinos.selectedIndex) {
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
        // Buffer 6, 7 and 8 are the casino, game mode and blinds carousels.
        this.casinos = SelectableCardRow.fromObject(this.buffer.getValue(6));
        this.modes = SelectableCardRow.fromObject(this.buffer.getValue(7));
        this.blinds = SelectableCardRow.fromObject(this.buffer.getValue(8));
    }

    private void updateBlindLabels() {
        int mode = this.modes.selectedIndex;
        // Mode 2 (tournament) disables the blinds entry at buffer 4 and forces blinds selection 0.
        ToggleSprite.of(this.buffer.getValue(4)).setActive(mode != 2);
        if (mode == 2) {
            this.blinds.select(0, false);
            this.blinds.refresh();
        }

        int count = this.blinds.cardCount;
        int casino = this.casinos.selectedIndex;
        CString separator = new CString(ByteStrings.stringToBuffer("/"));

        for (int index = 0; index < count; ++index) {
            TextLayout label = (TextLayout) ((Panel) this.blinds.getCard(index)).childAt(0);
            // Each label is the small blind (smallBlind), then "/", then the big blind
            // (bigBlind), for the chosen casino and mode.
            CString text = new CString(UnitStats.smallBlind(casino, index, mode, true));
            CString bigBlind = new CString(UnitStats.bigBlind(casino, index, mode, true));
            text.concat(separator);
            text.concat(bigBlind);
            label.setText(text);
        }

    }

    public final void onEnter() {
        super.onEnter();
        this.chipCounter.setBarVisible(false);
        // Selections reset to 0, 1 and 0 on every entry, and labels are rebuilt from them.
        CardLayout.arrangeCards(this.casinos, 0);
        CardLayout.arrangeCards(this.modes, 1);
        CardLayout.arrangeCards(this.blinds, 0);
        this.visibleRows = SpacedRowLayout.layoutRow(this.items, 0);
        this.updateBlindLabels();
        Game.getInstance().getHints().tryShow((byte) 4, this, -68);
    }

    public final boolean onWidgetEvent(Card source, int event, int value) {
        boolean handled = false;
        // A game mode change rebuilds the labels and is consumed without reaching the superclass.
        if (event == -111 && source == this.modes) {
            this.updateBlindLabels();
            handled = true;
        }

        if (!handled && !super.onWidgetEvent(source, event, value)) {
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
