public final class PanelLayer extends LockableItem
{
    public final void onUpdate() {
        // Hides the layer after the base update, then lays items out from 0.
        super.onUpdate();
        this.layer.setVisible(false);
        this.slot = SpacedRowLayout.layoutRow(this.items, 0);
    }
    
    public PanelLayer(final int n, final int n2) {
        super(n, n2);
        // Sets flag bit 0x20 and gives each layer its own controller and attachment.
        this.flags |= 0x20;
        this.controller = new PopupController();
        this.attachment = new Attachment();
    }
    
    public final void release() {
        super.release();
    }
}
