/**
 * Steps through the pots from the last to the first: reset (0), show the pot (1), clear the seats'
 * actions (2), wait for the hands to be revealed (3), find the winners (4), pay them (5), pause
 * (6). When groups reaches 0 it goes to state 7, which switches to 8.
 */
public final class RoundState extends AbstractState
{
	public boolean changed;
	public byte state;
	public ObjectList pending;
	public boolean allDone;

	public RoundState(PlayerController owner)
	{
		super(owner);

		state = -1;
		pending = new ObjectList();
	}

	public final byte getKind()
	{
		return 7;
	}

	public final void begin()
	{
		prepare();

		// A round resumed in state 5 is stepped once first, because the loop below stops at 5.
		if (state == 5)
			tick2();

		while (state != 7 && state != 5 && state != 4)
			tick2();

		super.begin();
	}

	private void enterState(byte next, int delay)
	{
		state = next;

		setLayer(delay);
	}

	private void setState(byte next)
	{
		enterState(next, -1);
	}

	public final void releaseIfIdle()
	{
		owner.buffered = false;
		controller.resetCardFrames();
		allDone = game.isNearEnd();

		// State -1 is set on leaving. It restarts the cycle at 0 instead of resuming.
		if (state == -1)
		{
			if (!allDone)
			{
				sendAction((byte) 21);
			}

			setState((byte) 0);

			InputRouter.stopVibration();

			return;
		}

		owner.setPaused(true);

		begin();
		allDone = owner.levelData.allFlagged();
	}

	public final void tick()
	{
		setState((byte) -1);
	}

	/**
	 * winners must hold at least one seat, since winners.get(0) is read without a check.
	 */
	private void applyResult()
	{
		ActorSet actors = controller.actors;
		SlotSet table = owner.levelData;
		ByteList mask = new ByteList();
		Item first = pending.get(0);
		SpriteFrame main = controller.dimSuitFrames;
		SpriteFrame side = controller.dimBlackRankFrames;
		SpriteFrame extra = controller.dimRedRankFrames;

		mask.copyFrom(first.values);

		// An empty mask is rebuilt once through evaluateHands.
		if (mask.size == 0)
		{
			game.refreshTargets();
			mask.copyFrom(first.values);
		}

		for (int n = 0; n < 5; n++)
		{
			if (mask.get(n) == 0)
				controller.board.setCardFrames(main, extra, side, n);
		}

		for (int n = 0; n < table.slotCount; n++)
		{
			Item seat = table.getSlot((byte) n);

			if (seat.mode == SlotSet.SPARE || seat.mode == SlotSet.TEXT)
				continue;

			boolean isWinner = false;

			for (int k = 0; k < pending.size(); k++)
			{
				if (seat == pending.get(k))
				{
					isWinner = true;
					break;
				}
			}

			TableSection tableSection = actors.getSection((byte) n);
			mask.copyFrom(seat.values);

			// Seats that did not win always get both layouts. Winners get one only where mask entry 5
			// or 6 is zero.
			if (mask.get(5) == 0 || !isWinner)
				tableSection.setFirstCardFrames(main, extra, side);

			if (mask.get(6) == 0 || !isWinner)
				tableSection.setSecondCardFrames(main, extra, side);
		}

		for (int i = 0; i < pending.size(); i++)
		{
			Item seat = pending.get(i);
			byte index = table.indexOf(seat);

			mask.copyFrom(seat.values);

			TableSection tableSection = actors.getSection(index);
			boolean flashFirst = mask.get(5) != 0;
			boolean flashSecond = mask.get(6) != 0;
			tableSection.flashCards(flashFirst, flashSecond);
		}

		// The mask still holds that of the last winner.
		controller.board.flashCards(mask);

		inventory.startSlot((byte) 8, (byte) 1, -73);

		return;
	}

	// ===== INTERNAL HELPERS =====

	private boolean runState()
	{
		ActorSet actors = controller.actors;
		SlotSet table = owner.levelData;
		int seatCount = table.slotCount;

		boolean shouldContinue = false;

		switch (state)
		{
		case 0:
			changed = false;
			actors.setMarked((byte) -1, false);
			actors.setMode((byte) 5);

			// distribute lowers groups, so the cycle ends once every group has been paid out.
			if (table.groups > 0)
			{
				enterState((byte) 1, 600);
			}
			else
			{
				enterState((byte) 7, 1000);
				controller.resetCardFrames();
			}
			break;

		case 1: // show the pot's total
			controller.pot.sendValue(table.rowTotal(table.groups - 1));
			setState((byte) 2);
			break;

		case 2:
			for (int n = 0; n < seatCount; n++)
			{
				table.getSlot((byte) n).resetCurrent();
			}
			setState((byte) 3);
			break;

		case 3: // wait until the hands are revealed
			if (allDone || owner.canSpecial())
				setState((byte) 4);
			break;
		case 4: // find the pot's winners
			allDone = owner.levelData.allFlagged();

			table.collectUnique(pending, table.groups - 1);

			handleInput((byte) 8);
			sendAction((byte) 14);
			setState((byte) 5);
			break;
		case 5: // pay the winners
			if (!owner.paused)
			{
				Item item = null;
				byte seat = -1;
				byte human = SlotSet.defaultIndex();

				for (int n = 0; n < pending.size(); n++)
				{
					item = pending.get(n);
					seat = table.indexOf(item);

					if (seat != human)
					{
						actors.showChips(seat, true, item.count);
						changed = true;
					}
				}

				// Runs before actors.assign, so assign sees the new shares. The item and seat used
				// below are those of the last winner.
				table.distribute(pending, table.groups - 1);

				ListPanel label = actors.getSection(seat).getLabel();
				int chips = item.count;
				int shown = label.getText().parseInt();

				SaveTracker.current().setDurationFor(chips - shown);

				for (int n = 0; n < pending.size(); n++)
				{
					item = pending.get(n);
					seat = table.indexOf(item);

					actors.countChips(seat, item);
				}

				enterState((byte) 6, changed ? 250 : 0);
			}
			else
			{// skipping
				table.distribute(pending, table.groups - 1);

				enterState((byte) 6, 0);
			}

			pending.clear();
			break;
		case 6:
			int delay = changed ? 500 : 0;

			if (!owner.paused)
				handleInput((byte) 10);

			enterState((byte) 0, delay);
			break;
		case 7:
			shouldContinue = true;
			break;

		default:
			break;
		}

		return shouldContinue;
	}

	/**
	 * The record is a state byte, a count byte, the count slot indices, and padding up to
	 * slotCount bytes. It is the same layout writeTo produces.
	 */
	public final void readFrom(DataStream stream)
	{
		SlotSet table = game.table;

		state = stream.readByte();
		byte count = stream.readByte();

		for (byte i = 0; i < count; i++)
		{
			Item seat = table.getSlot(stream.readByte());
			pending.add(seat);
		}

		int seatCount = table.slotCount;

		for (byte i = count; i < seatCount; i++)
			stream.readByte();
	}

	private void tick2()
	{
		if (runState())
			setPendingAction((byte) 8);
	}

	/**
	 * The padding keeps the record at 2 + slotCount bytes while winners fits within slotCount.
	 */
	public final void writeTo(DataStream stream)
	{
		SlotSet table = game.table;
		byte count = (byte) pending.size();

		stream.writeByte(state);
		stream.writeByte(count);

		for (byte i = 0; i < count; i++)
		{
			Item seat = pending.get(i);
			stream.writeByte(table.indexOf(seat));
		}

		int seatCount = table.slotCount;

		for (int j = count; j < seatCount; j++)
		{
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * Advances the state machine by one step before the base class handles the event.
	 */
	public final void onEvent(int time, int delta)
	{
		tick2();
		super.onEvent(time, delta);
	}

	public final void onReset()
	{
		controller.close();
		inventory.stopSlot((byte) 8);
	}

	public final void handleInput(byte slot)
	{
		if (owner.paused)
			inventory.clearAll();

		if (slot == 8)
			applyResult();
		else if (slot == 10)
			controller.pot.commit();

		super.handleInput(slot);
	}
}
