public final class PlayerState
{

    private boolean isState(int expected)
    {
        if(state == expected)
            return true;
        return false;
    }

    /**
     * Runs only when score is below topUpLevel(). Score is raised to that level and lastChange is
     * set to the new score. The outcome then moves 3 to 6, 4 to 7, and anything else to 5.
     */
    private void updateLevel()
    {
        if(score < levelStep())
        {
            score = levelStep();
            lastChange = score;
            if(isState(3))
            {
                state = 6;
                return;
            }
            if(isState(4))
            {
                state = 7;
                return;
            }
            state = 5;
        }
    }

    public final void playRound()
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        if(stats.isMode2())
        {
            if(pendingChoice != 6)
                addScore(UnitStats.tableD(stats.getValue(), pendingChoice));
        } else
        if (stats.isMode1() && pendingIndex > -1)
            addScore(pendingIndex);
        // Outcome 4 must be set before topUp so that a top-up in this round turns it into 7.
        state = 4;
        updateLevel();
        if(game.getAchievements().getStatValue((byte)0) > 5)
            refreshState();
        else
            bonusActive = false;
        clearSelection();
        // 6 is the "no place" marker: leaveTable skips the prize while it holds 6.
        pendingChoice = 6;
    }

    public final void onBonus()
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        // Outside a tournament the outcome is left as it was. topUp and rollInvites still run.
        if(stats.isMode2())
            if(stats.count == 3)
            {
                pendingChoice = game.getFlow().controller.table.countRemaining();
                addScore(UnitStats.tableD(stats.getValue(), pendingChoice));
                state = 2;
            } else
            {
                state = 3;
            }
        clearSelection();
        // Runs after the outcome is set to 2 or 3, so a top-up turns outcome 3 into 6 and leaves
        // outcome 2 as 5.
        updateLevel();
        refreshState();
    }

    public final void collectWin()
    {
        Game game = Game.getInstance();
        if(game.getGameMode().isMode2())
        {
            pendingChoice = 6;
            if(game.getGameMode().count == 3)
                pendingChoice = Config.current().table.countRemaining();
            clearSelection();
        } else
        {
            pendingChoice = 6;
            pendingIndex = Config.current().table.getDefaultSlot().count;
        }
    }

    public final void bet(int boss)
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        if(stats.isMode3())
        {
            // The Millionaire Game adds a flat 1,000,000 chips.
            addScore(1000000);
            game.getPlayerState().resetChance();
        } else
        if(stats.isMode2())
        {
            pendingChoice = 0;
            addScore(UnitStats.tableD(stats.getValue(), 0));
            state = 1;
        } else
        {
            addScore(pendingIndex);
        }
        // A challenger is recorded only outside heads-up and the Millionaire Game and outside quick
        // games. hasChallenge needs it to be other than -1.
        if(!stats.isMode0() && !stats.isMode3() && !stats.isBattle)
            selection = boss;
        refreshState();
    }

    public final void advance()
    {
        UnitStats stats = Game.getInstance().getGameMode();
        if(!stats.isBattle)
            stats.setMode(5);
    }

    public final boolean isReady()
    {
        UnitStats stats = Game.getInstance().getGameMode();
        if(selection != -1 && score >= UnitStats.tableC(stats.getValue(), 0))
            return true;
        return false;
    }

    public final void clearBonus()
    {
        bonusActive = false;
    }

    private void resetChance()
    {
        chance = 5;
    }

    private void refreshState()
    {
        rollTier();
        rollBonus();
    }

    /**
     * millionaireInvite is true when the 0..99 roll is below chance. Below the buy-in of casino 4
     * it is always cleared.
     */
    private void rollBonus()
    {
        if(reachesTier(4))
        {
            bonusActive = SinTable.randomInt(0, 99) < chance;
        } else
        {
            bonusActive = false;
        }
    }

    private void rollTier()
    {
        // vipCasino 6 means "no invitation". It is dropped once score falls below that casino's VIP
        // buy-in.
        if(tier != 6 && score < UnitStats.tableC(tier, 2))
            tier = 6;
        if(tier == 6 && score >= UnitStats.tableC(0, 2))
        {
            // The add that first takes peakScore to 750 or more forces casino 0 once, then the flag
            // is cleared.
            if(thresholdCrossed)
            {
                tier = 0;
                thresholdCrossed = false;
            } else
            {
                // weighted pick: each casino owns a slice of 1..100 sized by the current band
                short roll = SinTable.randomShort((short)1, (short)100);
                int end = 1;
                int j = 0;
                do
                {
                    if(j >= 5 || tier != 6)
                        break;
                    int start = end;
                    // Each casino's slice starts where the previous one ended. With weights 40 and
                    // 30, rolls 1..40 give casino 0 and 41..70 give casino 1. Rolls past the summed
                    // weights leave vipCasino at 6.
                    end += UnitStats.tableE(j, currentBand());
                    if(roll >= start && roll < end)
                        tier = j;
                    j++;
                } while(true);
            }
        }
    }

    /**
     * Level by peak score: 1,000,000 or more gives 500,000, 100,000 or more gives 50,000, and
     * 10,000 or more gives 5,000. Anything lower gives 500. A peak of 250,000 gives a level of
     * 50,000.
     */
    private int levelStep()
    {
        int level;
        if(peakScore >= 1000000)
            level = 500000;
        else
        if(peakScore >= 100000)
            level = 50000;
        else
        if(peakScore >= 10000)
            level = 5000;
        else
        if(peakScore >= 1000)
            level = 500;
        else
            level = 500;
        return level;
    }

    public final void addScore(int amount)
    {
        previousScore = score;
        lastChange = amount;
        score += amount;
        // Clamped to eight digits.
        if(score > 99999999)
            score = 99999999;
        // thresholdCrossed is set only by the add that lifts peakScore from below 750 to 750 or
        // more. Any later new peak clears it again.
        if(score > peakScore)
        {
            thresholdCrossed = score >= 750 && peakScore < 750;
            peakScore = score;
        }
    }

    /**
     * previousScore takes the score after the deduction and lastChange is zeroed. There is no
     * lower clamp.
     */
    public final void deductScore(int amount)
    {
        score -= amount;
        previousScore = score;
        lastChange = 0;
    }

    public final void resetLastScore()
    {
        previousScore = -1;
    }

    /**
     * Scores below 750 give band -1.
     */
    private int currentBand()
    {
        int chips = score;
        int band;
        if(chips >= 750 && chips < 5000)
            band = 0;
        else
        if(chips >= 5000 && chips < 25000)
            band = 1;
        else
        if(chips >= 25000 && chips < 100000)
            band = 2;
        else
        if(chips >= 100000 && chips < 350000)
            band = 3;
        else
        if(chips >= 350000)
            band = 4;
        else
            band = -1;
        return band;
    }

    public final void clearSelection()
    {
        pendingIndex = -1;
    }

    /**
     * Read-and-clear: a second call returns 0 until the score changes again.
     */
    public final int takeChange()
    {
        int change = lastChange;
        lastChange = 0;
        return change;
    }

    public final boolean isTier(int casino)
    {
        if(casino == tier)
            return true;
        return false;
    }

    public final void resetTier()
    {
        tier = 6;
    }

    public final boolean reachesTier(int casino)
    {
        if(score >= UnitStats.tableC(casino, 1))
            return true;
        return false;
    }

    public final boolean isFlagSet(int casino)
    {
        return flags[casino];
    }

    /**
     * Returns true only on the call that unlocks the flag. Flags already set return false.
     */
    public final boolean tryUnlockFlag(int casino)
    {
        boolean unlocked = false;
        if(!flags[casino] && score >= UnitStats.tableC(casino, 1))
        {
            flags[casino] = true;
            unlocked = true;
        }
        return unlocked;
    }

    public final void resetState()
    {
        state = 0;
    }

    /**
     * Field order and widths must match writeState exactly. Without data all fields keep their
     * current values.
     */
    public final void readState(DataStream stream)
    {
        if(stream.loaded)
        {
            score = stream.readInt();
            peakScore = stream.readInt();
            previousScore = stream.readInt();
            lastChange = stream.readInt();
            pendingIndex = stream.readInt();
            pendingChoice = stream.readByte();
            tier = stream.readByte();
            state = stream.readByte();
            selection = stream.readByte();
            chance = stream.readInt();
            bonusActive = stream.readBoolean();
            thresholdCrossed = stream.readBoolean();
            for(int i = 0; i < 5; i++)
                flags[i] = stream.readBoolean();

        }
    }

    public final void writeState(DataStream stream)
    {
        stream.writeInt(score);
        stream.writeInt(peakScore);
        stream.writeInt(previousScore);
        stream.writeInt(lastChange);
        stream.writeInt(pendingIndex);
        // These four fields are narrowed to a byte, so their values must fit in -128..127 to
        // survive a reload.
        stream.writeByte((byte)pendingChoice);
        stream.writeByte((byte)tier);
        stream.writeByte((byte)state);
        stream.writeByte((byte)selection);
        stream.writeInt(chance);
        stream.writeBoolean(bonusActive);
        stream.writeBoolean(thresholdCrossed);
        for(int i = 0; i < 5; i++)
            stream.writeBoolean(flags[i]);

        stream.setDirty(true);
    }

    public PlayerState()
    {
        flags = null;
        // Starting at 500, the lowest topUpLevel(), means topUp tops up only once score falls
        // below 500.
        score = 500;
        peakScore = 500;
        previousScore = -1;
        pendingIndex = -1;
        pendingChoice = 6;
        tier = 6;
        state = 0;
        selection = -1;
        chance = 25;
        flags = new boolean[5];
        for(int i = 0; i < 5; i++)
            flags[i] = i == 0;

    }

    public boolean bonusActive;
    public int peakScore;
    public int lastChange;
    public int tier;
    public int chance;
    public int selection;
    public int score;
    public boolean thresholdCrossed;

    public int state;
    public int pendingChoice;
    public boolean flags[];
    public int pendingIndex;
    public int previousScore;
}
