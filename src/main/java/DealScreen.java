public final class DealScreen extends BaseScreen {

    public final void enter() {
        super.enter();
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(2555982);
        }
    }

    /**
     * Slot count is fixed at 9. Existing slots are released before the array is replaced.
     */
    public final void onTick() {
        super.onTick();
        ObjectBuffer mgr = this.screenData.owner;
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

    public final void exit() {
        this.releaseSlots();
        super.exit();
    }

    public final void renderFrame() {
        SelectableCardRow btnPanel = SelectableCardRow.fromObject(this.screenData.owner.getValue(5));
        btnPanel.refresh();
    }

    public DealScreen(GameContext3 ctx, EntityWrapper wrapperA, EntityWrapper wrapperB) {
        super(ctx, wrapperA, wrapperB, (byte) 17, BaseScreen.isEnabled());
    }

    /**
     * step is how many 10-unit slots fit in the bold card. When there are more slots than that,
     * the bold card is capped to 10 * step. Otherwise the subtitle, a 2-unit gap and the body are
     * centered in 127 from offset 3. For example, subtitle height 30 and 9 slots give a body of 90,
     * 122 used, leftY 5 and bodyY 37.
     */
    private void layoutHand(SelectableCardRow btnPanel) {
        Card boldCard = (Panel) btnPanel.childAt(0);
        short boldWidth = boldCard.height;
        Card nameCard = (Panel) btnPanel.childAt(1);
        short nameWidth = nameCard.height;
        int step = boldWidth / 10;

        if (this.slotCount > step) {
            int totalWidth = 10 * step;
            nameCard.setPosition(nameCard.x, (short) (btnPanel.height - nameWidth));
            boldCard.setSize(boldCard.width, (short) totalWidth);
        } else {
            Card subTitle = TextLayout.from(this.screenData.owner.getValue(15));
            int midWidth = 10 * this.slotCount;
            short usedHeight = (short) (subTitle.height + 2 + midWidth);
            short leftY = (short) (3 + (127 - usedHeight) / 2);
            short bodyY = (short) (leftY + subTitle.height + 2);

            subTitle.setPosition(subTitle.x, leftY);
            btnPanel.setPosition(btnPanel.x, bodyY);
            btnPanel.setSize(btnPanel.width, (short) (midWidth + nameWidth));
            nameCard.setPosition(nameCard.x, (short) (btnPanel.height - nameWidth));
            boldCard.setSize(boldCard.width, (short) midWidth);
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
