public final class PanelLayer extends LockableItem
{
    public final void onEnter() {
        // Hides the chip counter's bar after the base onEnter, then lays the items out with no
        // spacing.
        super.onEnter();
        this.chipCounter.setBarVisible(false);
        this.visibleRows = SpacedRowLayout.layoutRow(this.items, 0);
    }
    
    public PanelLayer(final int typeId, final int resourceId) {
        super(typeId, resourceId);
        // Sets flag bit 0x20 and gives each layer its own controller and attachment.
        this.state |= 0x20;
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }
    
    public final void release() {
        super.release();
    }
}
