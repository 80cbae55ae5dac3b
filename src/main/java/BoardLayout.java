public final class BoardLayout {
    public short[][] tracks = null;
    public int rowCount;
    public TimerWheel timers;
    public ShortDataLayer[] layers = null;
    public RangeList range;
    public int offset;
    public int layerCount;

    public final void dispose() {
        // layers can extend past rowCount up to layerCount, holding the footer and help cells.
        if (this.tracks != null && this.layers != null) {
            if (this.range != null) {
                this.range.clear();
            }
            int i;
            for (i = 0; i < this.rowCount; i++) {
                this.tracks[i] = null;
                this.layers[i] = null;
            }
            for (; i < this.layerCount; i++) {
                this.layers[i] = null;
            }
            // This extra row state is shared by the footer and help cells.
            this.tracks[this.rowCount] = null;
            this.tracks = null;
            this.layers = null;
        }
    }

    public final void initTimers() {
        this.timers = Game.getInstance().getTimers();
        this.range = new RangeList(15);
        // Registers the range in slot 11. layout writes the total extent into that slot.
        this.timers.setSlot((byte) 11, this.range, 1);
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
        this.layers = new ShortDataLayer[this.rowCount + 2];
        this.tracks = new short[this.rowCount + 1][];
        // The offset counts whole items. It requires a nonzero height for the first item.
        if (container.cardCount > this.rowCount)
            this.offset = container.getScrollPosition() / container.getCard(0).height;
        else this.offset = 0;
        int n;
        for (n = 0; n < this.rowCount; n++) {
            container.getCard(n + this.offset).setVisible(itemsShown);
            this.tracks[n] = SampleCodec.createState((short) 2, (byte) 1, (byte) 0, (byte) 1);
            SampleCodec.setMode((byte) 1, this.tracks[n]);
            SampleCodec.storeEntry(0, 0, hidden, this.tracks[n]);
            SampleCodec.storeEntry(1, showTime, shown, this.tracks[n]);
            this.layers[n] = new ShortDataLayer();
            this.layers[n].track = this.tracks[n];
            this.layers[n].setChannel(5);
            this.layers[n].attachKeepChannel(container.getCard(n + this.offset));
            this.range.addRange(this.layers[n], 0, showTime);
            // Rows are shown 100 apart: at 1, 101, 201 and so on.
            showTime += 100;
        }

        // The row state at rowCount starts where the item rows end. The footer and help cells both
        // use it.
        this.tracks[n] = SampleCodec.createState((short) 2, (byte) 1, (byte) 0, (byte) 1);
        SampleCodec.setMode((byte) 1, this.tracks[n]);
        SampleCodec.storeEntry(0, 0, hidden, this.tracks[n]);
        SampleCodec.storeEntry(1, showTime, shown, this.tracks[n]);
        if (footerVisible) {
            this.layers[n] = new ShortDataLayer();
            this.layers[n].track = this.tracks[this.rowCount];
            this.layers[n].setChannel(5);
            this.layers[n].attachKeepChannel(footerSprite);
            this.range.addRange(this.layers[n], 0, showTime);
            n++;
        }

        if (helpPanelVisible) {
            this.layers[n] = new ShortDataLayer();
            this.layers[n].track = this.tracks[this.rowCount];
            this.layers[n].setChannel(5);
            this.layers[n].attachKeepChannel(helpSprite);
            this.range.addRange(this.layers[n], 0, showTime);
            n++;
        }

        // layerCount is rowCount plus up to two extras, and dispose clears layers up to it.
        this.layerCount = n;
        // The extent is the last show time, the footer's. For example, three rows give 301.
        this.timers.getSlot((byte) 11).duration = showTime;
    }

    public final boolean isStale(SelectableCardRow row) {
        // Compared in whole items, as layout counts the offset.
        return row.getScrollPosition() / row.getCard(0).height != this.offset;
    }
}
