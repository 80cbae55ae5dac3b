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
    * Five consecutive slots from index hold the button, label text, highlight, card backs and
    * side panel. The two cards are created once, the second at cardIndex + 4. resetRound must run
    * after the button is loaded.
    */
   public void initViews(int index, int cardIndex) {
      SlotHolder holder = ResourceManager.load(1376298);
      ObjectBuffer buffer = holder.buffer;
      if(this.topButtons == null) {
         this.topButtons = new PlayerSlot(buffer, cardIndex);
      }

      if(this.bottomButtons == null) {
         this.bottomButtons = new PlayerSlot(buffer, cardIndex + 4);
      }

      int textIndex = index + 1;
      this.controller = FrameAnimator.fromObject(buffer.getValue(index));
      int highlightIndex = textIndex + 1;
      TextLayout labelText = TextLayout.from(buffer.getValue(textIndex));
      int backsIndex = highlightIndex + 1;
      this.bottomPanel = Panel.cast(buffer.getValue(highlightIndex));
      int sideIndex = backsIndex + 1;
      this.content = Card.cast(buffer.getValue(backsIndex));
      this.sidePanel = Panel.cast(buffer.getValue(sideIndex));
      this.label = new ListPanel(labelText);
      this.resetRound();
      ResourceManager.release(holder);
   }

   public void init(Item item) {
   }

   public TableSection(byte seat) {
      this.state = seat;
   }

   /**
    * Setting dealer stops showBlindButton from changing frames until resetRound.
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
    * Kind 6 (small blind) selects frame 2; any other kind selects frame 1 (big blind).
    */
   public final void updateHold(byte kind) {
      if(kind == 6) {
         this.setWaiting(false);
      } else {
         this.setWaiting(true);
      }

   }

   public final void setButtonStates(byte first, byte second) {
      this.topButtons.applyAction(first);
      this.bottomButtons.applyAction(second);
   }

   public final void layoutTop(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.topButtons.setAmounts(suits, redRanks, blackRanks);
   }

   public final void layoutBottom(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.bottomButtons.setAmounts(suits, redRanks, blackRanks);
   }

   public final void setWaiting(boolean bigBlind) {
      if(!this.busy) {
         byte frame = 2;
         if(bigBlind) {
            frame = 1;
         }

         this.controller.setFrame(frame);
         this.setControllerEnabled(true);
      }

   }

   /**
    * Phase 4 marks the seat all in, which showAction uses. Only kinds 6 and 7 (the blinds) show a
    * blind button.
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
    * Phase 0 shows the seat's cards face up. Phase 1 shows the card backs, phase 3 hides them,
    * phase 4 turns everything off, and phase 5 resets the round. Other phases do nothing.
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
    * In phase 1 the card backs and their first two children are shown only while not hidden. The
    * cards are off in phases 1 and 2.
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
            ((Panel)this.content).childAt(0).setActive(true);
            ((Panel)this.content).childAt(1).setActive(true);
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
    * Clearing hidden must come before phase 5, so a later phase 1 can show the card backs again.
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
    * Both cards target timer slot 8. When both flash, the second card is set last.
    */
   public final void flashButtons(boolean first, boolean second) {
      TimerWheel timers = Game.getInstance().getTimers();
      if(first) {
         timers.setTarget((byte)8, this.topButtons.getHand());
      }

      if(second) {
         timers.setTarget((byte)8, this.bottomButtons.getHand());
      }

   }

   public void setup() {
   }

   public final void layoutAll(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.layoutTop(suits, redRanks, blackRanks);
      this.layoutBottom(suits, redRanks, blackRanks);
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
