public abstract class Item
{

    /**
     * Every byte of holeCards and extra starts at -1, and all four action slots get their own
     * Action.
     */
    public Item()
    {
        counters = null;
        actions = null;
        mode = -1;
        values = new ByteList();
        extra = new byte[2];
        counters = new byte[2];
        ByteUtils.fillBytes(counters, 2);
        ByteUtils.fillBytes(extra, 2);
        actions = new Action[4];
        for(int i = 0; i < actions.length; i++)
            actions[i] = null;

        for(int j = 0; j < 4; j++)
            actions[j] = new Action();

    }

    public void setMode(byte newMode)
    {
        mode = newMode;
    }

    public boolean canAct()
    {
        return false;
    }

    public boolean isStuck()
    {
        return false;
    }

    public void clearCurrent()
    {
        current = null;
    }

    /**
     * Requires current to be set, because resetCurrent calls current.reset(). The seat ends in
     * mode 1 when it holds chips, otherwise in mode 0.
     */
    public void startTurn()
    {
        progress = 0;
        spent = 0;
        resetCurrent();
        changed = false;
        done = false;
        if(count > 0)
            setMode(SlotSet.PLAYER);
        else
            setMode(SlotSet.SPARE);
    }

    public void resetCurrent()
    {
        spent = 0;
        current.reset();
    }

    public void applyAction(Action action)
    {
        current.amount = action.amount;
        current.kind = action.kind;
        updateDelta(current);
        changed = true;
    }

    public Action getCurrent()
    {
        return current;
    }

    public final boolean isFinal()
    {
        return current.kind == 5;
    }

    public void setCount(int value)
    {
        count = value;
    }

    /**
     * A seat that ran out (mode 4) returns to mode 1 as soon as its chips are positive again.
     */
    public final void addCount(int amount)
    {
        setCount(count + amount);
        if(mode == SlotSet.DEALER && count > 0)
            mode = SlotSet.PLAYER;
    }

    public final void addProgress(int amount)
    {
        progress += amount;
    }

    /**
     * Mode 4 is set only when chips land exactly on 0; negative chips leave the mode alone.
     */
    public final void spend(int amount)
    {
        spent += amount;
        setCount(count - amount);
        if(count == 0)
            mode = SlotSet.DEALER;
    }

    public final void clearActions()
    {
        for(int i = 0; i < 4; i++)
        {
            actions[i].kind = -1;
            actions[i].amount = -1;
        }

    }

    public final boolean isIdle()
    {
        return mode == SlotSet.SPARE;
    }

    public final boolean isBusy()
    {
        return mode == 4 || mode == 1 || mode == 5 || mode == 3;
    }

    public final void copyExtra(byte source[])
    {
        ByteUtils.copyBytes(source, extra, 2);
    }

    public final void setBuffer(byte card, int index)
    {
        counters[index] = card;
    }

    /**
     * Must read fields in exactly the order writeState writes them. extra and holeCards travel as
     * ints and are narrowed back to bytes here.
     */
    public void readState(DataStream stream)
    {
        count = stream.readInt();
        mode = stream.readByte();
        code = stream.readInt();
        progress = stream.readInt();
        spent = stream.readInt();
        extra[0] = (byte)stream.readInt();
        extra[1] = (byte)stream.readInt();
        counters[0] = (byte)stream.readInt();
        counters[1] = (byte)stream.readInt();
        for(int i = 0; i < 4; i++)
        {
            actions[i].kind = stream.readByte();
            actions[i].amount = stream.readInt();
        }

        current.kind = stream.readByte();
        current.amount = stream.readInt();
        changed = stream.readByte() != 0;
        done = stream.readBoolean();
    }

    public void writeState(DataStream stream)
    {
        stream.writeInt(count);
        stream.writeByte(mode);
        stream.writeInt(code);
        stream.writeInt(progress);
        stream.writeInt(spent);
        stream.writeInt(extra[0]);
        stream.writeInt(extra[1]);
        stream.writeInt(counters[0]);
        stream.writeInt(counters[1]);
        for(int i = 0; i < 4; i++)
        {
            stream.writeByte(actions[i].kind);
            stream.writeInt(actions[i].amount);
        }

        stream.writeByte(current.kind);
        stream.writeInt(current.amount);
        stream.writeByte(changed ? (byte)1 : 0);
        stream.writeBoolean(done);
    }

    /**
     * Evaluates the best hand of the 5 board cards (-1 places are skipped) and extra[0] and
     * extra[1] into handValue; bestCards flags the 7 cards in that order, 1 for the cards of that
     * hand.
     */
    public final void loadSeed(byte board[])
    {
        ContextModel model = new ContextModel();
        model.load(board, 5);
        code = model.bestHand(extra);
        values.copyFrom(model.result);
    }

    public final void resetExtra()
    {
        ByteUtils.fillBytes(extra, 2);
        copyExtra(counters);
    }

    public final void markDone()
    {
        done = true;
    }

    public final void updateDelta(Action action)
    {
        // The delta from the previous action is applied to score first, and score never drops
        // below 0. For example, score 1 with delta -2 becomes 0.
        score += delta;
        if(score < 0)
            score = 0;
        // Kinds 3 and 4 set delta to 6 when the amount equals all the seat's chips, or to 4 when
        // it exceeds 30 times the big blind (Config.getBigBlind); otherwise delta is unchanged. Every
        // other kind sets -2.
        if(action.kind == 3 || action.kind == 4)
        {
            if(action.amount == count)
                delta = 6;
            else
            if(action.amount > 30 * Config.current().getBigBlind())
                delta = 4;
        } else
        {
            delta = -2;
        }
    }

    public int code;
    public int count;
    public byte mode;
    public int score;
    public int progress;
    public int spent;
    public byte extra[];
    public ByteList values;
    public byte counters[];
    public int delta;
    public boolean changed;
    public boolean done;
    public Action actions[];
    public Action current;
    public CString label;
}
