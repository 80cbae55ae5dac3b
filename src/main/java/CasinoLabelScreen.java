public final class CasinoLabelScreen extends BaseScreen {

    public CasinoLabelScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey,
                             int casino) {
        super(context, leftSoftKey, rightSoftKey, (byte) 5);
        this.casino = casino;
    }

    /**
     * Replaces the "[CASINO]" placeholder with the name of this casino, working on display, which
     * is built from base.
     */
    private CString buildTitle() {
        CString pattern = new CString(ByteStrings.stringToBuffer("[CASINO]"));
        CString base    = CString.from(this.texts.buffer.getValue(2));
        CString casinoName = UnitStats.casinoName(this.casino);
        CString display = new CString(base);
        GameUtils.replaceSubstring(display, pattern, casinoName);
        return display;
    }

    /**
     * Both resources are loaded together, keyed only on screenData being null.
     */
    public final void enter() {
        super.enter();
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(2392137);
            this.texts  = ResourceManager.load(884763);
        }
    }

    /**
     * texts is released here, while screenData is left to the base class.
     */
    public final void exit() {
        super.exit();
        if (this.texts != null) {
            ResourceManager.release(this.texts);
            this.texts = null;
        }
    }

    public final void onLoaded() {
        ObjectBuffer data = this.screenData.buffer;
        TextLayout titleLabel = TextLayout.from(data.getValue(7));
        TextLayout lineLabel  = TextLayout.from(data.getValue(8));
        SelectableCardRow row =
                SelectableCardRow.fromObject(data.getValue(9));

        ObjectBuffer textData = this.texts.buffer;
        CString title = CString.from(textData.getValue(0));
        CString line  = CString.from(textData.getValue(1));
        titleLabel.setText(title);
        lineLabel.setText(line);
        RowRefresher.refreshRow(row, this.buildTitle(), true);

        Panel scrollBar = (Panel) row.childAt(1);
        // The band is attached only when the row's second child is not selectable, and it is
        // placed right below the row (y plus height).
        if (!scrollBar.active) {
            Panel band = Panel.cast(data.getValue(6));
            short bandY = (short) (row.y + row.height);
            band.setPosition(band.x, bandY);
            band.setParent(this.panel);
        }
    }

    public int        casino;
    public SlotHolder texts;
}
