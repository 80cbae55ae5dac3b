/**
 * Lays out a row of animated frames, two per active seat, on timer slot 9, and on leaving shows
 * each seat's hole cards. prepare loads ten frame ranges and registers cursorFrame with the
 * timers, and release removes them. onEnter, when idle, lays out the frames and sets state 0,
 * after which each event sets pending action 4. onLeave returns state to -1, empties cursorFrame
 * and updates the seat sections.
 */
public final class ResourceScene extends AbstractState {
  public RangeList[] frames = null;
  public RangeList cursorFrame;

  /**
   * -1 while idle; 0 once the frames have been laid out.
   */
  public byte state = -1;

  private void applyPendingState(){
    switch(state){
      case 0: 
        setPendingAction((byte)4);
        break;
      case 1:  case 2:  case 3:  case 4:  case 5:  case 6:  case 7:  case 8:
      case 9: 
      default:
        break;
    } 
  }

  public final void prepare() {    
    SlotHolder slot = ResourceManager.load(1376298);
    ObjectBuffer data = slot.buffer;    
    
    frames = new RangeList[10];
    for(int i = 0; i < frames.length; i++){
      frames[i] = RangeList.from(data.getValue(175 + i));
    }    
    cursorFrame = new RangeList(10);
    timers.setSlot((byte)9, cursorFrame, 350);
    ResourceManager.release(slot);
  }

  public final void release() {
    if(cursorFrame != null) {
      timers.removeSlot((byte)9);
      cursorFrame = null;
    }
    frames = null;
  }

  private void setStateDelayed(byte newState, int delay) {
    state = newState;
    setDelay(delay);
  }

  private void setStateNow(byte newState) {
    setStateDelayed(newState, -1);
  }

  public final void onEvent(int time, int delta) {
    applyPendingState();
    super.onEvent(time, delta);
  }

  public ResourceScene(PlayerController owner) {
    super(owner);
  }

  public final void onEnter() {
    closeScreen();

    if(state == -1) {
      timers.clearAll();
      handleInput((byte)9);
      setStateNow((byte)0);
    }
  }

  public final byte getKind() {
    return (byte)3;
  }

  public final void onLeave() {
    setStateNow((byte)-1);

    ActorSet actors = screen.actors;
    int seatCount = owner.getSlotCount();

    if(cursorFrame != null) {
      int count = cursorFrame.getChildCount();
      for(int i = 0; i < count; i++) {
        EventHandler entry = cursorFrame.getChild(i);
        cursorFrame.removeChild(entry);
      }
    }

    for(int i = 0; i < seatCount; ++i) {
      byte[] cards = owner.table.getSlot((byte)i).holeCards;
      actors.getSection((byte)i).setCards(cards[0], cards[1]);
    }

    // When behaviour entry 15 is dirty, every busy seat gets the phase change; otherwise only the
    // default section does.
    if(Game.getInstance().getBehaviorTable().getEntry(15).dirty) {
      SlotSet table = owner.table;
      for(int i = 0; i < seatCount; ++i) {
        if(table.getSlot((byte)i).isBusy()) {
          actors.getSection((byte)i).onPhaseChange((byte)0, false);
        }
      }
      return;
    }
    actors.getSection(SlotSet.defaultIndex()).onPhaseChange((byte)0, false);
  }

  public final void readFrom(DataStream buffer) {
    state = buffer.readByte();
  }

  public final void writeTo(DataStream buffer) {
    buffer.writeByte(state);
  }

  public final void handleInput(byte slot) {
    if(slot == 9){
      layoutFrames();
    }
    super.handleInput(slot);
  }
  /**
   * Goes around the table twice starting after the button seat. The first pass uses frames 0 to 4
   * and the second frames 5 to 9, each placed at x = 203 * count, y = 350. With three active seats
   * that is six frames, so the timer runs for 203 * 5 + 350 = 1365.
   */
  private void layoutFrames() {
    final int CELL_SIZE = 203;
    final int START_Y = 350;

    screen.actors.setMode((byte)1);
    SlotSet table = owner.table;

    Item seat = game.button;
    byte startIndex = table.indexOf(seat);

    int count = 0;
    // the second pass uses the frames from index 5 on
    int offset = 0;

    for(int pass = 0; pass < 2; pass++) {
      byte idx;
      do {
        seat = table.getNext(seat);
        idx = table.indexOf(seat);
        if(!seat.isIdle()) {
          int frameIndex = frameIndexFor(idx) + offset;
          cursorFrame.addRange(frames[frameIndex], CELL_SIZE * count, START_Y);
          count++;
        }
      } while(idx != startIndex);
      offset = 5;
    }
    timers.getSlot((byte)9).duration = CELL_SIZE * (count - 1) + START_Y;
    timers.startWithoutCommand((byte)9, (byte)1);
  }

  /**
   * In heads-up play, seat 0 uses frame 2 and any other seat frame 4. Otherwise the seat index is
   * used directly, so it must stay below 5.
   */
  private int frameIndexFor(byte index) {
    int i = index;
    if(Game.getInstance().getGameMode().isHeadsUp()) {
      i = index == 0 ? index + 2 : 4;
    }
    return i;
  }
}
