public abstract class AbstractState
{

    public AbstractState(PlayerController owner)
    {
        this.owner = owner;
        pendingAction = -1;
        timers = Game.getInstance().getTimers();
        game = Config.current();
    }

    /**
     * -1 means no pending action.
     */
    public final boolean hasPendingAction()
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

    public final void setDelay(int delay)
    {
        // The delay is stored as the owner's waitTime.
        owner.waitTime = delay;
    }

    public final void announce()
    {
        ActorSet records = screen.actors;
        SlotSet slots = owner.table;
        records.getSection(SlotSet.defaultIndex()).showNumber(slots.getDefaultSlot().chips);
    }


    public final void openScreen(byte screenId)
    {
        if(!owner.skipping)
            screen.openScreen(screenId);
    }

    public final void closeScreen()
    {
        if(screen.activeScreen != null)
            screen.close();
    }

    public abstract byte getKind();

    public abstract void readFrom(DataStream stream);

    public abstract void writeTo(DataStream stream);

    public int getLeftSoftText()
    {
        return 2;
    }

    public int getRightSoftText()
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
    public void onSkip()
    {
        setDelay(0);
        timers.clearAll();
        owner.setSkipping(false);
    }


    /**
     * Starts skipping only when the owner skips the rest of the hand and background entry 13 is
     * inactive.
     */
    public void onEnter()
    {
        if(owner.skipHand && !Game.getInstance().getBehaviorTable().getEntry(13).dirty)
            owner.setSkipping(true);
    }

    public void onLeave()
    {
    }

    public boolean isHumanTurn()
    {
        return false;
    }
    /**
     * Succeeds only if the owner was not already skipping, and starts the skip.
     */
    public boolean onKey(int key)
    {
        boolean consumed;
        if(!owner.skipping)
        {
            owner.setSkipping(true);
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
        if(owner.skipping)
            timers.stopSlot(slot);
        else
        if(timers.hasActiveSlots())
            screen.inputState = 2;
    }


    public void onEvent(int time, int delta)
    {
        if(hasPendingAction())
        {
            // The state switch happens before the pending action is cleared.
            owner.switchState(pendingAction);
            pendingAction = -1;
        }
    }



    public PlayerController owner;
    public byte pendingAction;
    public GameScreen screen;
    public TimerWheel timers;
    public Config game;
}
