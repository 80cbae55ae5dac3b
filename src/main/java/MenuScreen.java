public class MenuScreen extends GameContext3 {
   public ItemMenu grid;
   public Attachment popupPanel;

   /**
    * A subclass createChipCounter may leave chipCounter null, and popupPanel is never set here, so
    * every use is null-checked.
    */
   public final void acquire() {
      super.acquire();
      this.createMenu();
      if(this.grid != null) {
         this.grid.open();
      }

      if(this.popupPanel != null) {
         this.popupPanel.acquireHandle();
      }

   }

   /**
    * The chip counter is closed and cleared. The popup is released but keeps its reference. The device
    * reset runs before the superclass dispose.
    */
   public void release() {
      if(this.grid != null) {
         this.grid.close();
         this.grid = null;
      }

      if(this.popupPanel != null) {
         this.popupPanel.release();
      }

      InputRouter.stopVibration();
      super.release();
   }

   /**
    * Ready only when the superclass is ready and the popup is either absent or acquired.
    */
   public final boolean isReady() {
      boolean popupReady = this.popupPanel == null || this.popupPanel.isAcquired();
      return super.isReady() && popupReady;
   }

   public void createMenu() {
      this.grid = new ItemMenu();
   }

   /**
    * Passes the superclass result through unchanged.
    */
   public boolean handleKey(int keyCode) {
      return !super.handleKey(keyCode)?false:true;
   }

   public void loadItems() {
      super.loadItems();
      if(this.grid != null) {
         this.grid.load();
      }

      if(this.popupPanel != null) {
         this.popupPanel.resolveTarget();
      }

   }

   public void onShow() {
      super.onShow();
      if(this.grid != null) {
         this.grid.select(this.root);
      }

      if(this.popupPanel != null) {
         this.popupPanel.attach(this.root);
         this.popupPanel.setActive(false);
      }

   }

   public final void updateMenu() {
      if(this.grid != null) {
         this.grid.updateText();
      }

   }

   public MenuScreen(int typeId, int resourceId) {
      super(typeId, resourceId);
      this.state = 2;
   }
}
