/**
 * Steps a state machine from -1 through 5; any step that finishes a cycle returns it to -1.
 */
public final class StateTask extends AbstractActor
{
	public byte state = -1;
	public boolean pending;

	public StateTask(PlayerController controller)
	{
		super(controller);
	}

	public final void start()
	{
		this.pending = true;
		super.game.table.clearSelection();
	}

	public final void runUntilStable()
	{
		// Loops until state returns to its value on entry; started makes steps 2 and 3 skip the
		// delay and random slot pick.
		final byte previous = this.state;
		this.state = -1;
		this.started = true;
		this.pending = true;

		// step until the state machine is back where it started
		while (previous != this.state)
		{
			this.runStep();
			super.session.clearAll();
		}

		this.started = false;
	}

	public final void writeTo(DataStream stream)
	{
		// One byte; readState reads it back the same way.
		stream.writeByte(this.state);
	}

	public final void readFrom(DataStream stream)
	{
		this.state = stream.readByte();
	}

	public final boolean runStep()
	{
		ActorSet actors = super.handler.records;
		int done = 0;
		
		ArrayState state = super.game.table;
		switch (this.state)
		{
			// Stays idle until start() or runUntilStable() sets pending.
			case -1:
				if (this.pending)
				{
					this.state = 0;
					this.pending = false;
					done = 0;
				}
				else
				{
					done = 1;
				}

				
				break;
			case 0:
				actors.setMarked((byte)-1, true);
				done = 0;
				this.state = 1;
				break;
			case 1:
				if (ActorSet.isIdle())
				{
					done = 0;
					this.state = 2;
				}
				break;
			case 2:
				int itemCount = super.owner.getDuration();

				Item item = state.getDefaultSlot();
				SaveTracker.current().setIntervalFor(item.count);

				// Only actors not yet filled get an item, up to owner.getDuration().
				for (int i = 0; i < itemCount; ++i)
				{
					if (actors.getSection((byte)i).getLabel().getText().parseInt() != state.getSlot((byte)i).count)
					{
						Item next = state.getSlot((byte)i);
						actors.setActor((byte)i, true, 0);
						actors.assign((byte)i, next);
					}
				}

				super.session.startSlot((byte)10, (byte)1, -72);
				this.state = 3;
				
				
				if (!super.started)
				{
					super.owner.waitTime = 2500;
				}
				done = 0;
				break;
			case 3:
				if (!super.started)
				{
					state.pickRandomSlot();
				}

				actors.setMarked((byte)-1, false);
				done = 0;
				this.state = 4;
				break;
			case 4:
				if (ActorSet.isIdle())
				{
					// With no selected slot the cycle ends here instead of going to step 5.
					if (state.selected != -1)
					{
						done = 0;
						this.state = 5;
					}
					else
					{
						done = 1;
					}
				}

				
				break;
			case 5:
				done = 0;
				// Step 5 ends the cycle once the owner is waiting.
				if (super.owner.isWaiting())
				{
					done = 1;
				}
		}

		if (done != 0)
		{
			this.state = -1;
		}

		return done != 0;
	}

	
}
