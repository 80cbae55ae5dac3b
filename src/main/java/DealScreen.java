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
    public final void onLoaded() {
        super.onLoaded();
        ObjectBuffer data = this.screenData.buffer;
        SelectableCardRow row = SelectableCardRow.fromObject(data.getValue(5));
        this.rowCount = 9;
        this.releaseSlots();
        this.rows = new TableSeatView[9];
        for (int i = 0; i < this.rows.length; i++) {
            this.rows[i] = null;
        }
        GameBoard.buildRows(9, 6, 0, data, row, this.rows, false);
        this.layoutRows(row);
    }

    public final void exit() {
        this.releaseSlots();
        super.exit();
    }

    public final void renderFrame() {
        SelectableCardRow row = SelectableCardRow.fromObject(this.screenData.buffer.getValue(5));
        row.refresh();
    }

    public DealScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey) {
        super(context, leftSoftKey, rightSoftKey, (byte) 17, BaseScreen.isEnabled());
    }

    /**
     * fitting is how many 10-unit rows fit on the board. When there are more rows than that, the
     * board is capped to 10 * fitting. Otherwise the subtitle, a 2-unit gap and the body are
     * centered in 127 from offset 3. For example, subtitle height 30 and 9 rows give a body of 90,
     * 122 used, subtitleY 5 and bodyY 37.
     */
    private void layoutRows(SelectableCardRow row) {
        Card board = (Panel) row.childAt(0);
        short boardHeight = board.height;
        Card scrollBar = (Panel) row.childAt(1);
        short barHeight = scrollBar.height;
        int fitting = boardHeight / 10;

        if (this.rowCount > fitting) {
            int fittingHeight = 10 * fitting;
            scrollBar.setPosition(scrollBar.x, (short) (row.height - barHeight));
            board.setSize(board.width, (short) fittingHeight);
        } else {
            Card subTitle = TextLayout.from(this.screenData.buffer.getValue(15));
            int bodyHeight = 10 * this.rowCount;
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
        if (this.rows == null) {
            return;
        }
        GameBoard.releaseRows(this.rows, this.rowCount);
        this.rows = null;
    }

    public int rowCount;
    public TableSeatView[] rows = null;
}
