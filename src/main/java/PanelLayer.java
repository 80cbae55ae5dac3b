public final class PanelLayer extends LockableItem
{
    public final void onEnter() {
        // Hides the layer after the base update, then lays items out from 0.
        super.onEnter();
        this.grid.setSelectedActive(false);
        this.slot = SpacedRowLayout.layoutRow(this.items, 0);
    }
    
    public PanelLayer(final int n, final int n2) {
        super(n, n2);
        // Sets flag bit 0x20 and gives each layer its own controller and attachment.
        this.state |= 0x20;
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }
    
    public final void release() {
        super.release();
    }
}
