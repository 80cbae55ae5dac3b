public abstract class AbstractState
{

    public AbstractState(PlayerController owner)
    {
        this.owner = owner;
        pendingAction = -1;
        inventory = Game.getInstance().getTimers();
        game = Config.current();
    }

    /**
     * -1 means no pending action.
     */
    public final boolean isActive()
    {
        if(pendingAction != -1)
            return true;
        return false;
    }

    /**
     * Once 10 is pending it cannot be replaced; only onEvent clears it.
     */
    public final void setPendingAction(byte stateId)
    {
        if(pendingAction != 10)
            pendingAction = stateId;
    }

    public final void setLayer(int delay)
    {
        // The delay is stored as the owner's waitTime.
        owner.waitTime = delay;
    }

    public final void announce()
    {
        ActorSet records = controller.actors;
        SlotSet slots = owner.levelData;
        records.getSection(SlotSet.defaultIndex()).showNumber(slots.getDefaultSlot().count);
    }


    public final void sendAction(byte screenId)
    {
        if(!owner.paused)
            controller.openScreen(screenId);
    }

    public final void flushController()
    {
        if(controller.activeScreen != null)
            controller.close();
    }

    public abstract byte getKind();

    public abstract void readFrom(DataStream stream);

    public abstract void writeTo(DataStream stream);

    public int getPriority()
    {
        return 2;
    }

    public int getLayer()
    {
        return 3;
    }



    public void prepare()
    {
    }


    public void release()
    {
    }


    /**
     * Resets the delay to 0 and clears the timers before the skip ends.
     */
    public void begin()
    {
        setLayer(0);
        inventory.clearAll();
        owner.setPaused(false);
    }


    /**
     * Starts skipping only when the owner skips the rest of the hand and background entry 13 is
     * inactive.
     */
    public void releaseIfIdle()
    {
        if(owner.buffered && !Game.getInstance().getBehaviorTable().getEntry(13).dirty)
            owner.setPaused(true);
    }

    public void tick()
    {
    }

    public boolean canInterrupt()
    {
        return false;
    }
    /**
     * Succeeds only if the owner was not already skipping, and starts the skip.
     */
    public boolean acquire(int key)
    {
        boolean consumed;
        if(!owner.paused)
        {
            owner.setPaused(true);
            consumed = true;
        } else
        {
            consumed = false;
        }
        return consumed;
    }

    public void onReset()
    {
    }

    /**
     * When skipping, the given timer slot is stopped. Otherwise input mode 2 is set while any slot
     * is active.
     */
    public void handleInput(byte slot)
    {
        if(owner.paused)
            inventory.stopSlot(slot);
        else
        if(inventory.hasActiveSlots())
            controller.inputState = 2;
    }


    public void onEvent(int time, int delta)
    {
        if(isActive())
        {
            // The state switch happens before the pending action is cleared.
            owner.switchState(pendingAction);
            pendingAction = -1;
        }
    }



    public PlayerController owner;
    public byte pendingAction;
    public GameScreen controller;
    public TimerWheel inventory;
    public Config game;
}
