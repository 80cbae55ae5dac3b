public final class StateTask2 extends AbstractState {

	public boolean wasMoved;
	public byte state;
	public Item unit;

	public StateTask2(PlayerController unit) {
		super(unit);
		state = -1;
	}

	public byte getKind() {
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
				SlotSet slots = owner.levelData;
				ActorSet actors = controller.records;
				byte idx = slots.indexOf(unit);
				ListPanel seat = actors.getSection(idx).getLabel();
				int points = this.unit.count;
				int total = seat.getText().parseInt();
				SaveTracker.current().setIntervalFor(points - total);

				actors.assign(idx, unit);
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
	 * Runs only from state -1. It takes the first collected unit, moves it when it is not the
	 * human's, restores the list at the last slot, and then enters state 0.
	 */
	public void releaseIfIdle() {
		owner.buffered = false;
		SlotSet slots = owner.levelData;
		ActorSet actors = controller.records;

		if (state == -1) {
			ObjectList list = new ObjectList();
			slots.collectInto(list, 0);

			unit = list.get(0);

			byte idx = slots.indexOf(unit);
			wasMoved = false;
			if (idx != SlotSet.defaultIndex()) {
				actors.setActor(idx, true, unit.count);
				wasMoved = true;
			}

			slots.distribute(list, slots.groups - 1);

			list.clear();

			int startDelay = wasMoved ? 250 : 0;
			enter((byte)0, startDelay);
		}
	}

	public void tick() {
		GameScreen owner = controller;
		ActorSet actors = owner.records;
		actors.setMarked((byte) -1, false);

		// A delay of -1 goes to setLayer when the task returns to its initial state.
		changeState((byte)-1);
	}

	/**
	 * The unit is stored as its slot index. The field order must match save: state, wasMoved, then
	 * index.
	 */
	public void readFrom(DataStream data) {
		SlotSet slots = game.table;
		state = data.readByte();
		wasMoved = data.readBoolean();
		unit = slots.getSlot(data.readByte());
	}

	public void writeTo(DataStream data) {
		SlotSet slots = game.table;
		data.writeByte(state);
		data.writeBoolean(wasMoved);
		data.writeByte(slots.indexOf(unit));
	}

	public void handleInput(byte value) {
		if (value == 10) {
			controller.panel.commit();
		}
		super.handleInput(value);
	}

}
