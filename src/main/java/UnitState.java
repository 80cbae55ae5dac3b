public abstract class UnitState
{
	public int currentBet;
	public ArrayState table;
	public ObjectList busted = new ObjectList();
	public Item player;
	public Item prev;
	public Item button;
	public Item lastToAct;
	public Item pending;
	public Item last;
	public int code;
	public Item[] slots = null;
	public boolean bettingOver;
	public int fullBet;
	public int minRaise;

	/**
	 * Reads fields in exactly the order serialize writes them. table must be set and slots
	 * allocated first, since slots are filled in place.
	 */
	public void deserialize(DataStream stream)
	{
		this.bettingOver = stream.readBoolean();
		this.minRaise = stream.readInt();
		this.player = this.table.getSlot(stream.readByte());
		this.lastToAct = this.table.getSlot(stream.readByte());
		this.last = this.table.getSlot(stream.readByte());
		this.button = this.table.getSlot(stream.readByte());
		this.prev = this.table.getSlot(stream.readByte());
		this.fullBet = stream.readInt();
		this.code = stream.readInt();
		this.currentBet = stream.readInt();
		// Items are stored as table indices.
		int listSize = stream.readByte();
		this.busted.clear();

		int i;
		for (i = 0; i < listSize; ++i)
		{
			this.busted.add(this.table.getSlot(stream.readByte()));
		}

		int slotCount = this.table.slotCount;

		// skip the padding that fills the list up to the slot count
		for (i = listSize; i < slotCount; ++i)
		{
			stream.readByte();
		}

		for (i = 0; i < slotCount; ++i)
		{
			this.slots[i] = this.table.getSlot(stream.readByte());
		}

		this.pending = this.table.getSlot(stream.readByte());
	}

	public void serialize(DataStream stream)
	{
		stream.writeBoolean(this.bettingOver);
		stream.writeInt(this.minRaise);
		stream.writeByte(this.table.indexOf(this.player));
		stream.writeByte(this.table.indexOf(this.lastToAct));
		stream.writeByte(this.table.indexOf(this.last));
		stream.writeByte(this.table.indexOf(this.button));
		stream.writeByte(this.table.indexOf(this.prev));
		stream.writeInt(this.fullBet);
		stream.writeInt(this.code);
		stream.writeInt(this.currentBet);
		int listSize = this.busted.size();
		stream.writeByte((byte)listSize);

		int i;
		for (i = 0; i < listSize; ++i)
		{
			stream.writeByte(this.table.indexOf(this.busted.get(i)));
		}

		int slotCount = this.table.slotCount;

		// Pads so deserialize finds the slots at a fixed offset.
		for (i = listSize; i < slotCount; ++i)
		{
			stream.writeByte((byte)0);
		}

		for (i = 0; i < slotCount; ++i)
		{
			stream.writeByte(this.table.indexOf(this.slots[i]));
		}

		stream.writeByte(this.table.indexOf(this.pending));
	}

	public void restart()
	{
		this.slots = new Item[this.table.slotCount];
	}

	public void setup()
	{
		int slotCount = this.table.slotCount;

		for (int i = 0; i < slotCount; ++i)
		{
			this.slots[i] = null;
		}

		this.pending = null;
	}

	/**
	 * True while the betting goes on: more than one seat can act (mode 1), or the one seat that
	 * can act has put in less than the most any seat put in.
	 */
	public final boolean isBettingOpen()
	{
		boolean open = false;
		if (this.table.countKind(SlotSet.ACTIVE) > 1)
		{
			open = true;
		}
		else
		{
			int slotCount = this.table.slotCount;

			for (byte i = 0; i < slotCount; ++i)
			{
				if (this.table.getSlot(i).mode == SlotSet.ACTIVE)
				{
					if (this.table.getBet(i) < this.table.maxBet())
					{
						open = true;
					}
					break;
				}
			}
		}

		return open;
	}

	/**
	 * True when at most one slot is still in the hand (isBusy); stops at the second.
	 */
	public final boolean allPlayed()
	{
		int remaining = 0;
		int slotCount = this.table.slotCount;

		for (byte i = 0; i < slotCount; ++i)
		{
			if (this.table.getSlot(i).isBusy())
			{
				++remaining;
				if (remaining > 1)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * True when exactly one seat is left in the hand: neither out (mode 0) nor folded (mode 2).
	 */
	public final boolean isOneLeft()
	{
		int out = this.table.countKind(SlotSet.OUT);
		int folded = this.table.countKind(SlotSet.FOLDED);
		return this.table.slotCount - out - folded == 1;
	}

	/**
	 * Slots still in the hand: active (kind 1) or all in (kind 4).
	 */
	public final int countInHand()
	{
		return this.table.countKind(SlotSet.ACTIVE) + this.table.countKind(SlotSet.ALL_IN);
	}

	public final Item findNextUnit()
	{
		Item unit;
		// Walks forward from player to the first unit in state 1; if there is none, the walk stops
		// at player and returns it.
		for (unit = this.table.getNext(this.player); unit.mode != SlotSet.ACTIVE && unit != this.player; unit = this.table.getNext(unit));

		return unit;
	}

	public final Item findPrevUnit()
	{
		Item unit;
		// Same walk, backwards.
		for (unit = this.table.getPrevious(this.player); unit.mode != SlotSet.ACTIVE && unit != this.player; unit = this.table.getPrevious(unit));

		return unit;
	}

	public final Item findNextTarget()
	{
		Item target;
		// Starts at this turn's slot, or after the button if it is empty, and checks at most slotCount
		// items for one in the last group's candidates that is not in state 3 or 5. Returns null
		// if none.
		if ((target = this.takeSlot()) == null)
		{
			target = this.table.getNext(this.button);
		}

		ObjectList candidates = new ObjectList();
		int group = this.table.groups - 1;
		this.table.collectInto(candidates, group);
		boolean found = false;
		int slotCount = this.table.slotCount;

		for (int i = 0; i < slotCount; ++i)
		{
			if (candidates.indexOf(target) >= 0 && target.mode != 3 && target.mode != 5)
			{
				found = true;
				break;
			}

			target = this.table.getNext(target);
		}

		Item result = null;
		if (found)
		{
			result = target;
		}

		candidates.clear();
		return result;
	}

	public final Item takeSlot()
	{
		return this.slots[this.table.turns];
	}

	public final void setSlot(Item item)
	{
		this.slots[this.table.turns] = item;
	}

	public final Item takeTarget()
	{
		Item target = this.findNextTarget();
		if (target != null)
		{
			// A positive comparison marks the target 3; otherwise it is marked 5 and its hand
			// becomes the new code.
			if (NibblePacker.compareHands(this.code, target.handValue) > 0)
			{
				target.setMode((byte)3);
			}
			else
			{
				target.setMode((byte)5);
				this.code = target.handValue;
			}
		}

		return target;
	}

	public final boolean hasSlot()
	{
		return this.takeSlot() != null;
	}

	public final int pickTarget(ElementList elements)
	{
		Item unit = this.button;

		// Skips forward past two units whose state is not 0; the result must be a SaveTask in
		// elements.
		for (int i = 0; i < 2; ++i)
		{
			for (unit = this.table.getNext(unit); unit.mode == SlotSet.OUT; unit = this.table.getNext(unit));
		}

		return elements.indexOf((SaveTask)unit);
	}

	public void release()
	{
		// restart must run again before slots are used.
		this.slots = null;
		this.busted.clear();
	}

	public final boolean isNearEnd()
	{
		int ended = this.table.countKind(SlotSet.ALL_IN);
		int total = this.countInHand();
		// Near the end once an item of kind 4 exists and at most one other turn remains.
		return ended >= 1 && total - ended <= 1;
	}

	public final void setPlayer(Item item)
	{
		// The old player is kept in last.
		this.last = this.player;
		this.player = item;
	}
}
