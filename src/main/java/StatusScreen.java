/**
 * The information of a casino's table, as rows 21 pixels high. Expanded mode adds the nine rows of
 * the VIP tournament to the four table rows, which matches its 13-card limit against 4.
 */
public final class StatusScreen extends BaseScreen {
    public SelectableCardRow view;
    public boolean expanded;
    public Panel root;
    public ObjectBuffer data;
    public int casino;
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
    
    public final void onLoaded() {
        // data and root must be set before the build methods, which read data and attach to root.
        // view must already come from loadPanel.
        data = screenData.buffer;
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
    
    public final int getRightSoftCommand() {
        // An unlocked table uses the entry's right soft-key code; a locked one sends 24 (close).
        if (Game.getInstance().getPlayerState().isFlagSet(casino)) return super.getRightSoftCommand();
        return 24;
    }
    
    public final void loadPanel() {
        super.loadPanel();
        // Taken from value 6 of the loaded resource; onLoaded dereferences view, so it relies on
        // this having run.
        view = SelectableCardRow.fromObject(screenData.buffer.getValue(6));
    }
    
    public final CString getRightSoftLabel() {
        if (Game.getInstance().getPlayerState().isFlagSet(casino)) return super.getRightSoftLabel();
        SlotHolder labels = ResourceManager.load(0x290052);
        // Value 2 is read, then the entry is released at once, so this load is matched by one
        // release.
        CString text = CString.from(labels.buffer.getValue(2));
        ResourceManager.release(labels);
        return text;
    }
    
    public final void renderFrame() {
        root.invalidate();
    }
    
    public StatusScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, int casino, boolean expanded) {
        super(context, leftSoftKey, rightSoftKey, (byte) 4);
        this.casino = casino;
        this.expanded = expanded;
    }
    
    public final CString getLeftSoftLabel() {
        if (Game.getInstance().getPlayerState().isFlagSet(casino)) return super.getLeftSoftLabel();
        SlotHolder labels = ResourceManager.load(0x290052);
        CString text = CString.from(labels.buffer.getValue(1));
        ResourceManager.release(labels);
        return text;
    }
    
    public final int getLeftSoftCommand() {
        if (Game.getInstance().getPlayerState().isFlagSet(casino)) return super.getLeftSoftCommand();
        return 0;
    }

    // Rows are 21 pixels high; shrink the list to the rows that fit or are needed.
    private void layoutRows() {
        short rootHeight = root.height;
        Card scrollBar = (Panel) view.childAt(1);
        short barHeight = scrollBar.height;
        // Example: a root 100 high fits 4 whole rows.
        int fittingRows = rootHeight / 21;
        int neededRows;
        if (expanded) neededRows = 13;
        else neededRows = 4;
        int listHeight;
        // If fewer rows fit than are needed, the list is cut to the rows that fit and the scroll
        // bar is pinned to the bottom of the view. Otherwise the view and its parent shrink to the
        // needed rows.
        if (neededRows > fittingRows) {
            listHeight = 21 * fittingRows;
            scrollBar.setPosition(scrollBar.x, (short) (view.height - barHeight));
        } else {
            Card box = view.parent;
            Card frame = box.parent;
            listHeight = 21 * neededRows;
            // Bottom of the scroll bar aligned with the last row.
            scrollBar.setPosition(scrollBar.x, (short) (listHeight - barHeight));
            view.setSize(view.width, (short) listHeight);
            box.setSize(view.width, (short) (listHeight + view.y));
            // Centres the box in its own parent. Example: widths 240 and 200 give x = 20.
            box.setPosition((short) ((frame.width - box.width) / 2), (short) ((frame.height - box.height) / 2));
        }
        root.setSize(root.width, (short) listHeight);
        int firstRow;
        if (expanded) firstRow = 0;
        else firstRow = 9;
        // Non-expanded scrolls to 9 * 21 = 189 pixels; expanded starts at 0.
        view.setScrollPosition((short) (21 * firstRow));
    }
    
    private void buildStats() {
        // Each label is set before its row is added: labels 7 to 10 go with rows 19 to 22.
        setLabel(7, UnitStats.casinoName(casino));
        addRow(19);
        CString buyIn = ByteStrings.toBuffer("");
        buyIn.concat(new CString(UnitStats.buyIn(casino, 1)));
        setLabel(8, buyIn);
        addRow(20);
        CString blinds = ByteStrings.toBuffer("");
        blinds.concat(new CString(UnitStats.careerSmallBlind(casino, 0, 1)));
        // Shown as the two values joined by " / ".
        blinds.concat(ByteStrings.stringToBuffer(" / "));
        blinds.concat(new CString(UnitStats.careerBigBlind(casino, 0, 1)));
        setLabel(9, blinds);
        addRow(21);
        CString unit = CString.from(data.getValue(32));
        CString blindRise = ByteStrings.toBuffer("");
        blindRise.concat(new CString(10));
        blindRise.concat(ByteStrings.stringToBuffer(" "));
        blindRise.concat(unit);
        setLabel(10, blindRise);
        addRow(22);
    }
    
    private void buildDetails() {
        // Row 23 has no label of its own; labels 11 to 18 go with rows 24 to 31.
        addRow(23);
        CString buyIn = ByteStrings.toBuffer("");
        buyIn.concat(new CString(UnitStats.buyIn(casino, 2)));
        setLabel(11, buyIn);
        addRow(24);
        CString blinds = ByteStrings.toBuffer("");
        blinds.concat(new CString(UnitStats.careerSmallBlind(casino, 0, 2)));
        blinds.concat(ByteStrings.stringToBuffer(" / "));
        blinds.concat(new CString(UnitStats.careerBigBlind(casino, 0, 2)));
        setLabel(12, blinds);
        addRow(25);
        CString unit = CString.from(data.getValue(32));
        CString blindRise = ByteStrings.toBuffer("");
        blindRise.concat(new CString(5));
        blindRise.concat(ByteStrings.stringToBuffer(" "));
        blindRise.concat(unit);
        setLabel(13, blindRise);
        addRow(26);
        CString prize1 = ByteStrings.toBuffer("");
        prize1.concat(new CString(UnitStats.prize(casino, 0)));
        setLabel(14, prize1);
        addRow(27);
        CString prize2 = ByteStrings.toBuffer("");
        prize2.concat(new CString(UnitStats.prize(casino, 1)));
        setLabel(15, prize2);
        addRow(28);
        CString prize3 = ByteStrings.toBuffer("");
        prize3.concat(new CString(UnitStats.prize(casino, 2)));
        setLabel(16, prize3);
        addRow(29);
        CString prize4 = ByteStrings.toBuffer("");
        prize4.concat(new CString(UnitStats.prize(casino, 3)));
        setLabel(17, prize4);
        addRow(30);
        CString prize5 = ByteStrings.toBuffer("");
        prize5.concat(new CString(UnitStats.prize(casino, 4)));
        setLabel(18, prize5);
        addRow(31);
    }
}
