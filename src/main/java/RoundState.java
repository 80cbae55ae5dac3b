/**
 * Steps through the pots from the last to the first: reset (0), show the pot (1), clear the seats'
 * actions (2), wait for the hands to be revealed (3), find the winners (4), pay them (5), pause
 * (6). When groups reaches 0 it goes to state 7, which switches to 8.
 */
public final class RoundState extends AbstractState
{
	public boolean changed;
	public byte state;
	public ObjectList winners;
	public boolean allDone;

	public RoundState(PlayerController owner)
	{
		super(owner);

		state = -1;
		winners = new ObjectList();
	}

	public final byte getKind()
	{
		return 7;
	}

	public final void onSkip()
	{
		prepare();

		// A round resumed in state 5 is stepped once first, because the loop below stops at 5.
		if (state == 5)
			step();

		while (state != 7 && state != 5 && state != 4)
			step();

		super.onSkip();
	}

	private void enterState(byte next, int delay)
	{
		state = next;

		setDelay(delay);
	}

	private void setState(byte next)
	{
		enterState(next, -1);
	}

	public final void onEnter()
	{
		owner.skipHand = false;
		screen.resetCardFrames();
		allDone = game.isNearEnd();

		// State -1 is set on leaving. It restarts the cycle at 0 instead of resuming.
		if (state == -1)
		{
			if (!allDone)
			{
				openScreen((byte) 21);
			}

			setState((byte) 0);

			InputRouter.stopVibration();

			return;
		}

		owner.setSkipping(true);

		onSkip();
		allDone = owner.table.allFlagged();
	}

	public final void onLeave()
	{
		setState((byte) -1);
	}

	/**
	 * winners must hold at least one seat, since winners.get(0) is read without a check.
	 */
	private void applyResult()
	{
		ActorSet actors = screen.actors;
		SlotSet table = owner.table;
		ByteList mask = new ByteList();
		Item first = winners.get(0);
		SpriteFrame main = screen.dimSuitFrames;
		SpriteFrame side = screen.dimBlackRankFrames;
		SpriteFrame extra = screen.dimRedRankFrames;

		mask.copyFrom(first.bestCards);

		// An empty mask is rebuilt once through evaluateHands.
		if (mask.size == 0)
		{
			game.evaluateHands();
			mask.copyFrom(first.bestCards);
		}

		for (int n = 0; n < 5; n++)
		{
			if (mask.get(n) == 0)
				screen.board.setCardFrames(main, extra, side, n);
		}

		for (int n = 0; n < table.slotCount; n++)
		{
			Item seat = table.getSlot((byte) n);

			if (seat.mode == SlotSet.OUT || seat.mode == SlotSet.FOLDED)
				continue;

			boolean isWinner = false;

			for (int k = 0; k < winners.size(); k++)
			{
				if (seat == winners.get(k))
				{
					isWinner = true;
					break;
				}
			}

			TableSection tableSection = actors.getSection((byte) n);
			mask.copyFrom(seat.bestCards);

			// Seats that did not win always get both layouts. Winners get one only where mask entry 5
			// or 6 is zero.
			if (mask.get(5) == 0 || !isWinner)
				tableSection.setFirstCardFrames(main, extra, side);

			if (mask.get(6) == 0 || !isWinner)
				tableSection.setSecondCardFrames(main, extra, side);
		}

		for (int i = 0; i < winners.size(); i++)
		{
			Item seat = winners.get(i);
			byte index = table.indexOf(seat);

			mask.copyFrom(seat.bestCards);

			TableSection tableSection = actors.getSection(index);
			boolean flashFirst = mask.get(5) != 0;
			boolean flashSecond = mask.get(6) != 0;
			tableSection.flashCards(flashFirst, flashSecond);
		}

		// The mask still holds that of the last winner.
		screen.board.flashCards(mask);

		timers.startSlot((byte) 8, (byte) 1, -73);

		return;
	}

	// ===== INTERNAL HELPERS =====

	private boolean runState()
	{
		ActorSet actors = screen.actors;
		SlotSet table = owner.table;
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
				screen.resetCardFrames();
			}
			break;

		case 1: // show the pot's total
			screen.pot.sendValue(table.rowTotal(table.groups - 1));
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
			if (allDone || owner.stepReveal())
				setState((byte) 4);
			break;
		case 4: // find the pot's winners
			allDone = owner.table.allFlagged();

			table.collectUnique(winners, table.groups - 1);

			handleInput((byte) 8);
			openScreen((byte) 14);
			setState((byte) 5);
			break;
		case 5: // pay the winners
			if (!owner.skipping)
			{
				Item item = null;
				byte seat = -1;
				byte human = SlotSet.defaultIndex();

				for (int n = 0; n < winners.size(); n++)
				{
					item = winners.get(n);
					seat = table.indexOf(item);

					if (seat != human)
					{
						actors.showChips(seat, true, item.chips);
						changed = true;
					}
				}

				// Runs before actors.assign, so assign sees the new shares. The item and seat used
				// below are those of the last winner.
				table.distribute(winners, table.groups - 1);

				ListPanel label = actors.getSection(seat).getLabel();
				int chips = item.chips;
				int shown = label.getText().parseInt();

				SaveTracker.current().setDurationFor(chips - shown);

				for (int n = 0; n < winners.size(); n++)
				{
					item = winners.get(n);
					seat = table.indexOf(item);

					actors.countChips(seat, item);
				}

				enterState((byte) 6, changed ? 250 : 0);
			}
			else
			{// skipping
				table.distribute(winners, table.groups - 1);

				enterState((byte) 6, 0);
			}

			winners.clear();
			break;
		case 6:
			int delay = changed ? 500 : 0;

			if (!owner.skipping)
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
			winners.add(seat);
		}

		int seatCount = table.slotCount;

		for (byte i = count; i < seatCount; i++)
			stream.readByte();
	}

	private void step()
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
		byte count = (byte) winners.size();

		stream.writeByte(state);
		stream.writeByte(count);

		for (byte i = 0; i < count; i++)
		{
			Item seat = winners.get(i);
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
		step();
		super.onEvent(time, delta);
	}

	public final void onReset()
	{
		screen.close();
		timers.stopSlot((byte) 8);
	}

	public final void handleInput(byte slot)
	{
		if (owner.skipping)
			timers.clearAll();

		if (slot == 8)
			applyResult();
		else if (slot == 10)
			screen.pot.commit();

		super.handleInput(slot);
	}
}
