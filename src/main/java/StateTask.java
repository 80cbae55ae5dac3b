/**
 * PlayerController.effects: every seat is marked and counts its chips up, then a random opponent
 * speaks. Steps a state machine from -1 through 5; any step that finishes a cycle returns it to
 * -1.
 */
public final class StateTask extends AbstractActor
{
	public byte state = -1;
	public boolean pending;

	public StateTask(PlayerController owner)
	{
		super(owner);
	}

	public final void start()
	{
		this.pending = true;
		super.game.table.clearSelection();
	}

	public final void runUntilStable()
	{
		// Loops until state returns to its value on entry; replaying makes steps 2 and 3 skip the
		// delay and random slot pick.
		final byte previous = this.state;
		this.state = -1;
		this.replaying = true;
		this.pending = true;

		// step until the state machine is back where it started
		while (previous != this.state)
		{
			this.runStep();
			super.timers.clearAll();
		}

		this.replaying = false;
	}

	public final void writeTo(DataStream stream)
	{
		// One byte; readFrom reads it back the same way.
		stream.writeByte(this.state);
	}

	public final void readFrom(DataStream stream)
	{
		this.state = stream.readByte();
	}

	public final boolean runStep()
	{
		ActorSet actors = super.screen.actors;
		int finished = 0;
		
		ArrayState table = super.game.table;
		switch (this.state)
		{
			// Stays idle until start() or runUntilStable() sets pending.
			case -1:
				if (this.pending)
				{
					this.state = 0;
					this.pending = false;
					finished = 0;
				}
				else
				{
					finished = 1;
				}

				
				break;
			case 0:
				actors.setMarked((byte)-1, true);
				finished = 0;
				this.state = 1;
				break;
			case 1:
				if (ActorSet.isIdle())
				{
					finished = 0;
					this.state = 2;
				}
				break;
			case 2:
				int seatCount = super.owner.getSeatCount();

				Item human = table.getDefaultSlot();
				SaveTracker.current().setDurationFor(human.chips);

				// Only seats whose label does not show their chips yet count them up from 0.
				for (int i = 0; i < seatCount; ++i)
				{
					if (actors.getSection((byte)i).getLabel().getText().parseInt() != table.getSlot((byte)i).chips)
					{
						Item seat = table.getSlot((byte)i);
						actors.showChips((byte)i, true, 0);
						actors.countChips((byte)i, seat);
					}
				}

				super.timers.startSlot((byte)10, (byte)1, -72);
				this.state = 3;
				
				
				if (!super.replaying)
				{
					super.owner.waitTime = 2500;
				}
				finished = 0;
				break;
			case 3:
				if (!super.replaying)
				{
					table.pickRandomSlot();
				}

				actors.setMarked((byte)-1, false);
				finished = 0;
				this.state = 4;
				break;
			case 4:
				if (ActorSet.isIdle())
				{
					// With no selected slot the cycle ends here instead of going to step 5.
					if (table.selected != -1)
					{
						finished = 0;
						this.state = 5;
					}
					else
					{
						finished = 1;
					}
				}

				
				break;
			case 5:
				finished = 0;
				// Step 5 ends the cycle once the selected opponent has spoken (speechState).
				if (super.owner.stepSpeech())
				{
					finished = 1;
				}
		}

		if (finished != 0)
		{
			this.state = -1;
		}

		return finished != 0;
	}

	
}
