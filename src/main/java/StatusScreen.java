/**
 * Screen listing a unit's stats as rows 21 pixels high. Expanded mode adds nine detail rows to the
 * four stat rows, which matches its 13-card limit against 4.
 */
public final class StatusScreen extends BaseScreen {
    public SelectableCardRow view;
    public boolean expanded;
    public Panel root;
    public ObjectBuffer data;
    public int index;
    public int rowCount;
    
    private void setLabel(int row, CString text) {
        TextLayout.from(data.getValue(row)).setText(text);
    }
    
    /**
     * Attaches the element at row to root and registers it as the next card. cardCount is raised
     * before setCard, so the new index rowCount - 1 falls within it.
     */
    private void addRow(int row) {
        Card card = Panel.cast(data.getValue(row));
        card.setParent(root);
        rowCount++;
        view.cardCount = rowCount;
        view.setCard(rowCount - 1, card);
    }
    
    public final void enter() {
        super.enter();
        // Loads only once; later calls keep the existing slot.
        if (screenData == null) screenData = ResourceManager.load(0x240048);
    }
    
    public final void onTick() {
        // data and root must be set before the build methods, which read data and attach to root.
        // view must already come from onEnter.
        data = screenData.owner;
        root = (Panel) view.childAt(0);
        // Reset so the rows built below start again at card 0.
        rowCount = 0;
        if (expanded) view.setMaxCards(13);
        else view.setMaxCards(4);
        // Detail rows are added first, so they come before the stat rows in card order.
        if (expanded) buildDetails();
        buildStats();
        layoutRows();
    }
    
    public final void onShow() {
        super.onShow();
        view.updateState();
    }
    
    public final int getIndexB() {
        // An unlocked table uses the entry's right soft-key code; a locked one sends 24 (close).
        if (Game.getInstance().getCollision().isFlagSet(index)) return super.getIndexB();
        return 24;
    }
    
    public final void loadPanel() {
        super.loadPanel();
        // Taken from value 6 of the loaded resource; init dereferences view, so it relies on this
        // having run.
        view = SelectableCardRow.fromObject(screenData.owner.getValue(6));
    }
    
    public final CString getTextB() {
        if (Game.getInstance().getCollision().isFlagSet(index)) return super.getTextB();
        SlotHolder slot = ResourceManager.load(0x290052);
        // Value 2 is read, then the slot is released at once, so this load is matched by one
        // release.
        CString text = CString.from(slot.owner.getValue(2));
        ResourceManager.release(slot);
        return text;
    }
    
    public final void renderFrame() {
        root.invalidate();
    }
    
    public StatusScreen(GameContext3 context, EntityWrapper first, EntityWrapper second, int index, boolean expanded) {
        super(context, first, second, (byte) 4);
        this.index = index;
        this.expanded = expanded;
    }
    
    public final CString getTextA() {
        if (Game.getInstance().getCollision().isFlagSet(index)) return super.getTextA();
        SlotHolder slot = ResourceManager.load(0x290052);
        CString text = CString.from(slot.owner.getValue(1));
        ResourceManager.release(slot);
        return text;
    }
    
    public final int getIndexA() {
        if (Game.getInstance().getCollision().isFlagSet(index)) return super.getIndexA();
        return 0;
    }

    // Rows are 21 pixels high; shrink the list to the rows that fit or are needed.
    private void layoutRows() {
        short rootHeight = root.height;
        Card card = (Panel) view.childAt(1);
        short cardHeight = card.height;
        // Example: a root 100 high fits 4 whole rows.
        int rows = rootHeight / 21;
        int expectedRows;
        if (expanded) expectedRows = 13;
        else expectedRows = 4;
        int offset;
        // If fewer rows fit than are needed, the list is cut to the rows that fit and the card is
        // pinned to the bottom of the view. Otherwise the view and its parent shrink to the needed
        // rows.
        if (expectedRows > rows) {
            offset = 21 * rows;
            card.setPosition(card.x, (short) (view.height - cardHeight));
        } else {
            Card prev = view.parent;
            Card next = prev.parent;
            offset = 21 * expectedRows;
            // Bottom of the card aligned with the last row.
            card.setPosition(card.x, (short) (offset - cardHeight));
            view.setSize(view.width, (short) offset);
            prev.setSize(view.width, (short) (offset + view.y));
            // Centres the parent in its own parent. Example: widths 240 and 200 give x = 20.
            prev.setPosition((short) ((next.width - prev.width) / 2), (short) ((next.height - prev.height) / 2));
        }
        root.setSize(root.width, (short) offset);
        int startSlot;
        if (expanded) startSlot = 0;
        else startSlot = 9;
        // Non-expanded scrolls to 9 * 21 = 189 pixels; expanded starts at 0.
        view.setScrollPosition((short) (21 * startSlot));
    }
    
    private void buildStats() {
        // Each label is set before its row is added: labels 7 to 10 go with rows 19 to 22.
        setLabel(7, UnitStats.itemFor(index));
        addRow(19);
        CString text = ByteStrings.toBuffer("");
        text.concat(new CString(UnitStats.tableC(index, 1)));
        setLabel(8, text);
        addRow(20);
        CString text2 = ByteStrings.toBuffer("");
        text2.concat(new CString(UnitStats.computeHalfDefault(index, 0, 1)));
        // Shown as the two values joined by " / ".
        text2.concat(ByteStrings.stringToBuffer(" / "));
        text2.concat(new CString(UnitStats.computeDefault(index, 0, 1)));
        setLabel(9, text2);
        addRow(21);
        CString value = CString.from(data.getValue(32));
        CString line = ByteStrings.toBuffer("");
        line.concat(new CString(10));
        line.concat(ByteStrings.stringToBuffer(" "));
        line.concat(value);
        setLabel(10, line);
        addRow(22);
    }
    
    private void buildDetails() {
        // Row 23 has no label of its own; labels 11 to 18 go with rows 24 to 31.
        addRow(23);
        CString text = ByteStrings.toBuffer("");
        text.concat(new CString(UnitStats.tableC(index, 2)));
        setLabel(11, text);
        addRow(24);
        CString text2 = ByteStrings.toBuffer("");
        text2.concat(new CString(UnitStats.computeHalfDefault(index, 0, 2)));
        text2.concat(ByteStrings.stringToBuffer(" / "));
        text2.concat(new CString(UnitStats.computeDefault(index, 0, 2)));
        setLabel(12, text2);
        addRow(25);
        CString value = CString.from(data.getValue(32));
        CString line = ByteStrings.toBuffer("");
        line.concat(new CString(5));
        line.concat(ByteStrings.stringToBuffer(" "));
        line.concat(value);
        setLabel(13, line);
        addRow(26);
        CString text3 = ByteStrings.toBuffer("");
        text3.concat(new CString(UnitStats.tableD(index, 0)));
        setLabel(14, text3);
        addRow(27);
        CString text4 = ByteStrings.toBuffer("");
        text4.concat(new CString(UnitStats.tableD(index, 1)));
        setLabel(15, text4);
        addRow(28);
        CString text5 = ByteStrings.toBuffer("");
        text5.concat(new CString(UnitStats.tableD(index, 2)));
        setLabel(16, text5);
        addRow(29);
        CString text6 = ByteStrings.toBuffer("");
        text6.concat(new CString(UnitStats.tableD(index, 3)));
        setLabel(17, text6);
        addRow(30);
        CString text7 = ByteStrings.toBuffer("");
        text7.concat(new CString(UnitStats.tableD(index, 4)));
        setLabel(18, text7);
        addRow(31);
    }
}
