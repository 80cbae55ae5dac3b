public final class IntroScene extends AbstractState {
  public byte state = -1;
  public boolean pending;

  private void enterMenuState() {
    controller.actors.setMode((byte)4);
    controller.board.setMode((byte)0);
    controller.pot.reload();

    owner.buffered = false;
  }

  private void setStateDelayed(byte newState, int delay) {
    state = newState;
    setLayer(delay);
  }
  private void setState(byte newState) {
    setStateDelayed(newState, -1);
  }

  public final void onEvent(int time, int delta) {
    if(pending) {
      drainStates();
    }
    runState();
    super.onEvent(time, delta);
  }

  private void runState() {
    switch(state) {
      case 0:
        if(!pending) {
          sendAction((byte)13);
        }
        setState((byte)1);
        break;

      case 1:        
        setState((byte)2);
        break;

      case 2:
        setState((byte)3);
        break;

      case 3:
        if(Game.getInstance().getGameMode().mode == 2 && !pending){
          sendAction((byte)15);
        }
        setState((byte)4);
        break;

      case 4:    
        setPendingAction((byte)1);
        break;
    }
  }

  private void drainStates() {
    final byte startState = state;
    setState((byte)0);
  
    while(startState != state) {
      runState();
      super.begin();
    }
    pending = false;
  }

  public IntroScene(PlayerController owner) {
    super(owner);
  }

  public final void releaseIfIdle() {
    enterMenuState();

    if(state == -1) {
      setState((byte)0);
    } else {
      pending = true;
    }
  }

  public final void tick() {
    state = -1;
  }

  public final byte getKind() {
    return (byte)0;
  }

  public final void begin() {
    flushController();
    runState();

    if(owner.paused) {
      pending = true;
    }
    super.begin();
  }

  public final void readFrom(DataStream buffer) {
    state = buffer.readByte();
  }

  public final void writeTo(DataStream buffer) {
    buffer.writeByte(state);
  }
}
