/**
 * The hand's state machine lives in mode. Actions are built only in modes 1, 3, 5, 7 and 9.
 * rebalanceMode moves each of these to its follow-up, mode 11 ends a hand that one seat won as the
 * others folded, and finish sets 12.
 */
public final class Config extends UnitState
{

    public final int getBigBlind()
    {
        return shotCounter.getBigBlind();
    }

    public Config()
    {
        names = null;
        shotCounter = new ShotCounter();
        mode = 0;
        table = new ArrayState();
        itemSlots = new ItemSlots();
    }

    public final int getSmallBlind()
    {
        return shotCounter.getSmallBlind();
    }

    public final boolean canAdvance()
    {
        return Game.getInstance().getGameMode().isTournament() && Game.getInstance().getGameMode().round < 3 && table.countKind(SlotSet.OUT) > 2;
    }

    public final void refreshItems(ActorSet actors)
    {
        itemSlots.refreshSlots(table, actors);
    }

    public final void clearNames()
    {
        names = null;
    }

    public final void fillAll()
    {
        itemSlots.fillSlots(table);
    }

    public final void fillWith(byte seat)
    {
        int limit = shotCounter.nextStack();
        table.fillSimple(seat, limit);
    }

    public final void popBusted()
    {
        // Popping an empty list does nothing.
        if(busted.size() != 0)
            busted.removeAt(busted.size() - 1);
    }

    public final Item topBusted()
    {
        return busted.size() != 0 ? busted.get(busted.size() - 1) : null;
    }

    public final boolean hasCounterFlag()
    {
        return shotCounter.levelRaised;
    }

    public final int nextStack()
    {
        return shotCounter.nextStack();
    }

    public final IntTriplet getSpareSlot()
    {
        return itemSlots.getSpareSlot();
    }

    public final CString labelOf(byte index)
    {
        // names is null until loadItemLabels runs and then holds entries 0 to 7.
        return names[index];
    }

    /**
     * Fills the player's four action slots, and slot 0 is always kind 0 (fold). With no bet yet
     * (currentBet 0) it offers a check (kind 1) for 0, a bet (kind 3) of the minimum and a bet of
     * everything available. Otherwise slot 1 matches the current bet, and slots 2 and 3 offer
     * raises (kind 4).
     */
    private void buildActions()
    {
        if(mode != 1 && mode != 3 && mode != 5 && mode != 7 && mode != 9)
            return;
        Action actions[] = player.actions;
        player.clearActions();
        int available = player.chips;
        actions[0].kind = 0;
        if(currentBet == 0)
        {
            actions[1].kind = 1;
            actions[1].amount = 0;
            actions[2].kind = 3;
            actions[2].amount = shotCounter.clampBigBlind(available);
            actions[3].kind = 3;
            actions[3].amount = available;
        } else
        {
            if(mode == 3 && player == bigBlind && currentBet == bigBlind.spent)
                actions[1].kind = 1;
            else
            {
                actions[1].kind = 2;
                // The amount needed is capped at what the player holds. currentBet 50, spent 20
                // and available 10 give 30, capped to 10.
                int needed = currentBet - player.spent;
                if(needed > available)
                    needed = available;
                actions[1].amount = needed;
            }
            // Raises need the player's total above currentBet and more than one seat able to act
            // (mode 1) at the table.
            if(player.chips + player.spent > currentBet && table.countKind(SlotSet.ACTIVE) > 1)
            {
                boolean allowed = true;
                // A seat that has not yet matched the last full bet (spent below fullBet) has not
                // acted on it, so a short all-in since then does not take its raise away.
                if(prev != null && player.spent >= fullBet)
                {
                    // Raising is refused when the player is prev itself. Otherwise the walk moves
                    // seat by seat: reaching findPrevUnit's seat first refuses, and reaching prev
                    // first allows. If neither seat is reached within slotCount steps, raising is
                    // allowed.
                    byte prevIndex = table.indexOf(prev);
                    byte lastIndex = table.indexOf(findPrevUnit());
                    byte playerIndex = table.indexOf(player);
                    int position = playerIndex;
                    int seatCount = table.slotCount;
                    // walk the seats after the player until the previous or last unit is reached
                    for(int step = 0; step < seatCount; step++)
                    {
                        if(playerIndex == prevIndex)
                        {
                            allowed = false;
                            break;
                        }
                        position = (position + 1) % seatCount;
                        if(position == lastIndex)
                        {
                            allowed = false;
                            break;
                        }
                        if(position == prevIndex)
                            break;
                    }

                }
                if(allowed)
                {
                    actions[2].kind = 4;
                    // The raise range runs from minRaise to the player's total, and minRaise is
                    // capped at that total. minRaise 40, available 30 and spent 20 give 40 and 50.
                    int limit = minRaise;
                    if(limit > available + player.spent)
                        limit = available + player.spent;
                    actions[2].amount = limit;
                    int total = available + player.spent;
                    actions[3].kind = 4;
                    actions[3].amount = total;
                }
            }
        }
    }

    public final void evaluateHands()
    {
        // Only seats neither out (mode 0) nor folded (mode 2) have their hand evaluated against the
        // board.
        int seatCount = table.slotCount;
        for(int i = 0; i < seatCount; i++)
            if(table.getSlot((byte)i).mode != SlotSet.FOLDED && table.getSlot((byte)i).mode != SlotSet.OUT)
                table.getSlot((byte)i).loadSeed(table.getBoard());

    }

    public final Item popTop()
    {
        return table.getDefaultSlot();
    }

    public final void loadItemLabels()
    {
        SlotHolder resource = ResourceManager.load(1376298);
        ObjectBuffer data = resource.buffer;
        names = new CString[8];
        for(int i = 0; i < 8; i++)
            names[i] = CString.from(data.getValue(33 + i));

        ResourceManager.release(resource);
    }

    public final void deserialize(DataStream stream)
    {
        // Must mirror serialize. The table is read first, because the blinds' seats are stored as
        // table indexes.
        table.readState(stream);
        itemSlots.readSlots(stream, table);
        super.deserialize(stream);
        shotCounter.restore(stream.readInt());
        swapped = stream.readByte() != 0;
        mode = stream.readByte();
        smallBlind = table.getSlot(stream.readByte());
        bigBlind = table.getSlot(stream.readByte());
    }

    public final void serialize(DataStream stream)
    {
        table.writeState(stream);
        itemSlots.writeSlots(stream);
        super.serialize(stream);
        stream.writeInt(shotCounter.handsPlayed);
        stream.writeByte(swapped ? (byte)1 : 0);
        stream.writeByte(mode);
        stream.writeByte(table.indexOf(smallBlind));
        stream.writeByte(table.indexOf(bigBlind));
    }

    public final void restart()
    {
        super.restart();
        table.restart();
        swapped = false;
        mode = 0;
        table.recomputeGroups();
        byte first = (byte)SinTable.minShort((short)0, (short)(table.slotCount - 1));
        button = table.getSlot(first);
        table.deal();
    }

    public final void setup()
    {
        super.setup();
        mode = 0;
        busted.clear();
        minRaise = 0;
        currentBet = 0;
        fullBet = 0;
        bettingOver = false;
        rotateSlots();
        // Once swapped is true it stays true here; only restart clears it.
        if(!swapped)
            swapped = table.isComplete();
    }

    public static Config current()
    {
        return Game.getInstance().getFlow().engine;
    }

    public final void reset()
    {
        shotCounter.reset();
    }

    /**
     * Maps 5 to 0, 7 to 1 and 9 to 2; every other code gives -1.
     */
    public static byte streetOf(byte code)
    {
        switch(code)
        {
        default:
            return -1;

        case 7:
            return 1;

        case 5:
            return 0;

        case 9:
            return 2;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 8:
        case 10:
        case 11:
        case 12:
            return -1;
        }
    }

    /**
     * The small blind's seat posts the small blind (kind 6), then the big blind's seat posts the
     * big blind (kind 7), each at most its chips. Each post is followed by its own stepState.
     */
    public final void postBlinds()
    {
        mode = 1;
        Action action = new Action();
        action.kind = 6;
        if(smallBlind.chips < shotCounter.getSmallBlind())
            action.amount = smallBlind.chips;
        else
            action.amount = shotCounter.getSmallBlind();
        smallBlind.applyAction(action);
        setPlayer(smallBlind);
        stepState();
        action.kind = 7;
        if(bigBlind.chips < shotCounter.getBigBlind())
            action.amount = bigBlind.chips;
        else
            action.amount = shotCounter.getBigBlind();
        bigBlind.applyAction(action);
        setPlayer(bigBlind);
        stepState();
        if(isBettingOpen())
        {
            mode = 3;
            resetTurn();
            if(!isBettingOpen())
                enterNext();
        }
    }

    public final void stepState()
    {
        // Kind 0 (fold) only switches the player to mode 2. Kinds 2, 6 and 7 (call, blinds) spend
        // directly, and kinds 3 to 5 (bet, raise, all in) first move the bet. Kind 1 (check) and
        // unknown kinds skip spending.
        byte kind = player.getCurrent().kind;
        boolean reached = false;
        handled:
        {
            switch(kind)
            {
            case 0:
                player.setMode(SlotSet.FOLDED);
                if(player.canAct())
                    Game.getInstance().getAchievements().recordSurrender();
                break handled;

            case 2:
            case 6:
            case 7:
                break;

            case 3:
            case 4:
            case 5:
                if(player.canAct())
                    Game.getInstance().getAchievements().recordBet();
                // An amount that does not exceed the current bet is treated as reached, and the
                // bet is left unchanged.
                if(currentBet >= player.getCurrent().amount)
                {
                    reached = true;
                    break;
                }
                lastToAct = findPrevUnit();
                // For currentBet 20, fullBet 10, minRaise 20 and amount 50: doubled is 80, half is
                // (21-10)/2 = 5 and raise is 40. Because raise is at least half, prev is cleared,
                // minRaise becomes 80 and fullBet becomes 50.
                int doubled = 2 * player.getCurrent().amount - currentBet;
                int half = ((minRaise + 1) - fullBet) / 2;
                int raise = player.getCurrent().amount - fullBet;
                currentBet = player.getCurrent().amount;
                // A unit held back by an earlier all-in is applied before this player.
                if(pending != null)
                {
                    setSlot(pending);
                    pending = null;
                    table.incrementTurn();
                }
                if(raise >= half)
                {
                    prev = null;
                    if(doubled >= minRaise)
                        minRaise = doubled;
                    fullBet = currentBet;
                } else
                if(prev == null)
                    prev = findPrevUnit();
                setSlot(player);
                break;

            default:
                break handled;
            }
            int amount = player.getCurrent().amount;
            // Kind 2 and reached amounts are spent in full. Otherwise only the part above what was
            // already spent moves: amount 50 with 20 spent moves 30.
            if(player.getCurrent().kind != 2 && !reached)
                amount -= player.spent;
            table.addBet(table.indexOf(player), amount);
            player.spend(amount);
            // When the spend empties the player, the unit before it becomes pending. It is applied
            // right away except on a raise of kind 3 to 5, where the next raise applies it.
            if(player.mode == SlotSet.ALL_IN)
            {
                pending = findPrevUnit();
                if(kind == 2 || reached || kind == 7 || kind == 6)
                {
                    table.incrementTurn();
                    setSlot(pending);
                    pending = null;
                }
            }
            // Kind 7 (the big blind) sets the bet from the shot counter. A big blind of 10 gives
            // currentBet and fullBet 10 and minRaise 20.
            if(kind == 7)
            {
                currentBet = shotCounter.getBigBlind();
                fullBet = currentBet;
                minRaise = currentBet * 2;
            }
        }
        // Only the human's seat (PlayerEntity) can act; once it has folded or is all in it waits
        // for no more actions this hand.
        if(player.canAct() && (player.mode == SlotSet.FOLDED || player.mode == SlotSet.ALL_IN))
            ((PlayerEntity)player).ready = false;
        if(player == lastToAct && (kind == 2 || reached || kind == 1 || kind == 0))
            enterNext();
        if(!bettingOver && !moveToNext())
            enterNext();
        if(kind != 6 && !bettingOver && !isBettingOpen())
            enterNext();
    }

    public final void updateItems()
    {
        int seatCount = table.slotCount;
        for(byte i = 0; i < seatCount; i++)
        {
            Item item = table.getSlot(i);
            if(item.isBusy())
                item.resetExtra();
        }

        Game.getInstance().getAchievements().recordStart();
    }

    private void rotateSlots()
    {
        Item oldBigBlind = bigBlind;
        setPlayer(button);
        button = findNextUnit();
        setPlayer(button);
        smallBlind = findNextUnit();
        setPlayer(smallBlind);
        bigBlind = findNextUnit();
        // When the rotation lands back on the button (heads-up), the button's seat is also the
        // player and the small blind.
        if(button == bigBlind)
        {
            player = button;
            bigBlind = findNextUnit();
            smallBlind = button;
        }
        if(oldBigBlind == bigBlind)
        {
            smallBlind = button;
            bigBlind = smallBlind;
            player = bigBlind;
            bigBlind = findNextUnit();
        }
    }

    public final void collectBusted()
    {
        busted.clear();
        int seatCount = table.slotCount;
        for(short i = 0; i < seatCount; i++)
        {
            Item item = table.getSlot((byte)i);
            // Collects the seats out of chips that are still at the table (mode not 0).
            if(item.chips == 0 && item.mode != SlotSet.OUT)
                busted.add(item);
        }

    }

    public final void finish()
    {
        shotCounter.advance();
        Game.getInstance().getAchievements().recordPayout();
        table.deal();
        mode = 12;
    }

    /**
     * Clears the bet and prev. Mode 3 (before the flop) starts with the big blind as the bet and
     * twice that as minRaise. Any other mode starts a fresh betting round after the button.
     */
    private void resetTurn()
    {
        minRaise = 0;
        currentBet = 0;
        fullBet = 0;
        bettingOver = false;
        setSlot((Item)null);
        prev = null;
        if(mode == 3)
        {
            minRaise = shotCounter.getBigBlind() * 2;
            currentBet = shotCounter.getBigBlind();
            setPlayer(bigBlind);
            setPlayer(findNextUnit());
            lastToAct = findPrevUnit();
            return;
        } else
        {
            table.stopAll();
            setPlayer(table.getNext(button));
            lastToAct = findPrevUnit();
            setPlayer(button);
            if(!moveToNext())
                enterNext();
            return;
        }
    }

    public final void dealTurn()
    {
        // The turn: the table shows one board card here, three in dealFlop and one in dealRiver.
        // The modes set are 7, 5 and 9.
        table.revealCard();
        mode = 7;
        resetTurn();
        if(!isBettingOpen())
            enterNext();
    }

    public final void dealFlop()
    {
        for(int i = 0; i < 3; i++)
            table.revealCard();

        Game.getInstance().getAchievements().recordFlop();
        mode = 5;
        resetTurn();
        if(!isBettingOpen())
            enterNext();
    }

    public final void dealRiver()
    {
        table.revealCard();
        mode = 9;
        resetTurn();
        if(!isBettingOpen())
            enterNext();
    }

    public final void enterNext()
    {
        // bettingOver is set before rebalanceMode, so mode 1 reached through here always moves to
        // 4.
        bettingOver = true;
        table.rebalance();
        rebalanceMode();
    }

    private boolean moveToNext()
    {
        Item next = findNextUnit();
        if(player == next)
        {
            return false;
        } else
        {
            setPlayer(next);
            buildActions();
            return true;
        }
    }

    public final void release()
    {
        super.release();
        clearNames();
        smallBlind = null;
        bigBlind = null;
        if(table != null)
        {
            table.dispose();
            table = null;
            table = null;
        }
        if(itemSlots != null)
            itemSlots = null;
    }

    private void rebalanceMode()
    {
        // Only the betting modes are advanced. With one seat left in the hand, mode 11 overrides
        // them all.
        if(mode != 3 && mode != 1 && mode != 5 && mode != 7 && mode != 9 && mode != 10)
            return;
        if(!isOneLeft())
        {
            switch(mode)
            {
            case 3:
                mode = 4;
                break;

            case 5:
                mode = 6;
                break;

            case 7:
                mode = 8;
                break;

            case 9:
                table.recomputeGroups();
                mode = 10;
                table.pickRandomSlot();
                evaluateHands();
                // The first hand to show sets the code the others must beat.
                code = findNextTarget().handValue;
                if(table.getDefaultSlot().mode != SlotSet.FOLDED && table.getDefaultSlot().mode != SlotSet.OUT)
                    Game.getInstance().getAchievements().recordHandRank();
                break;

            case 10:
                evaluateHands();
                break;

            case 1:
                if(bettingOver)
                    mode = 4;
                else
                    mode = 3;
                break;
            }
            return;
        } else
        {
            table.recomputeGroups();
            mode = 11;
            table.pickRandomSlot();
            return;
        }
    }

    public Item smallBlind;
    public boolean swapped;
    public byte mode;
    public Item bigBlind;
    public ShotCounter shotCounter;
    public CString names[] = null;
    public ItemSlots itemSlots;
}
