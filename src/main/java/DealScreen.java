public final class DealScreen extends BaseScreen {

    public final void loadAssets() {
        super.loadAssets();
        if (this.resource == null) {
            this.resource = ResourceManager.load(2555982);
        }
    }

    /**
     * Slot count is fixed at 9. Existing slots are released before the array is replaced.
     */
    public final void initLayout() {
        super.initLayout();
        ResourceData mgr = this.resource.owner;
        SelectableCardRow btnPanel = SelectableCardRow.fromObject(mgr.getValue(5));
        this.slotCount = 9;
        this.releaseSlots();
        this.slots = new TableSeatView[9];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
        GameBoard.buildButtons(9, 6, 0, mgr, btnPanel, this.slots, false);
        this.layoutHand(btnPanel);
    }

    public final void release() {
        this.releaseSlots();
        super.release();
    }

    public final void updateCards() {
        SelectableCardRow btnPanel = SelectableCardRow.fromObject(this.resource.owner.getValue(5));
        btnPanel.refreshView();
    }

    public DealScreen(GameContext3 ctx, EntityWrapper wrapperA, EntityWrapper wrapperB) {
        super(ctx, wrapperA, wrapperB, (byte) 17, BaseScreen.defaultLayer());
    }

    /**
     * step is how many 10-unit slots fit in the bold card. When there are more slots than that,
     * the bold card is capped to 10 * step. Otherwise the subtitle, a 2-unit gap and the body are
     * centered in 127 from offset 3. For example, subtitle width 30 and 9 slots give a body of 90,
     * 122 used, leftY 5 and bodyY 37.
     */
    private void layoutHand(SelectableCardRow btnPanel) {
        Card boldCard = (Panel) btnPanel.getChild(0);
        short boldWidth = boldCard.width;
        Card nameCard = (Panel) btnPanel.getChild(1);
        short nameWidth = nameCard.width;
        int step = boldWidth / 10;

        if (this.slotCount > step) {
            int totalWidth = 10 * step;
            nameCard.setLocation(nameCard.x, (short) (btnPanel.width - nameWidth));
            boldCard.setSize(boldCard.height, (short) totalWidth);
        } else {
            Card subTitle = TextLayout.from(this.resource.owner.getValue(15));
            int midWidth = 10 * this.slotCount;
            short usedHeight = (short) (subTitle.width + 2 + midWidth);
            short leftY = (short) (3 + (127 - usedHeight) / 2);
            short bodyY = (short) (leftY + subTitle.width + 2);

            subTitle.setLocation(subTitle.x, leftY);
            btnPanel.setLocation(btnPanel.x, bodyY);
            btnPanel.setSize(btnPanel.height, (short) (midWidth + nameWidth));
            nameCard.setLocation(nameCard.x, (short) (btnPanel.width - nameWidth));
            boldCard.setSize(boldCard.height, (short) midWidth);
        }
        btnPanel.updateState();
    }

    private void releaseSlots() {
        if (this.slots == null) {
            return;
        }
        GameBoard.releaseButtons(this.slots, this.slotCount);
        this.slots = null;
    }

    public int slotCount;
    public TableSeatView[] slots = null;
}
