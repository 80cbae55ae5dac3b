public final class ResourceScene extends AbstractState {
  public Frame[] frames = null;
  public Frame cursorFrame;

  /**
   * -1 while idle; 0 once the frames have been laid out.
   */
  public byte state = -1;

  private void applyPendingState(){
    switch(state){
      case 0: 
        switchScene((byte)4);
        break;
      case 1:  case 2:  case 3:  case 4:  case 5:  case 6:  case 7:  case 8:
      case 9: 
      default:
        break;
    } 
  }

  public final void enter() {    
    SlotHolder slot = ResourceManager.load(1376298);
    ObjectBuffer data = slot.data;    
    
    frames = new Frame[10];
    for(int i = 0; i < frames.length; i++){
      frames[i] = Frame.fromObject(data.getObject(175 + i));
    }    
    cursorFrame = new Frame(10);
    game.addLayer((byte)9, cursorFrame, 350);
    ResourceManager.release(slot);
  }

  public final void exit() {
    if(cursorFrame != null) {
      game.removeLayer((byte)9);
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

  public final void onEvent(int event, int index) {
    applyPendingState();
    super.onEvent(event, index);
  }

  public ResourceScene(PlayerController controller) {
    super(controller);
  }

  public final void releaseIfIdle() {
    controller.flushController();

    if(state == -1) {
      session.reset();
      handleInput((byte)9);
      setStateNow((byte)0);
    }
  }

  public final byte getKind() {
    return (byte)3;
  }

  public final void tick() {
    setStateNow((byte)-1);

    ActorSet actors = controller.actorSet;
    int numSlots = owner.getLevelIndex();

    if(cursorFrame != null) {
      int count = cursorFrame.getChildCount();
      for(int i = 0; i < count; i++) {
        EventHandler entry = cursorFrame.getChild(i);
        cursorFrame.removeChild(entry);
      }
    }

    for(int i = 0; i < numSlots; ++i) {
      byte[] coords = owner.levelData.get((byte)i).coords;
      actors.getActor((byte)i).setPosition(coords[0], coords[1]);
    }

    if(Game.getInstance().getInput().get(15).enabled) {
      SlotSet set = owner.levelData;
      for(int i = 0; i < numSlots; ++i) {
        if(set.get((byte)i).isActive()) {
          actors.getActor((byte)i).setFlag((byte)0, false);
        }
      }
      return;
    }
    actors.getActor(SlotSet.getLocalIndex()).setFlag((byte)0, false);
  }

  public final void readState(StateStream buffer) {
    state = buffer.readByte();
  }

  public final void writeState(StateStream buffer) {
    buffer.writeByte(state);
  }

  public final void handleInput(byte action) {
    if(action == 9){
      layoutFrames();
    }
    super.handleInput(action);
  }
  private void layoutFrames() {
    final int CELL_SIZE = 203;
    final int START_Y = 350;

    controller.actorSet.setMode((byte)1);
    SlotSet levelData = owner.levelData;

    SlotNode start = session.current;
    byte startIndex = levelData.indexOf(start);

    int count = 0;
    // the second pass uses the frames from index 5 on
    int offset = 0;

    for(int pass = 0; pass < 2; pass++) {
      byte idx;
      do {
        start = levelData.next(start);
        idx = levelData.indexOf(start);
        if(!start.isHidden()) {
          int frameIndex = frameIndexFor(idx) + offset;
          cursorFrame.addChild(frames[frameIndex], CELL_SIZE * count, START_Y);
          count++;
        }
      } while(idx != startIndex);
      offset = 5;
    }
    game.getLayer((byte)9).extent = CELL_SIZE * (count - 1) + START_Y;
    game.setLayerState((byte)9, (byte)1);
  }

  private int frameIndexFor(byte index) {
    int i = index;
    if(Game.getInstance().getCamera().isAltMode()) {
      i = index == 0 ? index + 2 : 4;
    }
    return i;
  }
}
