public class MenuScreen extends GameContext3 {
   public ItemMenu overlay;
   public Attachment attachment;

   /**
    * A subclass createMenu may leave overlay null, and attachment is set only by the subclasses
    * that have one, so every use is null-checked.
    */
   public final void acquire() {
      super.acquire();
      this.createMenu();
      if(this.overlay != null) {
         this.overlay.open();
      }

      if(this.attachment != null) {
         this.attachment.acquireHandle();
      }

   }

   /**
    * The overlay is closed and cleared. The attachment is released but keeps its reference. The
    * device reset runs before the superclass release.
    */
   public void release() {
      if(this.overlay != null) {
         this.overlay.close();
         this.overlay = null;
      }

      if(this.attachment != null) {
         this.attachment.release();
      }

      InputRouter.resetDevice();
      super.release();
   }

   /**
    * Ready only when the superclass is ready and the attachment is either absent or acquired.
    */
   public final boolean isReady() {
      boolean popupReady = this.attachment == null || this.attachment.isAcquired();
      return super.isReady() && popupReady;
   }

   public void createMenu() {
      this.overlay = new ItemMenu();
   }

   /**
    * Passes the superclass result through unchanged.
    */
   public boolean handleKey(int keyCode) {
      return !super.handleKey(keyCode)?false:true;
   }

   public void loadItems() {
      super.loadItems();
      if(this.overlay != null) {
         this.overlay.load();
      }

      if(this.attachment != null) {
         this.attachment.resolveTarget();
      }

   }

   public void onShow() {
      super.onShow();
      if(this.overlay != null) {
         this.overlay.select(this.root);
      }

      if(this.attachment != null) {
         this.attachment.attach(this.root);
         this.attachment.setActive(false);
      }

   }

   public final void updateMenu() {
      if(this.overlay != null) {
         this.overlay.updateText();
      }

   }

   public MenuScreen(int id, int mode) {
      super(id, mode);
      this.state = (byte)2;
   }
}
