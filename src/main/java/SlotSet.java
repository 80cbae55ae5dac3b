/**
 * Base for a fixed set of seats. Each seat has a bet (the chips it put in this hand), and a square
 * matrix splits each seat's bet into layered groups (the main pot and the side pots). The seat
 * status codes (Item.mode) are OUT 0, ACTIVE 1, FOLDED 2 and ALL_IN 4.
 */
public abstract class SlotSet
{
	static final byte OUT = 0;

	static final byte ACTIVE = 1;

	static final byte FOLDED = 2;

	static final byte ALL_IN = 4;

	public Item[] slots = null;
	public int[][] matrix = null;
	public int[] bets;

	public int groups;
	public int turns;
	public int anchorIndex;
	public int slotCount;

	/**
	 * The size is fixed here: 2 slots in heads-up, 5 otherwise. Every slot starts null and must be
	 * filled before any method that reads slots[n] without a null check.
	 */
	public SlotSet()
	{
		slots = null;
		matrix = null;
		bets = null;

		groups = -1;
		slotCount = -1;

		anchorIndex = -1;
		boolean headsUp = Game.getInstance().getGameMode().isHeadsUp();

		if (headsUp)
			slotCount = 2;
		else
		{
			slotCount = 5;
		}

		slots = new Item[slotCount];

		for (int n = 0; n < slotCount; n++)
		{
			slots[n] = null;
		}

		matrix = new int[slotCount][slotCount];
		bets = new int[slotCount];
	}

	/**
	 * The field order must mirror writeState exactly. Slots come first, then matrix column i (all
	 * rows) followed by bets[i] for each i, then groups, turns and anchorIndex. Every slot must
	 * be non-null.
	 */
	public void readState(DataStream stream)
	{
		for (int n = 0; n < slotCount; n++)
			slots[n].readState(stream);

		for (int i = 0; i < slotCount; i++)
		{
			for (int j = 0; j < slotCount; j++)
				matrix[j][i] = stream.readInt();
			bets[i] = stream.readInt();
		}

		groups = stream.readInt();
		turns = stream.readInt();
		// anchorIndex is stored as a signed byte, so -1 survives the round trip.
		anchorIndex = stream.readByte();
	}

	public void writeState(DataStream stream)
	{
		for (int n = 0; n < slotCount; n++)
			slots[n].writeState(stream);

		for (int i = 0; i < slotCount; i++)
		{
			for (int j = 0; j < slotCount; j++)
				stream.writeInt(matrix[j][i]);

			stream.writeInt(bets[i]);
		}

		stream.writeInt(groups);
		stream.writeInt(turns);
		stream.writeByte((byte) anchorIndex);
	}

	public final int countDone()
	{
		int count = 0;

		for (int n = 0; n < slotCount; n++)
		{
			if (slots[n].done)
				count++;
		}

		return count;
	}

	/**
	 * After this call all arrays are null, and any other method except the constructor will throw.
	 */
	public final void dispose()
	{
		for (int n = 0; n < slotCount; n++)
		{
			if (slots[n] != null)
			{
				slots[n].clearCurrent();
				slots[n] = null;
				slots[n] = null;
			}

			if (matrix[n] != null)
				matrix[n] = null;
		}

		slots = null;
		matrix = null;
		bets = null;
	}

	public abstract boolean isComplete();

	public abstract void revealCard();

	public abstract void deal();

	public abstract byte[] getBoard();

	/**
	 * Wraps around: with 5 slots the slot before slots[0] is slots[4]. A slot not in the set
	 * (index -1) also yields the last slot.
	 */
	public final Item getPrevious(Item slot)
	{
		int index = indexOf(slot) - 1;

		if (index < 0)
			index = slotCount - 1;

		return slots[index];
	}

	/**
	 * Wraps around, so the slot after the last one is slots[0]. A slot not in the set yields
	 * slots[0].
	 */
	public final Item getNext(Item slot)
	{
		int index = indexOf(slot) + 1;

		if (index >= slotCount)
			index = 0;

		return slots[index];
	}

	/**
	 * Unlike fillWithEntry, the index is used as given, without resolveIndex. Any previous
	 * occupant is released first.
	 */
	public final void fillSimple(byte index, int value)
	{
		if (slots[index] != null)
		{
			slots[index].clearCurrent();
			slots[index] = null;
		}

		slots[index] = new PlayerEntity();
		slots[index].setChips(value);
	}

	/**
	 * The index goes through resolveIndex, so in heads-up every non-default index lands in slot 0.
	 * A full entry becomes an anchor candidate.
	 */
	public final void fillWithEntry(byte index, int value, IntTriplet section, boolean marker)
	{
		int resolved = resolveIndex(index);

		if (slots[resolved] != null)
		{
			slots[resolved].clearCurrent();
			slots[resolved] = null;
		}

		slots[resolved] = new SaveTask(section, marker);
		slots[resolved].setChips(value);

		if (((SaveTask) slots[resolved]).isFull())
		{
			setAnchor((SaveTask) slots[resolved]);
		}
	}

	// ===== REBALANCING =========================

	public final int rowTotal(int index)
	{
		int total = 0;

		for (int col = 0; col < slotCount; col++)
			total += matrix[index][col];

		return total;
	}

	public final int totalBets()
	{
		int total = 0;

		for (int col = 0; col < slotCount; col++)
			total += bets[col];

		return total;
	}

	/**
	 * Sums min(bets[j], own bet + chips) over all seats. Example: bets {10, 30, 50}, seat 0 with
	 * 20 chips gives cap 30, so 10 + 30 + 30 = 70. The slot must be in the set.
	 */
	public final int capacityFor(Item slot)
	{
		int sum = 0;
		byte index = indexOf(slot);
		int total = bets[index] + slot.chips;

		for (int j = 0; j < slotCount; j++)
		{
			if (bets[j] > total)
				sum += total;
			else
				sum += bets[j];
		}

		return sum;
	}

	/**
	 * Does nothing with more than one ACTIVE seat. When one seat holds a strict maximum bet, every
	 * bet is capped at a limit and the trimmed excess goes back to that seat's chips.
	 */
	public final void rebalance()
	{
		if (countKind(ACTIVE) > 1)
			return;

		// True when exactly one ACTIVE or exactly one ALL_IN seat exists, but not both.
		boolean single = countKind(ACTIVE) == 1 && countKind(ALL_IN) == 0 || //
				countKind(ACTIVE) == 0 && countKind(ALL_IN) == 1;

		int activeBet = -1;
		int allInMax = -1;
		int allInSecond = -1;
		int max = -1;
		int second = -1;

		for (int n = 0; n < slotCount; n++)
		{
			byte i = (byte) n;

			// track the two largest bets overall
			if (bets[i] >= second)
			{
				second = bets[i];

				if (bets[i] >= max)
				{
					second = max;
					max = bets[i];
				}
			}

			// and the two largest among all-in seats
			if (slots[i].mode == ALL_IN)
			{
				if (bets[i] >= allInSecond)
				{
					allInSecond = bets[i];

					if (bets[i] >= allInMax)
					{
						allInSecond = allInMax;
						allInMax = bets[i];
					}
				}
			}

			if (slots[i].mode == ACTIVE)
				activeBet = bets[i];
		}

		// A tie for the top bet leaves second equal to max, so nothing changes.
		if (max > second)
		{
			// The cap is second when single, the second all-in bet when an all-in seat holds the
			// max, the top all-in bet when the active seat holds it, and 0 otherwise.
			int cap = 0;

			if (single)
				cap = second;
			else if (allInMax == max)
				cap = allInSecond;
			else if (activeBet == max)
				cap = allInMax;

			int leftover;
			int excess = 0;
			int top = slotCount;

			// Example: bets {100, 40, 60} with single gives cap 60. Seat 0 drops to 60, and the 40
			// go back to its chips.
			for (byte n = 0; n < slotCount; n++)
			{
				if (bets[n] == max)
				{
					top = n;
					leftover = max - cap;
					bets[n] = bets[n] - leftover;
					excess += leftover;
				}
				else if (bets[n] > cap)
				{
					leftover = bets[n] - cap;
					excess += leftover;
					bets[n] = bets[n] - leftover;
				}
			}

			slots[top].addChips(excess);
		}
	}

	public final int countKind(byte kind)
	{
		int count = 0;

		for (int ind = 0; ind < slotCount; ind++)
		{
			if (slots[ind].mode == kind)
				count++;
		}

		return count;
	}

	public final void clearCounters()
	{
		turns = 0;

		clearMatrix();
		clearBets();
	}

	public void restart()
	{
		clearCounters();

		for (int n = 0; n < slotCount; n++)
			slots[n].startTurn();
	}

	public final void stopAll()
	{
		for (int n = 0; n < slotCount; n++)
			slots[n].resetCurrent();
	}

	/**
	 * Row 0 starts with every full bet. Rows are then cut at each distinct all-in bet, smallest
	 * first.
	 */
	public final void recomputeGroups()
	{
		int n = countKind(ALL_IN);
		clearMatrix();

		for (int i = 0; i < slotCount; i++)
			matrix[0][i] = bets[i];

		if (n == 0)
		{
			groups = 1;
			return;
		}

		int[] allInBets = new int[slotCount];
		for (int i = 0, ii = 0; ii < slotCount; ii++)
		{

			byte seat = (byte) ii;

			if (getSlot(seat).mode == ALL_IN)
				allInBets[i++] = bets[seat];
		}

		// Duplicates are removed by comparing neighbours, which only works on sorted data.
		GameUtils.sortDescending(allInBets, n);

		int size = 0;

		for (int i = 0; i < n; i++)
		{
			if (i == 0 || allInBets[size - 1] != allInBets[i])
				allInBets[size++] = allInBets[i];
		}

		n = size;

		GameUtils.sortDescending(allInBets, n);

		int[] sorted = new int[slotCount];
		for (int i = 0; i < slotCount; i++)
			sorted[i] = bets[i];

		GameUtils.sortDescending(sorted, slotCount);

		groups = n;

		// One more group holds whatever exceeds the largest all-in bet.
		if (sorted[0] > allInBets[0])
		{
			groups++;
		}

		// Each threshold is the step between consecutive distinct all-in bets. Example: all-in
		// bets {30, 30, 10} and a top bet of 50 give groups 3 and cuts at 10 then 20, so that bet
		// splits into rows of 10, 20 and 20.
		for (int i = 0; i < groups - 1; i++)
		{
			int threshold = allInBets[n - i - 1];
			if (i != 0)
				threshold = threshold - allInBets[n - i];
			splitRow(i, threshold);
		}
	}

	/**
	 * Counts the slots below lastIndex() that are not idle, so the last slot is never counted.
	 */
	public final int countRemaining()
	{
		int last = lastIndex();
		int count = last;

		for (int n = 0; n < last; n++)
		{
			if (slots[n].isIdle())
				count--;
		}

		return count;
	}

	/**
	 * True also when no slot is done.
	 */
	public final boolean allFlagged()
	{
		int total = 0;
		int flagged = 0;

		for (int n = 0; n < slotCount; n++)
		{
			if (slots[n].done)
			{
				total++;

				if (slots[n].changed)
					flagged++;
			}
		}

		if (total == flagged)
			return true;

		return false;
	}

	// ===== PROCESSING =====================

	public final byte indexOf(Item slot)
	{
		// Compares by identity and returns -1 for null or an item not in the set.
		if (slot != null)
		{
			for (byte n = 0; n < slotCount; n++)
			{
				if (slot == slots[n])
					return n;
			}
		}

		return -1;
	}

	public final Item getSlot(byte index)
	{
		int resolved = resolveIndex(index);

		if (resolved == -1)
			return null;

		return slots[resolved];
	}

	public final Item getDefaultSlot()
	{
		return getSlot(defaultIndex());
	}

	/**
	 * The last group is groups - 1, so groups must be at least 1.
	 */
	public final int lastGroupCount()
	{
		return countInGroup(groups - 1);
	}

	public final boolean inLastGroup(byte index)
	{
		return isInGroup(groups - 1, index);
	}

	public final void incrementTurn()
	{
		turns++;
	}

	// ===== IMPLEMENTATION HELPERS ========================

	public final void collectInto(ObjectList list, int id)
	{
		// A seat belongs to group id when its share in that row is positive. FOLDED seats are
		// excluded.
		list.clear();

		for (int n = 0; n < slotCount; n++)
		{
			byte index = (byte) n;

			if (!isInGroup(id, index))
				continue;

			if (slots[index].mode == FOLDED)
				continue;

			list.add(slots[index]);
		}
	}

	/**
	 * Keeps only the items with the best rank in the group, in their original order. The group
	 * must have at least one member.
	 */
	public final void collectUnique(ObjectList items, int id)
	{
		items.clear();
		ObjectList group = new ObjectList();
		collectInto(group, id);
		int best = group.get(0).handValue;
		int count = 1;
		items.insert(group.get(0), 0);

		for (int n = 1; n < group.size(); n++)
		{
			// A negative result means the new item outranks the current best, so the collected
			// list restarts from it.
			short result = NibblePacker.compareHands(best, group.get(n).handValue);

			if (result == 0) // =
			{
				items.insert(group.get(n), count);
				count++;
			}
			else if (result < 0)
			{
				items.clear();
				items.insert(group.get(n), 0);
				count = 1;
				best = group.get(n).handValue;
			}
		}

		group.clear();
	}

	/**
	 * Splits the row total evenly, with the remainder going one unit at a time to the first items.
	 * Example: 10 over 3 items gives 4, 3, 3. An empty list divides by zero.
	 */
	public final void distribute(ObjectList items, int id)
	{
		int total = rowTotal(id);
		int portion = total / items.size();
		int rem = total - portion * items.size();

		for (int n = 0; n < items.size(); n++)
		{
			int extra = 0;
			if (rem > 0)
			{
				extra = 1;
				rem--;
			}

			items.get(n).addChips(portion + extra);
			items.get(n).addWinnings(portion + extra);
		}

		// Each call consumes one group and one turn.
		groups--;
		turns--;
	}

	public final void addBet(int index, int amount)
	{
		bets[index] += amount;
	}

	/**
	 * The part of each column above the threshold moves to the next row, which must exist and be
	 * zero beforehand.
	 */
	public final void splitRow(int rowIndex, int threshold)
	{
		for (int col = 0; col < slotCount; col++)
		{
			int next = matrix[rowIndex][col] - threshold;

			if (next > 0)
			{
				matrix[rowIndex + 1][col] = next;
				matrix[rowIndex][col] = threshold;
			}
		}
	}

	public final int getBet(byte index)
	{
		return bets[index];
	}

	public final int maxBet()
	{
		int max = bets[0];

		for (byte n = 0; n < slotCount; n++)
		{
			if (bets[n] > max)
				max = bets[n];
		}

		return max;
	}

	public final void clearMatrix()
	{
		for (int r = 0; r < slotCount; r++)
		{
			for (int c = 0; c < slotCount; c++)
				matrix[c][r] = 0;
		}
	}

	public final void clearBets()
	{
		for (int n = 0; n < slotCount; n++)
			bets[n] = 0;
	}

	// ===== INTERNAL HELPERS =====

	public final void saveTo(ElementList target)
	{
		target.clear();

		for (int n = 0; n < slotCount; n++)
		{
			// Every seat that is not OUT must be a SaveTask, or the cast throws.
			if (slots[(byte) n].mode == OUT)
				continue;

			target.add((SaveTask) slots[(byte) n]);
		}
	}

	/**
	 * Placeholder entries get value 0, section (-1, -1), marker true and mode OUT.
	 */
	public final void fillEmpty()
	{
		for (int n = 0; n < slotCount; n++)
		{
			if (slots[n] == null)
			{
				fillWithEntry((byte) n, 0, new IntTriplet(-1, -1), true);
				slots[n].setMode(OUT);
			}
		}
	}

	/**
	 * The human's seat: 1 in heads-up and 4 otherwise, and both fit the slot count of that mode.
	 */
	public static byte defaultIndex()
	{
		return Game.getInstance().getGameMode().isHeadsUp() ? (byte) 1 : (byte) 4;
	}

	public final int countInGroup(int id)
	{
		int count = 0;

		for (int n = 0; n < slotCount; n++)
		{
			byte index = (byte) n;

			if (!isInGroup(id, index))
				continue;

			if (slots[index].mode == FOLDED)
				continue;

			count++;
		}

		return count;
	}

	public final boolean isInGroup(int a, byte b)
	{
		if (matrix[a][b] > 0)
			return true;

		return false;
	}

	public final void setAnchor(SaveTask anchor)
	{
		boolean take = true;
		int index = anchor.getIndex();

		// The first anchor is always taken. A later one replaces it only when randomShort returns
		// 1.
		if (anchorIndex != -1)
			take = SinTable.randomShort((short) 0, (short) 1) == 1;

		if (take)
			anchorIndex = index;
	}

	public final int resolveIndex(byte index)
	{
		// Example in heads-up: 4 maps to 0, 1 stays 1, and -1 stays -1.
		byte resolved = index;

		// in heads-up only the default slot keeps its index
		if (resolved != -1 && Game.getInstance().getGameMode().isHeadsUp())
			if (resolved != defaultIndex())
				resolved = 0;

		return resolved;
	}

	public final void fillDefault(byte index, int value, IntTriplet segment)
	{
		fillWithEntry(index, value, segment, false);
	}

	public final int lastIndex()
	{
		return slotCount - 1;
	}
}
