/**
 * The yes/no prompt (kind 3): a title row centred above the row of choices. The optional choice
 * labels are sized from the data record.
 */
public final class CardMenuScreen extends BaseScreen
{
    public CardMenuScreen(GameContext3 context, EntityWrapper headerText, EntityWrapper footerText, int yesCommand, int noCommand, int titleIndex, int choiceIndex)
    {
        super(context, headerText, footerText, (byte)3);
        this.valueA = yesCommand;
        this.valueB = noCommand;
        this.labelIndex = titleIndex;
        this.slotIndex = choiceIndex;
    }

    /**
     * titleIndex -1 marks a title passed in directly; onTick reads the record only when title is
     * null.
     */
    public CardMenuScreen(GameContext3 context, EntityWrapper headerText, EntityWrapper footerText, int yesCommand, int noCommand, CString title, int choiceIndex)
    {
        super(context, headerText, footerText, (byte)3);
        this.valueA = yesCommand;
        this.valueB = noCommand;
        this.title = title;
        labelIndex = -1;
        this.slotIndex = choiceIndex;
    }

    public final void enter()
    {
        super.enter();
        // super.enter tests readiness before screenData is set, so a first entry always takes the
        // loading path.
        if(screenData == null)
            screenData = ResourceManager.load(1343529);
    }

    public final void loadPanel()
    {
        super.loadPanel();
        grid = SelectableCardRow.fromObject(screenData.buffer.getValue(6));
    }

    public final void exit()
    {
        // Leaving before the panel is initialised drops a title read from the record; one passed in
        // (titleIndex -1) stays for the next entry.
        if(phase < 2 && labelIndex != -1)
            title = null;
        super.exit();
    }

    public final void onTick()
    {
        ObjectBuffer data = screenData.buffer;
        ToggleSprite yesBox = ToggleSprite.of(data.getValue(7));
        ToggleSprite noBox = ToggleSprite.of(data.getValue(8));
        // The byte cast keeps the low 8 bits, sign-extended, so 200 becomes -56.
        yesBox.command = (short)(byte)valueA;
        noBox.command = (short)(byte)valueB;
        if(slotIndex != -1)
            layoutSlots();
        if(title == null)
            title = CString.from(data.getValue(labelIndex));
        layoutRow(SelectableCardRow.fromObject(data.getValue(5)), grid, title);
        CardLayout.arrangeCards(grid, 0);
    }

    public final void renderFrame()
    {
        grid.select(0, true);
    }

    private void layoutRow(SelectableCardRow row, SelectableCardRow cards, CString text)
    {
        TextLayout label = (TextLayout)row.getCard(0);
        label.setParent((Panel)null);
        label.setText(new CString(text));
        short rowHeight = (short)(label.getLineHeight() * label.count);
        row.setSize(row.width, rowHeight);
        label.setParent(row);
        // Centres title row, a 1-unit gap and the choices inside the row's parent. Parent 200, row
        // 30 and choices 100 put the row at 34 and the choices at 65.
        row.setPosition(row.x, (short)((row.parent.height - (rowHeight + cards.height + 1)) / 2));
        cards.setPosition(cards.x, (short)(row.y + rowHeight + 1));
        RowRefresher.refreshRow(row, text);
    }

    private void layoutSlots()
    {
        ObjectBuffer data = screenData.buffer;
        ToggleSprite yesBox = ToggleSprite.of(data.getValue(7));
        ToggleSprite noBox = ToggleSprite.of(data.getValue(8));
        CString yesText = CString.from(data.getValue(slotIndex));
        // The record holds text, width, text and width at choiceIndex to choiceIndex+3.
        int yesWidth = data.getInt(slotIndex + 1);
        CString noText = CString.from(data.getValue(slotIndex + 2));
        int noWidth = data.getInt(slotIndex + 3);
        int widest = yesWidth <= noWidth ? noWidth : yesWidth;
        short choiceWidth = (short)widest;
        TextLayout yesLabel = (TextLayout)yesBox.childAt(0);
        TextLayout noLabel = (TextLayout)noBox.childAt(0);
        // Both labels take the wider width, and the choices row is that width plus a margin on each
        // side, centred in the renderer. Widths 60 and 80 with margin 10 in a renderer of 240 give
        // a row of 100 at x 70.
        short margin = ((ToggleSprite)((Panel)grid.childAt(1)).childAt(0)).width;
        yesLabel.setSize(choiceWidth, yesLabel.height);
        yesLabel.setText(yesText);
        yesBox.setSize(choiceWidth, yesBox.height);
        noLabel.setSize(choiceWidth, noLabel.height);
        noLabel.setText(noText);
        noBox.setSize(choiceWidth, noBox.height);
        grid.setSize((short)(choiceWidth + 2 * margin), grid.height);
        grid.setPosition((short)((panel.width - (choiceWidth + 2 * margin)) / 2), grid.y);
    }

    public CString title;
    public int valueB;
    public int valueA;
    public int slotIndex;
    public int labelIndex;
    public SelectableCardRow grid;
}
