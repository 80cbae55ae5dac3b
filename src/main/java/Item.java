public abstract class Item
{

    /**
     * Every byte of holeCards and extra starts at -1, and all four action slots get their own
     * Action.
     */
    public Item()
    {
        holeCards = null;
        actions = null;
        mode = -1;
        bestCards = new ByteList();
        extra = new byte[2];
        holeCards = new byte[2];
        ByteUtils.fillBytes(holeCards, 2);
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
        winnings = 0;
        spent = 0;
        resetCurrent();
        changed = false;
        done = false;
        if(chips > 0)
            setMode(SlotSet.ACTIVE);
        else
            setMode(SlotSet.OUT);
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

    public void setChips(int value)
    {
        chips = value;
    }

    /**
     * A seat that ran out (mode 4) returns to mode 1 as soon as its chips are positive again.
     */
    public final void addChips(int amount)
    {
        setChips(chips + amount);
        if(mode == SlotSet.ALL_IN && chips > 0)
            mode = SlotSet.ACTIVE;
    }

    public final void addWinnings(int amount)
    {
        winnings += amount;
    }

    /**
     * Mode 4 is set only when chips land exactly on 0; negative chips leave the mode alone.
     */
    public final void spend(int amount)
    {
        spent += amount;
        setChips(chips - amount);
        if(chips == 0)
            mode = SlotSet.ALL_IN;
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
        return mode == SlotSet.OUT;
    }

    public final boolean isBusy()
    {
        return mode == 4 || mode == 1 || mode == 5 || mode == 3;
    }

    public final void copyExtra(byte source[])
    {
        ByteUtils.copyBytes(source, extra, 2);
    }

    public final void setHoleCard(byte card, int index)
    {
        holeCards[index] = card;
    }

    /**
     * Must read fields in exactly the order writeState writes them. extra and holeCards travel as
     * ints and are narrowed back to bytes here.
     */
    public void readState(DataStream stream)
    {
        chips = stream.readInt();
        mode = stream.readByte();
        handValue = stream.readInt();
        winnings = stream.readInt();
        spent = stream.readInt();
        extra[0] = (byte)stream.readInt();
        extra[1] = (byte)stream.readInt();
        holeCards[0] = (byte)stream.readInt();
        holeCards[1] = (byte)stream.readInt();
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
        stream.writeInt(chips);
        stream.writeByte(mode);
        stream.writeInt(handValue);
        stream.writeInt(winnings);
        stream.writeInt(spent);
        stream.writeInt(extra[0]);
        stream.writeInt(extra[1]);
        stream.writeInt(holeCards[0]);
        stream.writeInt(holeCards[1]);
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
        handValue = model.bestHand(extra);
        bestCards.copyFrom(model.result);
    }

    public final void resetExtra()
    {
        ByteUtils.fillBytes(extra, 2);
        copyExtra(holeCards);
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
            if(action.amount == chips)
                delta = 6;
            else
            if(action.amount > 30 * Config.current().getBigBlind())
                delta = 4;
        } else
        {
            delta = -2;
        }
    }

    public int handValue;
    public int chips;
    public byte mode;
    public int score;
    public int winnings;
    public int spent;
    public byte extra[];
    public ByteList bestCards;
    public byte holeCards[];
    public int delta;
    public boolean changed;
    public boolean done;
    public Action actions[];
    public Action current;
    public CString label;
}
