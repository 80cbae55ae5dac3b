public final class ActionSlot extends BaseScreen
{

    /**
     * slot picks the text entries: subtitle at 2+slot, row text at 18+slot or 34+slot.
     */
    public ActionSlot(GameContext3 context, EntityWrapper first, EntityWrapper second, byte slot, boolean mirrored, int offset)
    {
        super(context, first, second, (byte)2);
        this.slot = slot;
        this.mirrored = mirrored;
        this.offset = offset;
    }

    public ActionSlot(GameContext3 context, EntityWrapper first, EntityWrapper second, byte slot, boolean mirrored)
    {
        this(context, first, second, slot, mirrored, -68);
    }


    public final void arrange()
    {
        ObjectBuffer buffer = holder.owner;
        TextLayout title = TextLayout.from(buffer.getValue(7));
        TextLayout subtitle = TextLayout.from(buffer.getValue(8));
        SelectableCardRow row = SelectableCardRow.fromObject(buffer.getValue(9));
        ObjectBuffer layoutBuffer = layout.owner;
        // Mirrored slots use title entry 1 instead of entry 0.
        CString titleText = CString.from(layoutBuffer.getValue(0+(mirrored?1:0)));
        // The alternate row text (34+slot) is used only for non-mirrored slots whose animation
        // slot is unavailable.
        boolean flag = !mirrored && !Game.getInstance().getAnimations().isAvailable(this.slot);
        CString subtitleText = CString.from(layoutBuffer.getValue(2+slot));
        CString rowText = CString.from(layoutBuffer.getValue((flag ? 34 : 18)+slot));
        title.setText(titleText);
        subtitle.setText(subtitleText);
        RowRefresher.refreshRow(row, rowText, true);
        // When row item 1 is hidden, the panel from entry 6 is placed directly below the row.
        if(!((Panel)row.getItem(1)).visible)
        {
            Panel panel = Panel.load(buffer.getValue(6));
            panel.moveTo(panel.left, (short)(row.y + row.height));
            BaseScreen.attach(panel, root);
        }
    }

    public final int getOffset()
    {
        return offset;
    }


    public final void onEnter()
    {
        super.onEnter();
        // holder is loaded once and kept across exits. Only layout is released in onExit.
        if(holder == null)
        {
            holder = ResourceManager.load(2424906);
            layout = ResourceManager.load(819225);
        }
    }

    public final void onExit()
    {
        super.onExit();
        if(layout != null)
        {
            ResourceManager.release(layout);
            layout = null;
        }
    }

    public final void scrollToEnd()
    {
        SelectableCardRow row = SelectableCardRow.fromObject(holder.owner.getValue(9));
        row.activate();
    }

    public SlotHolder layout;
    public byte slot;
    public boolean mirrored;
    public int offset;
}
