/**
 * Adds each onEvent delta to elapsed; once it passes limit, the handler is unregistered and key
 * -90 is sent. onShow registers the handler only when limit is above 0.
 */
public class ScoreBar extends GameContext3 {
   public int elapsed;
   public int limit;

   public void onShow() {
      super.onShow();
      if(this.limit > 0) {
         this.handler.register();
      }

   }

   public final boolean onCommand(int command) {
      return super.onCommand(command);
   }

   public final void onEvent(int time, int delta) {
      this.elapsed += delta;
      if(this.elapsed > this.limit) {
         this.handler.unregister();
         this.handleKey(-90);
      }

   }

   public ScoreBar(int typeId, int resourceId, int limit) {
      super(typeId, resourceId);
      this.limit = limit;
      this.state = 1;
   }
}
