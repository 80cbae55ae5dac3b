public final class ArrayState extends SlotSet
{

    public ArrayState()
    {
        board = null;
        fullBoard = null;
        selected = -1;
        board = new byte[5];
        fullBoard = new byte[5];
        ByteUtils.fillBytes(board, 5);
        ByteUtils.fillBytes(fullBoard, 5);
    }

    public static ArrayState current()
    {
        return Game.getInstance().getFlow().controller.table;
    }

    /**
     * Deals two rounds of one card per seat from a fresh shuffled deck, then draws the five board
     * cards into fullBoard.
     */
    public final void deal()
    {
        CardDeck deck = new CardDeck();
        deck.shuffle();
        int seatCount = slotCount;
        for(int j = 0; j < 2; j++)
        {
            for(int k = 0; k < seatCount; k++)
                slots[k].setHoleCard(deck.drawCard(), j);

        }

        for(int l = 0; l < 5; l++)
            fullBoard[l] = deck.drawCard();

    }

    /**
     * Shows the next dealt board card: copies it from fullBoard to board at cursor. cursor must
     * stay below 5.
     */
    public final void revealCard()
    {
        short index = (short)cursor;
        board[index] = fullBoard[index];
        cursor++;
    }

    /**
     * Chooses among the slots below lastIndex() that are not idle, with bounds 0..k-1. Leaves -1
     * when there is none.
     */
    public final void pickRandomSlot()
    {
        byte seat = -1;
        int last = lastIndex();
        byte candidates[] = new byte[last];
        int k,j;
        for(j = k = 0; j < last; j++)
            if(!getSlot((byte)j).isIdle())
                candidates[k++] = (byte)j;

        if(k > 0)
            seat = candidates[SinTable.randomShort((short)0, (short)(k - 1))];
        selected = seat;
    }

    public final void clearSelection()
    {
        selected = -1;
    }

    public final byte[] getBoard()
    {
        return board;
    }


    /**
     * True exactly when two slots have mode 1. The last of them that is not done is then marked
     * done.
     */
    public final boolean isComplete()
    {
        int inHand = 0;
        SaveTask task = null;
        int seatCount = slotCount;
        for(byte seat = 0; seat < seatCount; seat++)
            if(slots[seat].mode == ACTIVE)
            {
                inHand++;
                if(!slots[seat].done)
                    task = (SaveTask)slots[seat];
            }

        if(inHand == 2)
        {
            if(task != null)
                task.markDone();
            return true;
        }
        return false;
    }

    /**
     * Order must match writeState: base state, cursor, the five board bytes, the five fullBoard
     * bytes, selected.
     */
    public final void readState(DataStream stream)
    {
        super.readState(stream);
        cursor = stream.readByte();
        for(int i = 0; i < 5; i++)
            board[i] = stream.readByte();

        for(int j = 0; j < 5; j++)
            fullBoard[j] = stream.readByte();

        selected = stream.readByte();
    }


    public final void writeState(DataStream stream)
    {
        super.writeState(stream);
        stream.writeByte((byte)cursor);
        for(int i = 0; i < 5; i++)
            stream.writeByte(board[i]);

        for(int j = 0; j < 5; j++)
            stream.writeByte(fullBoard[j]);

        stream.writeByte(selected);
    }


    /**
     * Clears only the board cards shown and cursor; fullBoard keeps its dealt cards.
     */
    public final void restart()
    {
        super.restart();
        ByteUtils.fillBytes(board, 5);
        cursor = 0;
    }

    public int cursor;
    public byte board[];
    public byte fullBoard[];
    public byte selected;
}
