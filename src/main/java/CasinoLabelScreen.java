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
        CString base    = CString.readFrom(this.session.owner.getValue(2));
        CString slotName = UnitStats.itemFor(this.seat);
        CString display = new CString(base);
        GameUtils.replaceSubstring(display, pattern, slotName);
        return display;
    }

    /**
     * Both resources are loaded together, keyed only on resource being null.
     */
    public final void loadAssets() {
        super.loadAssets();
        if (this.resource == null) {
            this.resource = ResourceManager.load(2392137);
            this.session  = ResourceManager.load(884763);
        }
    }

    /**
     * session is released here, while resource is left to the base class.
     */
    public final void release() {
        super.release();
        if (this.session != null) {
            ResourceManager.release(this.session);
            this.session = null;
        }
    }

    public final void initLayout() {
        ResourceData mgr        = this.resource.owner;
        TextLayout titleTxt = TextLayout.from(mgr.getValue(7));
        TextLayout descTxt  = TextLayout.from(mgr.getValue(8));
        SelectableCardRow btnPanel =
                SelectableCardRow.fromObject(mgr.getValue(9));

        ResourceData shopState = this.session.owner;
        CString titleVal = CString.readFrom(shopState.getValue(0));
        CString descVal  = CString.readFrom(shopState.getValue(1));
        titleTxt.setText(titleVal);
        descTxt.setText(descVal);
        RowRefresher.refreshRow(btnPanel, this.buildTitle(), true);

        Panel subCard = (Panel) btnPanel.getChild(1);
        // The footer is attached only when the row's second child is not selectable, and it is
        // sized to end where the row ends (y plus width).
        if (!subCard.selectable) {
            Panel footer = Panel.cast(mgr.getValue(6));
            short subY = (short) (btnPanel.y + btnPanel.width);
            footer.setSize(footer.height, subY);
            BaseScreen.attach(footer, this.layer);
        }
    }

    public int        seat;
    public SlotHolder session;
}
