public final class DealScreen extends BaseScreen {

    public final void enter() {
        super.enter();
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(2555982);
        }
    }

    /**
     * The row count is fixed at 9. Existing rows are released before the array is replaced.
     */
    public final void onTick() {
        super.onTick();
        ObjectBuffer data = this.screenData.buffer;
        SelectableCardRow row = SelectableCardRow.fromObject(data.getValue(5));
        this.slotCount = 9;
        this.releaseSlots();
        this.slots = new TableSeatView[9];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
        GameBoard.buildButtons(9, 6, 0, data, row, this.slots, false);
        this.layoutHand(row);
    }

    public final void exit() {
        this.releaseSlots();
        super.exit();
    }

    public final void renderFrame() {
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        row.refresh();
    }

    public DealScreen(GameContext3 context, EntityWrapper headerText, EntityWrapper footerText) {
        super(context, headerText, footerText, (byte) 17, BaseScreen.isEnabled());
    }

    /**
     * fitting is how many 10-unit rows fit on the board. When there are more rows than that, the
     * board is capped to 10 * fitting. Otherwise the subtitle, a 2-unit gap and the body are
     * centered in 127 from offset 3. For example, subtitle height 30 and 9 rows give a body of 90,
     * 122 used, subtitleY 5 and bodyY 37.
     */
    private void layoutHand(SelectableCardRow row) {
        Card board = (Panel) row.childAt(0);
        short boardHeight = board.height;
        Card scrollBar = (Panel) row.childAt(1);
        short barHeight = scrollBar.height;
        int fitting = boardHeight / 10;

        if (this.slotCount > fitting) {
            int fittingHeight = 10 * fitting;
            scrollBar.setPosition(scrollBar.x, (short) (row.height - barHeight));
            board.setSize(board.width, (short) fittingHeight);
        } else {
            Card subTitle = TextLayout.from(this.screenData.buffer.getValue(15));
            int bodyHeight = 10 * this.slotCount;
            short usedHeight = (short) (subTitle.height + 2 + bodyHeight);
            short subtitleY = (short) (3 + (127 - usedHeight) / 2);
            short bodyY = (short) (subtitleY + subTitle.height + 2);

            subTitle.setPosition(subTitle.x, subtitleY);
            row.setPosition(row.x, bodyY);
            row.setSize(row.width, (short) (bodyHeight + barHeight));
            scrollBar.setPosition(scrollBar.x, (short) (row.height - barHeight));
            board.setSize(board.width, (short) bodyHeight);
        }
        row.updateState();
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
