public abstract class UnitState
{
	public int count;
	public EntryTable table;
	public CardList list = new CardList();
	public Item head;
	public Item prev;
	public Item tail;
	public Item current;
	public Item previous;
	public Item start;
	public int priority;
	public Item[] slots = null;
	public boolean active;
	public int id;
	public int kind;

	/**
	 * Reads fields in exactly the order serialize writes them. table must be set and slots
	 * allocated first, since slots are filled in place.
	 */
	public void deserialize(DataStream stream)
	{
		this.active = stream.readBoolean();
		this.kind = stream.readInt();
		this.head = this.table.get(stream.readByte());
		this.previous = this.table.get(stream.readByte());
		this.prev = this.table.get(stream.readByte());
		this.tail = this.table.get(stream.readByte());
		this.start = this.table.get(stream.readByte());
		this.id = stream.readInt();
		this.priority = stream.readInt();
		this.count = stream.readInt();
		// Items are stored as table indices.
		int listSize = stream.readByte();
		this.list.clear();

		int i;
		for (i = 0; i < listSize; ++i)
		{
			this.list.add(this.table.get(stream.readByte()));
		}

		int slotCount = this.table.slotCount;

		// skip the padding that fills the list up to the slot count
		for (i = listSize; i < slotCount; ++i)
		{
			stream.readByte();
		}

		for (i = 0; i < slotCount; ++i)
		{
			this.slots[i] = this.table.get(stream.readByte());
		}

		this.current = this.table.get(stream.readByte());
	}

	public void serialize(DataStream stream)
	{
		stream.writeBoolean(this.active);
		stream.write(this.kind);
		stream.write(this.table.indexOf(this.head));
		stream.write(this.table.indexOf(this.previous));
		stream.write(this.table.indexOf(this.prev));
		stream.write(this.table.indexOf(this.tail));
		stream.write(this.table.indexOf(this.start));
		stream.write(this.id);
		stream.write(this.priority);
		stream.write(this.count);
		int listSize = this.list.size();
		stream.write((byte)listSize);

		int i;
		for (i = 0; i < listSize; ++i)
		{
			stream.write(this.table.indexOf(this.list.get(i)));
		}

		int slotCount = this.table.slotCount;

		// Pads so deserialize finds the slots at a fixed offset.
		for (i = listSize; i < slotCount; ++i)
		{
			stream.write((byte)0);
		}

		for (i = 0; i < slotCount; ++i)
		{
			stream.write(this.table.indexOf(this.slots[i]));
		}

		stream.write(this.table.indexOf(this.current));
	}

	public void allocateSlots()
	{
		this.slots = new Item[this.table.slotCount];
	}

	public void clearSlots()
	{
		int slotCount = this.table.slotCount;

		for (int i = 0; i < slotCount; ++i)
		{
			this.slots[i] = null;
		}

		this.current = null;
	}

	/**
	 * More than one item of kind 1 is enough; otherwise the first slot in state 1 decides, winning
	 * if its weight is below the table maximum.
	 */
	public final boolean isWinning()
	{
		boolean winning = false;
		if (this.table.countKind((byte)1) > 1)
		{
			winning = true;
		}
		else
		{
			int slotCount = this.table.slotCount;

			for (byte i = 0; i < slotCount; ++i)
			{
				if (this.table.get(i).state == 1)
				{
					if (this.table.weightOf(i) < this.table.maxWeight())
					{
						winning = true;
					}
					break;
				}
			}
		}

		return winning;
	}

	/**
	 * True when at most one slot is not out; stops at the second.
	 */
	public final boolean allPlayed()
	{
		int remaining = 0;
		int slotCount = this.table.slotCount;

		for (byte i = 0; i < slotCount; ++i)
		{
			if (!this.table.get(i).isOut())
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
	 * True when exactly one slot is of neither kind 0 nor kind 2.
	 */
	public final boolean isFullLine()
	{
		int firstKind = this.table.countKind((byte)0);
		int secondKind = this.table.countKind((byte)2);
		return this.table.slotCount - firstKind - secondKind == 1;
	}

	public final int getCount()
	{
		return this.table.countTurns();
	}

	public final Item findNextUnit()
	{
		Item unit;
		// Walks forward from head to the first unit in state 1; if there is none, the walk stops
		// at head and returns it.
		for (unit = this.table.next(this.head); unit.state != 1 && unit != this.head; unit = this.table.next(unit));

		return unit;
	}

	public final Item findPrevUnit()
	{
		Item unit;
		// Same walk, backwards.
		for (unit = this.table.prior(this.head); unit.state != 1 && unit != this.head; unit = this.table.prior(unit));

		return unit;
	}

	public final Item findNextTarget()
	{
		Item target;
		// Starts at this turn's slot, or after tail if it is empty, and checks at most slotCount
		// items for one in the last group's candidates that is not in state 3 or 5. Returns null
		// if none.
		if ((target = this.takeSlot()) == null)
		{
			target = this.table.next(this.tail);
		}

		CardList candidates = new CardList();
		int group = this.table.groups - 1;
		this.table.collectInto(candidates, group);
		boolean found = false;
		int slotCount = this.table.slotCount;

		for (int i = 0; i < slotCount; ++i)
		{
			if (candidates.indexOf(target) >= 0 && target.state != 3 && target.state != 5)
			{
				found = true;
				break;
			}

			target = this.table.next(target);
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
			// A positive comparison marks the target 3; otherwise it is marked 5 and its strength
			// becomes the new priority.
			if (NibblePacker.compareHands(this.priority, target.strength) > 0)
			{
				target.setState((byte)3);
			}
			else
			{
				target.setState((byte)5);
				this.priority = target.strength;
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
		Item unit = this.tail;

		// Skips forward past two units whose state is not 0; the result must be a SaveTask in
		// elements.
		for (int i = 0; i < 2; ++i)
		{
			for (unit = this.table.next(unit); unit.state == 0; unit = this.table.next(unit));
		}

		return elements.indexOf((SaveTask)unit);
	}

	public void reset()
	{
		// allocateSlots must run again before slots are used.
		this.slots = null;
		this.list.clear();
	}

	public final boolean isNearEnd()
	{
		int ended = this.table.countKind((byte)4);
		int total = this.getCount();
		// Near the end once an item of kind 4 exists and at most one other turn remains.
		return ended >= 1 && total - ended <= 1;
	}

	public final void pushHead(Item item)
	{
		// The old head is kept in prev.
		this.prev = this.head;
		this.head = item;
	}
}
