public final class ActionSlot extends BaseScreen
{

    /**
     * slot is the achievement and picks the text entries: name at 2+slot, row text at 18+slot
     * (description) or 34+slot (how to unlock it).
     */
    public ActionSlot(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte slot, boolean unlockPopup, int command)
    {
        super(context, leftSoftKey, rightSoftKey, (byte)2);
        this.slot = slot;
        this.unlockPopup = unlockPopup;
        this.command = command;
    }

    public ActionSlot(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte slot, boolean unlockPopup)
    {
        this(context, leftSoftKey, rightSoftKey, slot, unlockPopup, -68);
    }


    public final void onLoaded()
    {
        ObjectBuffer buffer = screenData.buffer;
        TextLayout title = TextLayout.from(buffer.getValue(7));
        TextLayout subtitle = TextLayout.from(buffer.getValue(8));
        SelectableCardRow row = SelectableCardRow.fromObject(buffer.getValue(9));
        ObjectBuffer textData = texts.buffer;
        // The unlock popup uses title entry 1 instead of entry 0.
        CString titleText = CString.from(textData.getValue(0+(unlockPopup?1:0)));
        // The how-to-unlock text (34+slot) is used only outside the unlock popup, for an
        // achievement not yet reported.
        boolean showHowTo = !unlockPopup && !Game.getInstance().getAchievements().isReported(this.slot);
        CString subtitleText = CString.from(textData.getValue(2+slot));
        CString rowText = CString.from(textData.getValue((showHowTo ? 34 : 18)+slot));
        title.setText(titleText);
        subtitle.setText(subtitleText);
        RowRefresher.refreshRow(row, rowText, true);
        // When row item 1 is hidden, the panel from entry 6 is placed directly below the row.
        if(!((Panel)row.childAt(1)).visible)
        {
            Panel panel = Panel.cast(buffer.getValue(6));
            panel.setPosition(panel.x, (short)(row.y + row.height));
            panel.setParent(this.panel);
        }
    }

    public final int getRightSoftCommand()
    {
        return command;
    }


    public final void enter()
    {
        super.enter();
        // Both are loaded on entry; exit releases screenData and texts.
        if(screenData == null)
        {
            screenData = ResourceManager.load(2424906);
            texts = ResourceManager.load(819225);
        }
    }

    public final void exit()
    {
        super.exit();
        if(texts != null)
        {
            ResourceManager.release(texts);
            texts = null;
        }
    }

    public final void renderFrame()
    {
        SelectableCardRow row = SelectableCardRow.fromObject(screenData.buffer.getValue(9));
        row.setButtonsFocused(1);
    }

    public SlotHolder texts;
    public byte slot;
    public boolean unlockPopup;
    public int command;
}
