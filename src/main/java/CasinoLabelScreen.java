public final class CasinoLabelScreen extends BaseScreen {

    public CasinoLabelScreen(GameContext3 ctx, EntityWrapper wA, EntityWrapper wB,
                             int slotId) {
        super(ctx, wA, wB, (byte) 5);
        this.seat = slotId;
    }

    /**
     * Replaces the "[CASINO]" placeholder with the name for this seat, working on display, which
     * is built from base.
     */
    private CString buildTitle() {
        CString pattern = new CString(ByteStrings.stringToBuffer("[CASINO]"));
        CString base    = CString.from(this.session.owner.getValue(2));
        CString slotName = UnitStats.itemFor(this.seat);
        CString display = new CString(base);
        GameUtils.replaceSubstring(display, pattern, slotName);
        return display;
    }

    /**
     * Both resources are loaded together, keyed only on resource being null.
     */
    public final void enter() {
        super.enter();
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(2392137);
            this.session  = ResourceManager.load(884763);
        }
    }

    /**
     * session is released here, while resource is left to the base class.
     */
    public final void exit() {
        super.exit();
        if (this.session != null) {
            ResourceManager.release(this.session);
            this.session = null;
        }
    }

    public final void onTick() {
        ObjectBuffer mgr        = this.screenData.owner;
        TextLayout titleTxt = TextLayout.from(mgr.getValue(7));
        TextLayout descTxt  = TextLayout.from(mgr.getValue(8));
        SelectableCardRow btnPanel =
                SelectableCardRow.fromObject(mgr.getValue(9));

        ObjectBuffer shopState = this.session.owner;
        CString titleVal = CString.from(shopState.getValue(0));
        CString descVal  = CString.from(shopState.getValue(1));
        titleTxt.setText(titleVal);
        descTxt.setText(descVal);
        RowRefresher.refreshRow(btnPanel, this.buildTitle(), true);

        Panel subCard = (Panel) btnPanel.childAt(1);
        // The footer is attached only when the row's second child is not selectable, and it is
        // placed right below the row (y plus height).
        if (!subCard.active) {
            Panel footer = Panel.cast(mgr.getValue(6));
            short subY = (short) (btnPanel.y + btnPanel.height);
            footer.setPosition(footer.x, subY);
            footer.setParent(this.panel);
        }
    }

    public int        seat;
    public SlotHolder session;
}
