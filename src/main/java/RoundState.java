/**
 * Steps through the groups from the last to the first: reset (0), show total (1), reset turns (2),
 * wait (3), evaluate (4), distribute (5), pause (6). When groups reaches 0 it goes to state 7,
 * which switches to 8.
 */
public final class RoundState extends AbstractState
{
	public boolean changed;
	public byte state;
	public ObjectList pending;
	public boolean allDone;

	public RoundState(PlayerController con)
	{
		super(con);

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

	private void enterState(byte s, int t)
	{
		state = s;

		setLayer(t);
	}

	private void setState(byte s)
	{
		enterState(s, -1);
	}

	public final void releaseIfIdle()
	{
		owner.buffered = false;
		controller.startTimers();
		allDone = game.isNearEnd();

		// State -1 is set by tick(). It restarts the cycle at 0 instead of resuming.
		if (state == -1)
		{
			if (!allDone)
			{
				sendAction((byte) 21);
			}

			setState((byte) 0);

			InputRouter.resetDevice();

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
	 * pending must hold at least one item, since pending.get(0) is read without a check.
	 */
	private void applyResult()
	{
		ActorSet actors = controller.records;
		SlotSet levels = owner.levelData;
		ByteList layer = new ByteList();
		Item pivot = pending.get(0);
		SpriteFrame main = controller.sideFrame;
		SpriteFrame side = controller.bottomFrame;
		SpriteFrame extra = controller.auxFrame;

		layer.copyFrom(pivot.values);

		// An empty mask is rebuilt once through refreshHand.
		if (layer.size == 0)
		{
			game.refreshTargets();
			layer.copyFrom(pivot.values);
		}

		for (int n = 0; n < 5; n++)
		{
			if (layer.get(n) == 0)
				controller.segments.updateSegment(main, extra, side, n);
		}

		for (int n = 0; n < levels.slotCount; n++)
		{
			Item s = levels.getSlot((byte) n);

			if (s.mode == SlotSet.SPARE || s.mode == SlotSet.TEXT)
				continue;

			boolean flag = false;

			for (int an = 0; an < pending.size(); an++)
			{
				if (s == pending.get(an))
				{
					flag = true;
					break;
				}
			}

			TableSection tableSection = actors.getSection((byte) n);
			layer.copyFrom(s.values);

			// Slots not in pending always get both layouts. Pending slots get one only where mask
			// entry 5 or 6 is zero.
			if (layer.get(5) == 0 || !flag)
				tableSection.layoutTop(main, extra, side);

			if (layer.get(6) == 0 || !flag)
				tableSection.layoutBottom(main, extra, side);
		}

		for (int i = 0; i < pending.size(); i++)
		{
			Item s = pending.get(i);
			byte index = levels.indexOf(s);

			layer.copyFrom(s.values);

			TableSection tableSection = actors.getSection(index);
			boolean v1 = layer.get(5) != 0;
			boolean v2 = layer.get(6) != 0;
			tableSection.flashButtons(v1, v2);
		}

		// The layer still holds the mask of the last pending item.
		controller.segments.display(layer);

		inventory.startSlot((byte) 8, (byte) 1, -73);

		return;
	}

	// ===== INTERNAL HELPERS =====

	private boolean runState()
	{
		ActorSet actors = controller.records;
		SlotSet levels = owner.levelData;
		int j = levels.slotCount;

		boolean shouldContinue = false;

		switch (state)
		{
		case 0:
			changed = false;
			actors.setMarked((byte) -1, false);
			actors.setMode((byte) 5);

			// distribute lowers groups, so the cycle ends once every group has been paid out.
			if (levels.groups > 0)
			{
				enterState((byte) 1, 600);
			}
			else
			{
				enterState((byte) 7, 1000);
				controller.startTimers();
			}
			break;

		case 1: // notify hand of total
			controller.panel.sendValue(levels.rowTotal(levels.groups - 1));
			setState((byte) 2);
			break;

		case 2:
			for (int n = 0; n < j; n++)
			{
				levels.getSlot((byte) n).resetCurrent();
			}
			setState((byte) 3);
			break;

		case 3: // wait for player input or special
			if (allDone || owner.canSpecial())
				setState((byte) 4);
			break;
		case 4: // evaluate and distribute
			allDone = owner.levelData.allFlagged();

			levels.collectUnique(pending, levels.groups - 1);

			handleInput((byte) 8);
			sendAction((byte) 14);
			setState((byte) 5);
			break;
		case 5: // distribute to table sections
			if (!owner.paused)
			{
				Item item = null;
				byte dst = -1;
				byte def = SlotSet.defaultIndex();

				for (int n = 0; n < pending.size(); n++)
				{
					item = pending.get(n);
					dst = levels.indexOf(item);

					if (dst != def)
					{
						actors.setActor(dst, true, item.count);
						changed = true;
					}
				}

				// Runs before actors.assign, so assign sees the new shares. The item and dst used
				// below are those of the last pending item.
				levels.distribute(pending, levels.groups - 1);

				ListPanel list = actors.getSection(dst).getLabel();
				int i1 = item.count;
				int i2 = list.getText().parseInt();
				int t = i1 - i2;

				SaveTracker.current().setIntervalFor(t);

				for (int n = 0; n < pending.size(); n++)
				{
					item = pending.get(n);
					dst = levels.indexOf(item);

					actors.assign(dst, item);
				}

				enterState((byte) 6, changed ? 250 : 0);
			}
			else
			{// paused
				levels.distribute(pending, levels.groups - 1);

				enterState((byte) 6, 0);
			}

			pending.clear();
			break;
		case 6:
			int x = changed ? 500 : 0;

			if (!owner.paused)
				handleInput((byte) 10);

			enterState((byte) 0, x);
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
	 * slotCount bytes. It is the same layout write produces.
	 */
	public final void readFrom(DataStream stream)
	{
		SlotSet levels = game.table;

		state = stream.readByte();
		byte n = stream.readByte();

		for (byte i = 0; i < n; i++)
		{
			Item s = levels.getSlot(stream.readByte());
			pending.add(s);
		}

		int levelsSize = levels.slotCount;

		for (byte i = n; i < levelsSize; i++)
			stream.readByte();
	}

	private void tick2()
	{
		if (runState())
			setPendingAction((byte) 8);
	}

	/**
	 * The padding keeps the record at 2 + slotCount bytes while pending fits within slotCount.
	 */
	public final void writeTo(DataStream stream)
	{
		SlotSet levels = game.table;
		byte n = (byte) pending.size();

		stream.writeByte(state);
		stream.writeByte(n);

		for (byte i = 0; i < n; i++)
		{
			Item s = pending.get(i);
			byte idx = levels.indexOf(s);
			stream.writeByte(idx);
		}

		int levelsSize = levels.slotCount;

		for (int j = n; j < levelsSize; j++)
		{
			byte idx = 0;
			stream.writeByte(idx);
		}
	}

	/**
	 * Advances the state machine by one step before the base class handles the event.
	 */
	public final void onEvent(int key, int state)
	{
		tick2();
		super.onEvent(key, state);
	}

	public final void onReset()
	{
		controller.close();
		inventory.stopSlot((byte) 8);
	}

	public final void handleInput(byte t)
	{
		if (owner.paused)
			inventory.clearAll();

		if (t == 8)
			applyResult();
		else if (t == 10)
			controller.panel.commit();

		super.handleInput(t);
	}
}
