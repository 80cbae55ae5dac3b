public class MenuScreen extends GameContext3 {
   public ItemMenu chipCounter;
   public Attachment popupPanel;

   /**
    * A subclass createChipCounter may leave chipCounter null, and popupPanel is never set here, so
    * every use is null-checked.
    */
   public final void acquire() {
      super.acquire();
      this.createChipCounter();
      if(this.chipCounter != null) {
         this.chipCounter.open();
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
      if(this.chipCounter != null) {
         this.chipCounter.close();
         this.chipCounter = null;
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

   public void createChipCounter() {
      this.chipCounter = new ItemMenu();
   }

   /**
    * Passes the superclass result through unchanged.
    */
   public boolean handleKey(int keyCode) {
      return !super.handleKey(keyCode)?false:true;
   }

   public void loadItems() {
      super.loadItems();
      if(this.chipCounter != null) {
         this.chipCounter.load();
      }

      if(this.popupPanel != null) {
         this.popupPanel.resolveTarget();
      }

   }

   public void onShow() {
      super.onShow();
      if(this.chipCounter != null) {
         this.chipCounter.attachTo(this.root);
      }

      if(this.popupPanel != null) {
         this.popupPanel.attach(this.root);
         this.popupPanel.setActive(false);
      }

   }

   public final void updateChipCounter() {
      if(this.chipCounter != null) {
         this.chipCounter.updateText();
      }

   }

   public MenuScreen(int typeId, int resourceId) {
      super(typeId, resourceId);
      this.state = 2;
   }
}
