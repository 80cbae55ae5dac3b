public class TableSection extends Panel {
   public Card content;
   public Panel sidePanel;
   public FrameAnimator controller;
   public Panel bottomPanel;
   public ListPanel label;
   public PlayerSlot topButtons;
   public PlayerSlot bottomButtons;
   public boolean finished;
   public byte state;
   public boolean busy;
   public boolean hidden;

   /**
    * Only drops references; the subclass release calls this last.
    */
   public void release() {
      this.label = null;
      this.topButtons = null;
      this.bottomButtons = null;
   }

   /**
    * Five consecutive slots from index hold the controller, label text, bottom panel, content and
    * side panel. Button rows are created once, with the bottom row at buttonIndex + 4. resetRound
    * must run after the controller is loaded.
    */
   public void initViews(int index, int buttonIndex) {
      SlotHolder holder = ResourceManager.load(1376298);
      ObjectBuffer buffer = holder.owner;
      if(this.topButtons == null) {
         this.topButtons = new PlayerSlot(buffer, buttonIndex);
      }

      if(this.bottomButtons == null) {
         this.bottomButtons = new PlayerSlot(buffer, buttonIndex + 4);
      }

      int textIndex = index + 1;
      this.controller = FrameAnimator.fromObject(buffer.getValue(index));
      int bottomIndex = textIndex + 1;
      TextLayout labelText = TextLayout.from(buffer.getValue(textIndex));
      int contentIndex = bottomIndex + 1;
      this.bottomPanel = Panel.cast(buffer.getValue(bottomIndex));
      int sideIndex = contentIndex + 1;
      this.content = Card.cast(buffer.getValue(contentIndex));
      this.sidePanel = Panel.cast(buffer.getValue(sideIndex));
      this.label = new ListPanel(labelText);
      this.resetRound();
      ResourceManager.release(holder);
   }

   public void init(Item item) {
   }

   public TableSection(byte state) {
      this.state = state;
   }

   /**
    * Setting busy stops setWaiting from changing frames until resetRound.
    */
   public final void start() {
      this.busy = true;
      this.controller.setFrame(0);
      this.setControllerEnabled(true);
   }

   public final void setControllerEnabled(boolean enabled) {
      this.controller.setVisible(enabled);
   }

   /**
    * Kind 6 selects frame 2; any other kind selects frame 1.
    */
   public final void updateHold(byte kind) {
      if(kind == 6) {
         this.setWaiting(false);
      } else {
         this.setWaiting(true);
      }

   }

   public final void setButtonStates(byte top, byte bottom) {
      this.topButtons.applyAction(top);
      this.bottomButtons.applyAction(bottom);
   }

   public final void layoutTop(SpriteFrame first, SpriteFrame second, SpriteFrame third) {
      this.topButtons.setAmounts(first, second, third);
   }

   public final void layoutBottom(SpriteFrame first, SpriteFrame second, SpriteFrame third) {
      this.bottomButtons.setAmounts(first, second, third);
   }

   public final void setWaiting(boolean waiting) {
      if(!this.busy) {
         byte frame = 2;
         if(waiting) {
            frame = 1;
         }

         this.controller.setFrame(frame);
         this.setControllerEnabled(true);
      }

   }

   /**
    * Phase 4 marks the seat finished, which showAction uses. Only kinds 6 and 7 update the hold.
    */
   public void onAction(byte phase, Action action) {
      if(phase == 4) {
         this.finished = true;
      }

      byte kind = action.kind;
      if(kind == 6 || kind == 7) {
         this.updateHold(kind);
      }

   }

   /**
    * Phase 0 plays the seat's item and shows the buttons. Phase 1 shows the content, phase 3 hides
    * it, phase 4 turns everything off, and phase 5 resets the round. Other phases do nothing.
    */
   public void onPhaseChange(byte phase, boolean immediate) {
      switch(phase) {
      case 0:
         Item item = Config.current().table.getSlot(this.state);
         this.setButtonStates(item.counters[0], item.counters[1]);
         this.setPhase((byte)0);
         if(!immediate) {
            return;
         }
         break;
      case 1:
         this.setPhase((byte)1);
         return;
      case 3:
         this.hide();
         return;
      case 4:
         this.setPhase((byte)2);
         return;
      case 5:
         this.resetRound();
         break;
      default:
         break;
      }

   }

   /**
    * In phase 1 the content and its first two children are shown only while not hidden. The
    * buttons are off in phases 1 and 2.
    */
   public final void setPhase(byte phase) {
      switch(phase) {
      case 0:
         this.content.setActive(false);
         this.topButtons.setActive(true);
         this.bottomButtons.setActive(true);
         return;
      case 1:
         if(!this.hidden) {
            this.content.setActive(true);
            Panel contentPanel = (Panel)this.content;
            contentPanel.childAt(0).setActive(true);
            contentPanel = (Panel)this.content;
            contentPanel.childAt(1).setActive(true);
         }

         this.topButtons.setActive(false);
         this.bottomButtons.setActive(false);
         return;
      case 2:
         this.content.setActive(false);
         this.topButtons.setActive(false);
         this.bottomButtons.setActive(false);
      }

   }

   /**
    * Clearing hidden must come before phase 5, so a later phase 1 can show the content again.
    */
   public void reset() {
      this.hidden = false;
      this.onPhaseChange((byte)5, false);
   }

   public final void showNumber(int value) {
      CString text = new CString(value);
      this.label.setText(text);
   }

   /**
    * Both rows target timer slot 8. When both flash, the bottom row is set last.
    */
   public final void flashButtons(boolean top, boolean bottom) {
      TimerWheel timers = Game.getInstance().getScore();
      if(top) {
         timers.setTarget((byte)8, this.topButtons.getHand());
      }

      if(bottom) {
         timers.setTarget((byte)8, this.bottomButtons.getHand());
      }

   }

   public void setup() {
   }

   public final void layoutAll(SpriteFrame first, SpriteFrame second, SpriteFrame third) {
      this.layoutTop(first, second, third);
      this.layoutBottom(first, second, third);
   }

   public final void lock() {
      this.setBottomEnabled(true);
   }

   public final void setBottomEnabled(boolean enabled) {
      this.bottomPanel.setActive(enabled);
   }

   public ListPanel getLabel() {
      return this.label;
   }

   public void resetRound() {
      this.finished = false;
      this.busy = false;
      this.setControllerEnabled(false);
   }

   /**
    * hidden stays set until reset().
    */
   public void hide() {
      this.content.setActive(false);
      this.hidden = true;
   }
}
