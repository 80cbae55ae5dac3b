/**
 * The yes/no prompt (kind 3): a title row centred above the row of choices. The optional choice
 * labels are sized from the data record.
 */
public final class CardMenuScreen extends BaseScreen
{
    public CardMenuScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, int yesCommand, int noCommand, int titleIndex, int choiceIndex)
    {
        super(context, leftSoftKey, rightSoftKey, (byte)3);
        this.yesCommand = yesCommand;
        this.noCommand = noCommand;
        this.titleIndex = titleIndex;
        this.choiceIndex = choiceIndex;
    }

    /**
     * titleIndex -1 marks a title passed in directly; onLoaded reads the record only when title is
     * null.
     */
    public CardMenuScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, int yesCommand, int noCommand, CString title, int choiceIndex)
    {
        super(context, leftSoftKey, rightSoftKey, (byte)3);
        this.yesCommand = yesCommand;
        this.noCommand = noCommand;
        this.title = title;
        titleIndex = -1;
        this.choiceIndex = choiceIndex;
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
        choices = SelectableCardRow.fromObject(screenData.buffer.getValue(6));
    }

    public final void exit()
    {
        // Leaving before the panel is initialised drops a title read from the record; one passed in
        // (titleIndex -1) stays for the next entry.
        if(phase < 2 && titleIndex != -1)
            title = null;
        super.exit();
    }

    public final void onLoaded()
    {
        ObjectBuffer data = screenData.buffer;
        ToggleSprite yesBox = ToggleSprite.of(data.getValue(7));
        ToggleSprite noBox = ToggleSprite.of(data.getValue(8));
        // The byte cast keeps the low 8 bits, sign-extended, so 200 becomes -56.
        yesBox.command = (short)(byte)yesCommand;
        noBox.command = (short)(byte)noCommand;
        if(choiceIndex != -1)
            layoutChoices();
        if(title == null)
            title = CString.from(data.getValue(titleIndex));
        layoutRow(SelectableCardRow.fromObject(data.getValue(5)), choices, title);
        CardLayout.arrangeCards(choices, 0);
    }

    public final void renderFrame()
    {
        choices.select(0, true);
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

    private void layoutChoices()
    {
        ObjectBuffer data = screenData.buffer;
        ToggleSprite yesBox = ToggleSprite.of(data.getValue(7));
        ToggleSprite noBox = ToggleSprite.of(data.getValue(8));
        CString yesText = CString.from(data.getValue(choiceIndex));
        // The record holds text, width, text and width at choiceIndex to choiceIndex+3.
        int yesWidth = data.getInt(choiceIndex + 1);
        CString noText = CString.from(data.getValue(choiceIndex + 2));
        int noWidth = data.getInt(choiceIndex + 3);
        int widest = yesWidth <= noWidth ? noWidth : yesWidth;
        short choiceWidth = (short)widest;
        TextLayout yesLabel = (TextLayout)yesBox.childAt(0);
        TextLayout noLabel = (TextLayout)noBox.childAt(0);
        // Both labels take the wider width, and the choices row is that width plus a margin on each
        // side, centred in the renderer. Widths 60 and 80 with margin 10 in a renderer of 240 give
        // a row of 100 at x 70.
        short margin = ((ToggleSprite)((Panel)choices.childAt(1)).childAt(0)).width;
        yesLabel.setSize(choiceWidth, yesLabel.height);
        yesLabel.setText(yesText);
        yesBox.setSize(choiceWidth, yesBox.height);
        noLabel.setSize(choiceWidth, noLabel.height);
        noLabel.setText(noText);
        noBox.setSize(choiceWidth, noBox.height);
        choices.setSize((short)(choiceWidth + 2 * margin), choices.height);
        choices.setPosition((short)((panel.width - (choiceWidth + 2 * margin)) / 2), choices.y);
    }

    public CString title;
    public int noCommand;
    public int yesCommand;
    public int choiceIndex;
    public int titleIndex;
    public SelectableCardRow choices;
}
