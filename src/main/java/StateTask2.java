public final class StateTask2 extends AbstractState {

	public boolean wasMoved;
	public byte state;
	public Item winner;

	public StateTask2(PlayerController owner) {
		super(owner);
		state = -1;
	}

	public byte getKind() {
		return 6;
	}

	/**
	 * State 0 counts the winner's chips up on its seat, by its chips minus those shown. It then
	 * moves on to state 1, after a 500 delay if the winner is an AI seat. Only state 0 advances, so
	 * onSkip expects state 0 or 1.
	 */
	private void runState() {
		switch (state) {
			case 0:
				SlotSet slots = owner.table;
				ActorSet actors = screen.actors;
				byte seat = slots.indexOf(winner);
				ListPanel label = actors.getSection(seat).getLabel();
				int chips = this.winner.chips;
				int shown = label.getText().parseInt();
				SaveTracker.current().setDurationFor(chips - shown);

				actors.countChips(seat, winner);
				int startDelay = wasMoved ? 500 : 0;
				handleInput((byte)10);
				enter((byte)1, startDelay);
				break;

			case 1:
				setPendingAction((byte) 9);
				break;
		}
	}

	public void onSkip() {
		while (state != 1) {
			runState();
		}
		super.onSkip();
	}

	private void enter(byte next, int delay) {
		this.state = next;
		setDelay(delay);
	}

	private void changeState(byte next) {
		enter(next, -1);
	}

	public void onEvent(int time, int delta) {
		runState();
		super.onEvent(time, delta);
	}

	/**
	 * Runs only from state -1. It takes the seat left in the hand (the first of group 0), shows
	 * its chips when it is not the human's, pays it the last group, and then enters state 0.
	 */
	public void onEnter() {
		owner.skipHand = false;
		SlotSet slots = owner.table;
		ActorSet actors = screen.actors;

		if (state == -1) {
			ObjectList list = new ObjectList();
			slots.collectInto(list, 0);

			winner = list.get(0);

			byte seat = slots.indexOf(winner);
			wasMoved = false;
			if (seat != SlotSet.defaultIndex()) {
				actors.showChips(seat, true, winner.chips);
				wasMoved = true;
			}

			slots.distribute(list, slots.groups - 1);

			list.clear();

			int startDelay = wasMoved ? 250 : 0;
			enter((byte)0, startDelay);
		}
	}

	public void onLeave() {
		ActorSet actors = screen.actors;
		actors.setMarked((byte) -1, false);

		// A delay of -1 goes to setDelay when the task returns to its initial state.
		changeState((byte)-1);
	}

	/**
	 * The winner is stored as its slot index. The field order must match writeTo: state, wasMoved,
	 * then index.
	 */
	public void readFrom(DataStream data) {
		SlotSet slots = game.table;
		state = data.readByte();
		wasMoved = data.readBoolean();
		winner = slots.getSlot(data.readByte());
	}

	public void writeTo(DataStream data) {
		SlotSet slots = game.table;
		data.writeByte(state);
		data.writeBoolean(wasMoved);
		data.writeByte(slots.indexOf(winner));
	}

	public void handleInput(byte value) {
		if (value == 10) {
			screen.pot.commit();
		}
		super.handleInput(value);
	}

}
