public final class PlayerState
{

    private boolean isOutcome(int expected)
    {
        if(outcome == expected)
            return true;
        return false;
    }

    /**
     * Runs only when score is below topUpLevel(). Score is raised to that level and lastChange is
     * set to the new score. The outcome then moves 3 to 6, 4 to 7, and anything else to 5.
     */
    private void topUp()
    {
        if(score < topUpLevel())
        {
            score = topUpLevel();
            lastChange = score;
            if(isOutcome(3))
            {
                outcome = 6;
                return;
            }
            if(isOutcome(4))
            {
                outcome = 7;
                return;
            }
            outcome = 5;
        }
    }

    public final void leaveTable()
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        if(stats.isTournament())
        {
            if(tournamentPlace != 6)
                addScore(UnitStats.prize(stats.getCasino(), tournamentPlace));
        } else
        if (stats.isCashGame() && tableChips > -1)
            addScore(tableChips);
        // Outcome 4 must be set before topUp so that a top-up in this round turns it into 7.
        outcome = 4;
        topUp();
        if(game.getAchievements().getStatValue((byte)0) > 5)
            rollInvites();
        else
            millionaireInvite = false;
        clearTableChips();
        // 6 is the "no place" marker: leaveTable skips the prize while it holds 6.
        tournamentPlace = 6;
    }

    public final void leaveTournament()
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        // Outside a tournament the outcome is left as it was. topUp and rollInvites still run.
        if(stats.isTournament())
            if(stats.round == 3)
            {
                tournamentPlace = game.getFlow().controller.table.countRemaining();
                addScore(UnitStats.prize(stats.getCasino(), tournamentPlace));
                outcome = 2;
            } else
            {
                outcome = 3;
            }
        clearTableChips();
        // Runs after the outcome is set to 2 or 3, so a top-up turns outcome 3 into 6 and leaves
        // outcome 2 as 5.
        topUp();
        rollInvites();
    }

    public final void recordStanding()
    {
        Game game = Game.getInstance();
        if(game.getGameMode().isTournament())
        {
            tournamentPlace = 6;
            if(game.getGameMode().round == 3)
                tournamentPlace = Config.current().table.countRemaining();
            clearTableChips();
        } else
        {
            tournamentPlace = 6;
            tableChips = Config.current().table.getDefaultSlot().chips;
        }
    }

    public final void winGame(int boss)
    {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        if(stats.isMillionaireGame())
        {
            // The Millionaire Game adds a flat 1,000,000 chips.
            addScore(1000000);
            game.getPlayerState().resetChance();
        } else
        if(stats.isTournament())
        {
            tournamentPlace = 0;
            addScore(UnitStats.prize(stats.getCasino(), 0));
            outcome = 1;
        } else
        {
            addScore(tableChips);
        }
        // A challenger is recorded only outside heads-up and the Millionaire Game and outside quick
        // games. hasChallenge needs it to be other than -1.
        if(!stats.isHeadsUp() && !stats.isMillionaireGame() && !stats.isQuickGame)
            challenger = boss;
        rollInvites();
    }

    public final void advance()
    {
        UnitStats stats = Game.getInstance().getGameMode();
        if(!stats.isQuickGame)
            stats.setMode(5);
    }

    public final boolean hasChallenge()
    {
        UnitStats stats = Game.getInstance().getGameMode();
        if(challenger != -1 && score >= UnitStats.buyIn(stats.getCasino(), 0))
            return true;
        return false;
    }

    public final void clearMillionaireInvite()
    {
        millionaireInvite = false;
    }

    private void resetChance()
    {
        chance = 5;
    }

    private void rollInvites()
    {
        rollVipCasino();
        rollMillionaireInvite();
    }

    /**
     * millionaireInvite is true when the 0..99 roll is below chance. Below the buy-in of casino 4
     * it is always cleared.
     */
    private void rollMillionaireInvite()
    {
        if(affordsBuyIn(4))
        {
            millionaireInvite = SinTable.randomInt(0, 99) < chance;
        } else
        {
            millionaireInvite = false;
        }
    }

    private void rollVipCasino()
    {
        // vipCasino 6 means "no invitation". It is dropped once score falls below that casino's VIP
        // buy-in.
        if(vipCasino != 6 && score < UnitStats.buyIn(vipCasino, 2))
            vipCasino = 6;
        if(vipCasino == 6 && score >= UnitStats.buyIn(0, 2))
        {
            // The add that first takes peakScore to 750 or more forces casino 0 once, then the flag
            // is cleared.
            if(thresholdCrossed)
            {
                vipCasino = 0;
                thresholdCrossed = false;
            } else
            {
                // weighted pick: each casino owns a slice of 1..100 sized by the current band
                short roll = SinTable.randomShort((short)1, (short)100);
                int end = 1;
                int j = 0;
                do
                {
                    if(j >= 5 || vipCasino != 6)
                        break;
                    int start = end;
                    // Each casino's slice starts where the previous one ended. With weights 40 and
                    // 30, rolls 1..40 give casino 0 and 41..70 give casino 1. Rolls past the summed
                    // weights leave vipCasino at 6.
                    end += UnitStats.vipWeight(j, currentBand());
                    if(roll >= start && roll < end)
                        vipCasino = j;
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
    private int topUpLevel()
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

    public final void clearTableChips()
    {
        tableChips = -1;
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

    public final boolean isVipCasino(int casino)
    {
        if(casino == vipCasino)
            return true;
        return false;
    }

    public final void clearVipCasino()
    {
        vipCasino = 6;
    }

    public final boolean affordsBuyIn(int casino)
    {
        if(score >= UnitStats.buyIn(casino, 1))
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
        if(!flags[casino] && score >= UnitStats.buyIn(casino, 1))
        {
            flags[casino] = true;
            unlocked = true;
        }
        return unlocked;
    }

    public final void clearOutcome()
    {
        outcome = 0;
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
            tableChips = stream.readInt();
            tournamentPlace = stream.readByte();
            vipCasino = stream.readByte();
            outcome = stream.readByte();
            challenger = stream.readByte();
            chance = stream.readInt();
            millionaireInvite = stream.readBoolean();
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
        stream.writeInt(tableChips);
        // These four fields are narrowed to a byte, so their values must fit in -128..127 to
        // survive a reload.
        stream.writeByte((byte)tournamentPlace);
        stream.writeByte((byte)vipCasino);
        stream.writeByte((byte)outcome);
        stream.writeByte((byte)challenger);
        stream.writeInt(chance);
        stream.writeBoolean(millionaireInvite);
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
        tableChips = -1;
        tournamentPlace = 6;
        vipCasino = 6;
        outcome = 0;
        challenger = -1;
        chance = 25;
        flags = new boolean[5];
        for(int i = 0; i < 5; i++)
            flags[i] = i == 0;

    }

    public boolean millionaireInvite;
    public int peakScore;
    public int lastChange;
    public int vipCasino;
    public int chance;
    public int challenger;
    public int score;
    public boolean thresholdCrossed;

    public int outcome;
    public int tournamentPlace;
    public boolean flags[];
    public int tableChips;
    public int previousScore;
}
