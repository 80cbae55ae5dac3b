public final class StateTask2 extends AbstractState {

	public boolean wasMoved;
	public byte state;
	public Unit unit;

	public StateTask2(PlayerController unit) {
		super(unit);
		state = -1;
	}

	public byte getPriority() {
		return 6;
	}

	/**
	 * State 0 credits the scoreboard with the unit's points minus the seat total and places the
	 * unit. It then moves on to state 1, after a 500 delay if the unit was moved. Only state 0
	 * advances, so begin expects state 0 or 1.
	 */
	private void runState() {
		switch (state) {
			case 0:
				SlotSet slots = board.slots;
				ActorSet actors = controller.actors;
				byte idx = slots.indexOf(unit);
				Seat seat = actors.get(idx).getSeat();
				int points = this.unit.points;
				int total = seat.getAccount().getTotal();
				Scoreboard.getInstance().add(points - total);

				actors.place(idx, unit);
				int startDelay = wasMoved ? 500 : 0;
				handleInput((byte)10);
				enter((byte)1, startDelay);
				break;

			case 1:
				setPendingAction((byte) 9);
				break;
		}
	}

	public void begin() {
		while (state != 1) {
			runState();
		}
		super.begin();
	}

	private void enter(byte state, int startDelay) {
		this.state = state;
		setLayer(startDelay);
	}

	private void changeState(byte state) {
		enter(state, -1);
	}

	public void onEvent(int player, int index) {
		runState();
		super.onEvent(player, index);
	}

	/**
	 * Runs only from state -1. It takes the first collected unit, moves it when it has a valid
	 * index, restores the list at the last slot, and then enters state 0.
	 */
	public void releaseIfIdle() {
		board.busy = false;
		SlotSet slots = board.slots;
		ActorSet actors = controller.actors;

		if (state == -1) {
			ObjectList list = new ObjectList();
			slots.collect(list, 0);

			unit = list.get(0);

			byte idx = slots.indexOf(unit);
			if (idx != SlotSet.invalidIndex()) {
				actors.move(idx, true, unit.points, true);
				wasMoved = true;
			}

			slots.restore(list, slots.count - 1);

			list.clear();

			int startDelay = wasMoved ? 250 : 0;
			enter((byte)0, startDelay);
		}
	}

	public void tick() {
		PlayerController owner = controller;
		ActorSet actors = owner.actors;
		actors.reset();

		// A delay of -1 goes to setLayer when the task returns to its initial state.
		changeState((byte)-1);
	}

	/**
	 * The unit is stored as its slot index. The field order must match save: state, wasMoved, then
	 * index.
	 */
	public void load(DataStream data) {
		SlotSet slots = DataStream.slotSet;
		state = data.readByte();
		wasMoved = data.readBoolean();
		unit = slots.getUnit(data.readByte());
	}

	public void save(DataStream data) {
		SlotSet slots = DataStream.slotSet;
		data.writeByte(state);
		data.writeBoolean(wasMoved);
		data.writeByte(slots.indexOf(unit));
	}

	public void handleInput(byte value) {
		if (value == 10) {
			controller.states.advance();
		}
		super.handleInput(value);
	}

}
