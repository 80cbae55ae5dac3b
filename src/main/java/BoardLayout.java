public final class BoardLayout {
    public short[][] rows = null;
    public int rowCount;
    public TimerWheel model;
    public ShortDataLayer[] cells = null;
    public RangeList cache;
    public int offset;
    public int cellCount;

    public final void dispose() {
        // layers can extend past rowCount up to layerCount, holding the footer and help cells.
        if (this.rows != null && this.cells != null) {
            if (this.cache != null) {
                this.cache.clear();
            }
            int i;
            for (i = 0; i < this.rowCount; i++) {
                this.rows[i] = null;
                this.cells[i] = null;
            }
            for (; i < this.cellCount; i++) {
                this.cells[i] = null;
            }
            // This extra row state is shared by the footer and help cells.
            this.rows[this.rowCount] = null;
            this.rows = null;
            this.cells = null;
        }
    }

    public final void initModel() {
        this.model = Game.getInstance().getTimers();
        this.cache = new RangeList(15);
        // Registers the range in slot 11. layout writes the total extent into that slot.
        this.model.setSlot((byte) 11, this.cache, 1);
    }

    public final void layout(SelectableCardRow container, int visibleRows, byte direction) {
        short showTime = 1;
        int[] shown = new int[1];
        shown[0] = 1;
        int[] hidden = new int[1];
        hidden[0] = 0;
        boolean itemsShown = false;
        this.rowCount = visibleRows;
        Card footerSprite = (ToggleSprite) ((Panel) container.childAt(1)).childAt(0);
        Card helpSprite = (ToggleSprite) ((Panel) container.childAt(1)).childAt(1);
        // Visibility is read before setActive, so the footer and help cells depend on the state at
        // entry.
        boolean footerVisible = footerSprite.visible;
        boolean helpPanelVisible = helpSprite.visible;
        // Direction 1 hides the footer, the help sprite and every laid-out item until their rows of
        // the timeline show them.
        if (direction == 1) {
            footerSprite.setVisible(false);
            helpSprite.setVisible(false);
        } else itemsShown = true;
        this.cells = new ShortDataLayer[this.rowCount + 2];
        this.rows = new short[this.rowCount + 1][];
        // The offset counts whole items. It requires a nonzero height for the first item.
        if (container.cardCount > this.rowCount)
            this.offset = container.getStep() / container.getCard(0).height;
        else this.offset = 0;
        int n;
        for (n = 0; n < this.rowCount; n++) {
            container.getCard(n + this.offset).setVisible(itemsShown);
            this.rows[n] = SampleCodec.createState((short) 2, (byte) 1, (byte) 0, (byte) 1);
            SampleCodec.setMode((byte) 1, this.rows[n]);
            SampleCodec.storeEntry(0, 0, hidden, this.rows[n]);
            SampleCodec.storeEntry(1, showTime, shown, this.rows[n]);
            this.cells[n] = new ShortDataLayer();
            this.cells[n].values2 = this.rows[n];
            this.cells[n].setSpeed(5);
            this.cells[n].attachKeepSpeed(container.getCard(n + this.offset));
            this.cache.addRange(this.cells[n], 0, showTime);
            // Rows are shown 100 apart: at 1, 101, 201 and so on.
            showTime += 100;
        }

        // The row state at rowCount starts where the item rows end. The footer and help cells both
        // use it.
        this.rows[n] = SampleCodec.createState((short) 2, (byte) 1, (byte) 0, (byte) 1);
        SampleCodec.setMode((byte) 1, this.rows[n]);
        SampleCodec.storeEntry(0, 0, hidden, this.rows[n]);
        SampleCodec.storeEntry(1, showTime, shown, this.rows[n]);
        if (footerVisible) {
            this.cells[n] = new ShortDataLayer();
            this.cells[n].values2 = this.rows[this.rowCount];
            this.cells[n].setSpeed(5);
            this.cells[n].attachKeepSpeed(footerSprite);
            this.cache.addRange(this.cells[n], 0, showTime);
            n++;
        }

        if (helpPanelVisible) {
            this.cells[n] = new ShortDataLayer();
            this.cells[n].values2 = this.rows[this.rowCount];
            this.cells[n].setSpeed(5);
            this.cells[n].attachKeepSpeed(helpSprite);
            this.cache.addRange(this.cells[n], 0, showTime);
            n++;
        }

        // layerCount is rowCount plus up to two extras, and dispose clears layers up to it.
        this.cellCount = n;
        // The extent is the last show time, the footer's. For example, three rows give 301.
        this.model.getSlot((byte) 11).duration = showTime;
    }

    public final boolean isStale(SelectableCardRow row) {
        // Compared in whole items, as layout counts the offset.
        return row.getStep() / row.getCard(0).height != this.offset;
    }
}
