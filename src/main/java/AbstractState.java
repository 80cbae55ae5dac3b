public abstract class AbstractState
{

    public AbstractState(PlayerController playercontroller)
    {
        owner = playercontroller;
        pendingAction = -1;
        inventory = Game.getInstance().getScore();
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
    public final void setPendingAction(byte byte0)
    {
        if(pendingAction != 10)
            pendingAction = byte0;
    }

    public final void setLayer(int i)
    {
        // The layer value is stored as the owner's cooldown.
        owner.waitTime = i;
    }

    public final void announce()
    {
        ActorSet records = controller.records;
        SlotSet slots = owner.levelData;
        records.getSection(SlotSet.defaultIndex()).showNumber(slots.getDefaultSlot().count);
    }


    public final void sendAction(byte byte0)
    {
        if(!owner.paused)
            controller.openScreen(byte0);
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
     * Resets the layer to 0 and clears the inventory before unpausing.
     */
    public void begin()
    {
        setLayer(0);
        inventory.clearAll();
        owner.setPaused(false);
    }


    /**
     * Pauses only when the owner is buffered and background entry 13 is inactive.
     */
    public void releaseIfIdle()
    {
        if(owner.buffered && !Game.getInstance().getBackground().getEntry(13).dirty)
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
     * Succeeds only if the owner was not already paused, and pauses it.
     */
    public boolean acquire(int i)
    {
        boolean flag;
        if(!owner.paused)
        {
            owner.setPaused(true);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public void onReset()
    {
    }

    /**
     * When paused, the given slot is stopped. Otherwise input mode 2 is set while any slot is
     * active.
     */
    public void handleInput(byte byte0)
    {
        if(owner.paused)
            inventory.stopSlot(byte0);
        else
        if(inventory.hasActiveSlots())
            controller.inputState = 2;
    }


    public void onEvent(int i, int j)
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
