/**
 * Steps through intro states 0 to 4, one state per event. It opens screen 13 at state 0, opens
 * screen 15 at state 3 in mode-2 games, and sets pending action 1 at state 4. state is saved and
 * restored through a data stream. On re-entry with a restored state, pending makes the next event
 * replay from 0 up to that state without opening screens.
 */
public final class IntroScene extends AbstractState {
  /**
   * -1 means not started; onLeave sets it back to -1.
   */
  public byte state = -1;
  public boolean pending;

  private void resetViews() {
    screen.actors.setMode((byte)4);
    screen.board.setMode((byte)0);
    screen.pot.reload();

    owner.skipHand = false;
  }

  private void setStateDelayed(byte newState, int delay) {
    state = newState;
    setDelay(delay);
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
          openScreen((byte)13);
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
          openScreen((byte)15);
        }
        setState((byte)4);
        break;

      case 4:    
        setPendingAction((byte)1);
        break;
    }
  }

  /**
   * Replays runState from 0 until state returns to the saved value, calling super.onSkip after
   * each step. A saved 4 stops once state 3 moves on to 4.
   */
  private void drainStates() {
    final byte startState = state;
    setState((byte)0);
  
    while(startState != state) {
      runState();
      super.onSkip();
    }
    pending = false;
  }

  public IntroScene(PlayerController owner) {
    super(owner);
  }

  public final void onEnter() {
    resetViews();

    if(state == -1) {
      setState((byte)0);
    } else {
      pending = true;
    }
  }

  public final void onLeave() {
    state = -1;
  }

  public final byte getKind() {
    return (byte)0;
  }

  public final void onSkip() {
    closeScreen();
    runState();

    if(owner.skipping) {
      pending = true;
    }
    super.onSkip();
  }

  public final void readFrom(DataStream buffer) {
    state = buffer.readByte();
  }

  public final void writeTo(DataStream buffer) {
    buffer.writeByte(state);
  }
}
