public class TableSection extends Panel {
   public Card cardBacks;
   public Panel sidePanel;
   public FrameAnimator button;
   public Panel highlight;
   public ListPanel label;
   public PlayerSlot firstCard;
   public PlayerSlot secondCard;
   public boolean allIn;
   public byte seat;
   public boolean dealer;
   public boolean hidden;

   /**
    * Only drops references; the subclass release calls this last.
    */
   public void release() {
      this.label = null;
      this.firstCard = null;
      this.secondCard = null;
   }

   /**
    * Five consecutive slots from index hold the button, label text, highlight, card backs and
    * side panel. The two cards are created once, the second at cardIndex + 4. resetRound must run
    * after the button is loaded.
    */
   public void initViews(int index, int cardIndex) {
      SlotHolder holder = ResourceManager.load(1376298);
      ObjectBuffer buffer = holder.buffer;
      if(this.firstCard == null) {
         this.firstCard = new PlayerSlot(buffer, cardIndex);
      }

      if(this.secondCard == null) {
         this.secondCard = new PlayerSlot(buffer, cardIndex + 4);
      }

      int textIndex = index + 1;
      this.button = FrameAnimator.fromObject(buffer.getValue(index));
      int highlightIndex = textIndex + 1;
      TextLayout labelText = TextLayout.from(buffer.getValue(textIndex));
      int backsIndex = highlightIndex + 1;
      this.highlight = Panel.cast(buffer.getValue(highlightIndex));
      int sideIndex = backsIndex + 1;
      this.cardBacks = Card.cast(buffer.getValue(backsIndex));
      this.sidePanel = Panel.cast(buffer.getValue(sideIndex));
      this.label = new ListPanel(labelText);
      this.resetRound();
      ResourceManager.release(holder);
   }

   public void countChips(Item item) {
   }

   public TableSection(byte seat) {
      this.seat = seat;
   }

   /**
    * Setting dealer stops showBlindButton from changing frames until resetRound.
    */
   public final void showDealerButton() {
      this.dealer = true;
      this.button.setFrame(0);
      this.setButtonVisible(true);
   }

   public final void setButtonVisible(boolean enabled) {
      this.button.setVisible(enabled);
   }

   /**
    * Kind 6 (small blind) selects frame 2; any other kind selects frame 1 (big blind).
    */
   public final void showBlind(byte kind) {
      if(kind == 6) {
         this.showBlindButton(false);
      } else {
         this.showBlindButton(true);
      }

   }

   public final void setCards(byte first, byte second) {
      this.firstCard.setCard(first);
      this.secondCard.setCard(second);
   }

   public final void setFirstCardFrames(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.firstCard.setFrames(suits, redRanks, blackRanks);
   }

   public final void setSecondCardFrames(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.secondCard.setFrames(suits, redRanks, blackRanks);
   }

   public final void showBlindButton(boolean bigBlind) {
      if(!this.dealer) {
         byte frame = 2;
         if(bigBlind) {
            frame = 1;
         }

         this.button.setFrame(frame);
         this.setButtonVisible(true);
      }

   }

   /**
    * Phase 4 marks the seat all in, which showAction uses. Only kinds 6 and 7 (the blinds) show a
    * blind button.
    */
   public void onAction(byte phase, Action action) {
      if(phase == 4) {
         this.allIn = true;
      }

      byte kind = action.kind;
      if(kind == 6 || kind == 7) {
         this.showBlind(kind);
      }

   }

   /**
    * Phase 0 shows the seat's cards face up. Phase 1 shows the card backs, phase 3 hides them,
    * phase 4 turns everything off, and phase 5 resets the round. Other phases do nothing.
    */
   public void onPhaseChange(byte phase, boolean immediate) {
      switch(phase) {
      case 0:
         Item item = Config.current().table.getSlot(this.seat);
         this.setCards(item.holeCards[0], item.holeCards[1]);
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
         this.cardBacks.setActive(false);
         this.firstCard.setActive(true);
         this.secondCard.setActive(true);
         return;
      case 1:
         if(!this.hidden) {
            this.cardBacks.setActive(true);
            ((Panel)this.cardBacks).childAt(0).setActive(true);
            ((Panel)this.cardBacks).childAt(1).setActive(true);
         }

         this.firstCard.setActive(false);
         this.secondCard.setActive(false);
         return;
      case 2:
         this.cardBacks.setActive(false);
         this.firstCard.setActive(false);
         this.secondCard.setActive(false);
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
   public final void flashCards(boolean first, boolean second) {
      TimerWheel timers = Game.getInstance().getTimers();
      if(first) {
         timers.setTarget((byte)8, this.firstCard.getFace());
      }

      if(second) {
         timers.setTarget((byte)8, this.secondCard.getFace());
      }

   }

   public void setup() {
   }

   public final void setCardFrames(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
      this.setFirstCardFrames(suits, redRanks, blackRanks);
      this.setSecondCardFrames(suits, redRanks, blackRanks);
   }

   public final void showHighlight() {
      this.setHighlightVisible(true);
   }

   public final void setHighlightVisible(boolean enabled) {
      this.highlight.setActive(enabled);
   }

   public ListPanel getLabel() {
      return this.label;
   }

   public void resetRound() {
      this.allIn = false;
      this.dealer = false;
      this.setButtonVisible(false);
   }

   /**
    * hidden stays set until reset().
    */
   public void hide() {
      this.cardBacks.setActive(false);
      this.hidden = true;
   }
}
