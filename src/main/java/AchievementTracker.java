/**
 * Tracks 16 achievement flags (pending until taken, then reported), 24 values, two sets of 9
 * counts and a win streak. During a quick game, values and flags are frozen, and counts go to
 * quickCounts instead of careerCounts.
 */
public final class AchievementTracker {

    /**
     * Same as update. Both run recordGameResult, which returns at once in a quick game.
     */
    public final void refresh() {
        this.recordGameResult();
    }

    public final void update() {
        this.recordGameResult();
    }

    /**
     * Only reads the flags. Nothing is cleared or reported, so callers still need takePending to
     * consume a flag.
     */
    public final boolean hasPending() {
        for (byte slot = 0; slot < 16; slot = (byte)(slot + 1)) {
            if (!this.isPending(slot)) continue;
            return true;
        }
        return false;
    }

    /**
     * There is no bounds check, so the slot must be 0 to 15.
     */
    public final boolean isReported(byte slot) {
        return this.reported[slot];
    }

    public final boolean isPending(byte slot) {
        return this.pending[slot];
    }

    /**
     * Returns the flag and clears it. A taken flag becomes reported, so markPending never raises
     * it again. In a quick game the flag is still cleared but is not marked reported.
     */
    public final boolean takePending(byte slot) {
        boolean wasPending = this.pending[slot];
        if (wasPending) {
            // This runs before the flag is cleared. Outside a quick game, it is what stops
            // markPending and markRange from raising this slot again.
            this.markReported(slot);
        }
        this.pending[slot] = false;
        return wasPending;
    }

    /**
     * Percentage slots go through getPercent instead of returning the raw total. For example,
     * values[1] = 3 and values[0] = 12 return 25.
     */
    public final int getCurrentValue(byte slot) {
        if (AchievementTracker.isPercent(slot, true)) {
            return this.getPercent(slot);
        }
        return this.values[slot];
    }

    /**
     * Bucket 0 is always the raw count, because it is the base for buckets 1 to 8. For example, in
     * a quick game quickCounts[0] = 8 and quickCounts[2] = 2 give 25.
     */
    public final int getStatValue(byte bucket) {
        if (AchievementTracker.isPercent(bucket, false)) {
            return this.getPercentFor(bucket);
        }
        if (AchievementTracker.inQuickGame()) {
            return this.quickCounts[bucket];
        }
        return this.careerCounts[bucket];
    }

    /**
     * There is no quick-game check here, but every addValue and incrementValue call returns early
     * in a quick game, so nothing changes then. Value 20 is the base for percentage slot 5, value
     * 22 for slot 17, and value 21 for slot 19.
     */
    public final void recordBuyIn() {
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        PlayerState career = game.getPlayerState();
        boolean isTournament = stats.isTournament();
        int buyIn = stats.getBuyIn();
        int bankroll = career.score;
        this.incrementValue((byte) 20);
        this.addValue((byte) 22, buyIn);
        // Uses truncating division, so a buy-in of 250 on a bankroll of 100 adds 2. career.score
        // must be non-zero.
        this.addValue((byte) 5, buyIn / bankroll);
        if (isTournament) {
            this.incrementValue((byte) 21);
        }
    }

    /**
     * Counter 0 and value 0 are the bases for the count percentages and for value percentages 1 to
     * 4. This method runs even when isTracking is false.
     */
    public final void recordStart() {
        this.incrementCounter((byte) 0);
        this.incrementValue((byte) 0);
    }

    public final void recordFlop() {
        // Only counts while every flag in ArrayState.current() is set. recordStart,
        // recordSurrender and recordPayout have no such gate.
        if (!AchievementTracker.isTracking()) return;
        Game game = Game.getInstance();
        Config cfg = Config.current();
        // Reference comparison. Exactly one of counters 2, 3 or 4 is bumped, depending on whether
        // the human's seat is the primary, the secondary or neither.
        Item human = game.getFlow().controller.table.getDefaultSlot();
        this.incrementValue((byte) 2);
        this.incrementCounter((byte) 1);
        if (cfg.smallBlind == human) {
            this.incrementCounter((byte) 2);
            return;
        }
        if (cfg.bigBlind == human) {
            this.incrementCounter((byte) 3);
            return;
        }
        this.incrementCounter((byte) 4);
    }

    public final void recordBet() {
        if (!AchievementTracker.isTracking()) return;
        this.incrementCounter((byte) 6);
        this.incrementValue((byte) 3);
    }

    /**
     * No isTracking gate. Value 1 is read as a percentage of value 0, and counter 5 as a
     * percentage of counter 0.
     */
    public final void recordSurrender() {
        this.incrementCounter((byte) 5);
        this.incrementValue((byte) 1);
    }

    /**
     * Value 4 counts every tracked call. Types 3 to 9 add to one of values 6 to 12, and types 7, 8
     * and 9 also raise flags 13, 14 and 15. Types 0, 1, 2 and 10 to 15 add nothing further.
     */
    public final void recordHandRank() {
        if (!AchievementTracker.isTracking()) return;
        Game game = Game.getInstance();
        Item human = game.getFlow().controller.table.getDefaultSlot();
        this.incrementValue((byte) 4);
        // handType keeps only the low four bits of handValue, so the switch sees 0 to 15.
        switch (NibblePacker.handType(human.handValue)) {
            case 7: {
                this.markPending((byte) 13);
                this.incrementValue((byte) 10);
                break;
            }
            case 8: {
                this.markPending((byte) 14);
                this.incrementValue((byte) 11);
                break;
            }
            case 3: {
                this.incrementValue((byte) 6);
                break;
            }
            case 4: {
                this.incrementValue((byte) 7);
                break;
            }
            case 5: {
                this.incrementValue((byte) 8);
                break;
            }
            case 6: {
                this.incrementValue((byte) 9);
                break;
            }
            case 9: {
                this.markPending((byte) 15);
                this.incrementValue((byte) 12);
            }
        }
    }

    /**
     * Reads the human seat's winnings as the payout. Unlike recordFlop and recordBet, this method
     * is not gated by isTracking.
     */
    public final void recordPayout() {
        Game game = Game.getInstance();
        Item human = game.getFlow().controller.table.getDefaultSlot();
        // A zero or negative payout records nothing at all.
        if (human.winnings <= 0) return;
        int payout = human.winnings;
        Config cfg = Config.current();
        // Flag 12, for a payout of at least 10000, is checked only outside config mode 10. Counter
        // 8 and flag 10 belong to mode 10 alone.
        if (cfg.mode == 10) {
            this.incrementCounter((byte) 8);
            if (!game.getGameMode().isHeadsUp()) {
                SlotSet slotSet = game.getFlow().controller.table;
                int beaten = 0;
                for (short i = 0; i < 4; i = (short)(i + 1)) {
                    Item seat = slotSet.getSlot((byte)i);
                    // A seat counts toward beaten only when its mode is 5 and its winnings are
                    // exactly 0.
                    if (seat.mode != 5 || seat.winnings != 0) continue;
                    ++beaten;
                }
                // Needs at least two of the first four seats shown down without a share of the pot.
                if (beaten >= 2) {
                    this.markPending((byte) 10);
                }
            }
        } else if (payout >= 10000) {
            this.markPending((byte) 12);
        }
        // Counter 7 and value 13 count payouts, value 23 sums them, and value 15 keeps the
        // largest.
        this.incrementCounter((byte) 7);
        this.incrementValue((byte) 13);
        this.addValue((byte) 23, payout);
        if (this.getCurrentValue((byte) 15) < payout) {
            this.setValue((byte) 15, payout);
        }
        if (!AchievementTracker.inQuickGame()) {
            // Average payout is total 23 over count 13. Count 13 was incremented just above, under
            // the same quick-game check.
            this.setValue((byte) 14, this.getCurrentValue((byte) 23) / this.getCurrentValue((byte) 13));
        }
        // For example, a payout of 6000 with human.chips also at 6000 raises flag 9, while 6000
        // against 6500 chips does not.
        if (payout >= 5000 && payout == human.chips) {
            this.markPending((byte) 9);
        }
    }

    /**
     * Starts with every flag, value and count at zero and streak at its default of 0.
     */
    public AchievementTracker() {
        this.pending = null;
        this.values = null;
        this.careerCounts = null;
        this.quickCounts = null;
        this.initArrays();
    }

    /**
     * Skipped entirely in a quick game. Value 16 accumulates reward minus the buy-in only when
     * the mode yields a positive reward, and value 17 then copies its raw total.
     */
    private void recordGameResult() {
        int reward;
        if (AchievementTracker.inQuickGame()) {
            return;
        }
        Game game = Game.getInstance();
        UnitStats stats = game.getGameMode();
        PlayerState career = game.getPlayerState();
        // The mode picks the helper, and each helper returns the reward. Modes other than 0 to 3
        // give 0, so value 16 is left alone and only the clear, the copy and the peak checks run.
        switch (stats.mode) {
            case 3: {
                reward = this.recordMillionaireGame(career.tableChips);
                break;
            }
            case 2: {
                reward = this.recordTournament();
                break;
            }
            case 1: {
                reward = this.recordCashGame(career.tableChips);
                break;
            }
            case 0: {
                reward = this.recordHeadsUp(career.tableChips);
                break;
            }
            default: {
                reward = 0;
            }
        }
        if (reward > 0) {
            // reward minus the buy-in can be negative. For example, a cash game left with 800
            // chips after a 1000 buy-in adds -200.
            this.addValue((byte)16, reward - stats.getBuyIn());
        }
        // The table chips are cleared whatever the mode or reward.
        career.clearTableChips();
        // Slot 17 is a percentage slot, so getCurrentValue(17) returns this copy as 100 times
        // value 16 over value 22. For example, a net of 500 over buy-ins totalling 2000 reads as
        // 25.
        this.setValue((byte)17, this.getCurrentValue((byte)16));
        // Each tier marks flags 0 up to its level, and reported flags are skipped. For example, a
        // peak of 150000 marks flags 0, 1 and 2. A peak below 1000 marks nothing.
        int peak = career.peakScore;
        if (peak >= 10000000) {
            this.markRange((byte)0, (byte)4);
        } else if (peak >= 1000000) {
            this.markRange((byte)0, (byte)3);
        } else if (peak >= 100000) {
            this.markRange((byte)0, (byte)2);
        } else if (peak >= 10000) {
            this.markRange((byte)0, (byte)1);
        } else if (peak >= 1000) {
            this.markRange((byte)0, (byte)0);
        }
    }

    /**
     * Unlike reset, this replaces all five arrays, including reported and pending. streak is not
     * touched.
     */
    private void initArrays() {
        this.initReported();
        this.initPending();
        this.initTotals();
        this.initLocal();
        this.initServer();
    }

    private void initPending() {
        this.pending = null;
        this.pending = new boolean[16];
        for (int i = 0; i < 16; i = (short)(i + 1)) {
            this.pending[i] = false;
        }
    }

    private void initReported() {
        this.reported = null;
        this.reported = new boolean[16];
        for (int i = 0; i < 16; i = (short)(i + 1)) {
            this.reported[i] = false;
        }
    }

    /**
     * Only careerCounts is replaced. This is the array that reset clears outside a quick game.
     */
    private void initLocal() {
        this.careerCounts = null;
        this.careerCounts = new int[9];
        for (int i = 0; i < 9; i = (short)(i + 1)) {
            this.careerCounts[i] = 0;
        }
    }

    /**
     * Only quickCounts is replaced. reset calls this when a quick game is active.
     */
    private void initServer() {
        this.quickCounts = null;
        this.quickCounts = new int[9];
        for (int i = 0; i < 9; i = (short)(i + 1)) {
            this.quickCounts[i] = 0;
        }
    }

    private void initTotals() {
        this.values = null;
        this.values = new int[24];
        for (int i = 0; i < 24; i = (short)(i + 1)) {
            this.values[i] = 0;
        }
    }

    /**
     * Bases: slot 17 uses value 22, slot 19 uses value 21, slots 1 to 4 use value 0, and slot 5
     * uses value 20. A zero base returns 0, and division truncates. For example, values[19] = 3
     * over values[21] = 4 gives 75. Any other slot returns 0.
     */
    private int getPercent(byte slot) {
        switch (slot) {
            case 17: {
                int baseSmall = this.values[22];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
            case 19: {
                int baseMid = this.values[21];
                if (baseMid == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseMid;
            }
            case 1: {
                int baseSmall = this.values[0];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
            case 2: {
                int baseSmall = this.values[0];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
            case 3: {
                int baseSmall = this.values[0];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
            case 4: {
                int baseSmall = this.values[0];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
            case 5: {
                int baseSmall = this.values[20];
                if (baseSmall == 0) {
                    return 0;
                }
                return 100 * this.values[slot] / baseSmall;
            }
        }
        return 0;
    }

    /**
     * The base is count 0 of whichever array is active for the current mode, so quick and career
     * percentages never mix.
     */
    private int getPercentFor(byte bucket) {
        if (AchievementTracker.inQuickGame()) {
            int denom = this.quickCounts[0];
            if (denom == 0) {
                return 0;
            }
            return 100 * this.quickCounts[bucket] / denom;
        }
        int denom = this.careerCounts[0];
        if (denom == 0) {
            return 0;
        }
        return 100 * this.careerCounts[bucket] / denom;
    }

    /**
     * This is read fresh on every call. A mode change between calls switches which array counts go
     * to and whether values and flags are written.
     */
    private static boolean inQuickGame() {
        return Game.getInstance().getGameMode().isQuickGame;
    }

    private static boolean isTracking() {
        return ArrayState.current().allFlagged();
    }

    /**
     * In a quick game a flag is never reported, so takePending there does not stop it from being
     * raised again after the quick game.
     */
    private void markReported(byte idx) {
        if (AchievementTracker.inQuickGame()) {
            return;
        }
        this.reported[idx] = true;
    }

    private void markPending(byte idx) {
        if (this.isReported(idx) || AchievementTracker.inQuickGame()) {
            return;
        }
        this.pending[idx] = true;
    }

    /**
     * Both ends are inclusive. For example, (0, 2) covers flags 0, 1 and 2. Unlike markPending,
     * the quick-game check runs once before the loop.
     */
    private void markRange(byte start, byte end) {
        if (AchievementTracker.inQuickGame()) {
            return;
        }
        for (byte i = start; i <= end; i = (byte)(i + 1)) {
            if (this.isReported(i)) continue;
            this.pending[i] = true;
        }
    }

    private void setValue(byte slot, int value) {
        if (AchievementTracker.inQuickGame()) {
            return;
        }
        // Every value write passes through GameUtils.clamp, and the write is skipped entirely in a
        // quick game.
        this.values[slot] = GameUtils.clamp(value);
    }

    private void addValue(byte slot, int delta) {
        if (AchievementTracker.inQuickGame()) {
            return;
        }
        this.values[slot] = GameUtils.clamp(this.values[slot] + delta);
    }

    /**
     * The only writer that still works in a quick game; it just switches the target array.
     */
    private void addToCounts(byte idx, int delta) {
        if (AchievementTracker.inQuickGame()) {
            // Counts are clamped the same way as values, whichever array receives them.
            this.quickCounts[idx] = GameUtils.clamp(this.quickCounts[idx] + delta);
            return;
        }
        this.careerCounts[idx] = GameUtils.clamp(this.careerCounts[idx] + delta);
    }

    private int recordTournament() {
        UnitStats stats = Game.getInstance().getGameMode();
        PlayerState career = Game.getInstance().getPlayerState();
        int reward = 0;
        // Any place up to 4, including 0, counts in value 19 and earns the prize (recordGameResult
        // takes the buy-in off). Place 0 also raises flag 7, and flag 8 as well when the casino is
        // 4.
        if (career.tournamentPlace <= 4) {
            this.incrementValue((byte) 19);
            reward = UnitStats.prize(stats.getCasino(), career.tournamentPlace);
        }
        if (career.tournamentPlace == 0) {
            this.markPending((byte) 7);
            this.incrementValue((byte) 18);
            if (stats.getCasino() == 4) {
                this.markPending((byte) 8);
            }
        }
        return reward;
    }

    /**
     * The reward is whatever chips remain at the table. Any positive amount raises flag 5.
     */
    private int recordHeadsUp(int chips) {
        int reward = 0;
        if (chips > 0) {
            reward = chips;
            this.markPending((byte) 5);
        }
        return reward;
    }

    /**
     * Three consecutive games left with chips raise flag 11 and restart the count, and any other
     * game resets it. streak is persisted with the state.
     */
    private int recordCashGame(int chips) {
        int reward = 0;
        if (chips > 0) {
            reward = chips;
            // The streak changes only through recordGameResult, which returns in a quick game, so
            // quick games neither extend nor reset it.
            ++this.streak;
            if (this.streak >= 3) {
                this.markPending((byte) 11);
                this.streak = 0;
            }
        } else {
            this.streak = 0;
        }
        return reward;
    }

    /**
     * Any positive chip count raises flag 6 and yields the reward.
     */
    private int recordMillionaireGame(int chips) {
        int reward = 0;
        if (chips > 0) {
            // Fixed reward regardless of chips.
            reward = 1000000;
            this.markPending((byte) 6);
        }
        return reward;
    }

    private void incrementValue(byte slot) {
        this.addValue(slot, 1);
    }

    private void incrementCounter(byte idx) {
        this.addToCounts(idx, 1);
    }

    /**
     * Groups flag slots: 0 to 4 give 0, 5 and 6 give 1, and 7 to 12 give 2. Everything else gives
     * 3, including 13 to 15 and negative slots.
     */
    public static byte bucketOf(byte slot) {
        if (slot >= 0 && slot <= 4) {
            return 0;
        }
        if (slot >= 5 && slot <= 6) {
            return 1;
        }
        if (slot >= 7 && slot <= 12) {
            return 2;
        }
        return 3;
    }

    /**
     * Compares only the low byte of code, so 273 matches as 17. Among the values (ofValues) the
     * percentages are 1 to 5, 17 and 19; among the counts they are 1 to 8.
     */
    public static boolean isPercent(int code, boolean ofValues) {
        if (ofValues) {
            if ((byte)code == 17) {
                return true;
            }
            if ((byte)code == 19) {
                return true;
            }
            if ((byte)code == 1) {
                return true;
            }
            if ((byte)code == 2) {
                return true;
            }
            if ((byte)code == 3) {
                return true;
            }
            if ((byte)code == 4) {
                return true;
            }
            if ((byte)code == 5) {
                return true;
            }
            return false;
        }
        if ((byte)code == 1) {
            return true;
        }
        if ((byte)code == 2) {
            return true;
        }
        if ((byte)code == 3) {
            return true;
        }
        if ((byte)code == 4) {
            return true;
        }
        if ((byte)code == 5) {
            return true;
        }
        if ((byte)code == 6) {
            return true;
        }
        if ((byte)code == 7) {
            return true;
        }
        if ((byte)code == 8) {
            return true;
        }
        return false;
    }

    /**
     * Must read in the order writeState writes: 16 reported, 16 pending, 24 values, 9 career
     * counts, then streak. quickCounts are not persisted, and negative stored ints load as 0. An
     * absent stream leaves the state untouched.
     */
    public final void readState(DataStream stream) {
        // stream.loaded decides whether anything is read. The arrays must already be allocated,
        // which the constructor guarantees.
        if (stream.loaded) {
            for (int i = 0; i < 16; ++i) {
                this.reported[i] = stream.readBoolean();
            }
            for (int i = 0; i < 16; ++i) {
                this.pending[i] = stream.readBoolean();
            }
            for (int i = 0; i < 24; ++i) {
                int val = stream.readInt();
                // Only positive ints are kept. Zero and negative stored values both load as 0.
                this.values[i] = val > 0 ? val : 0;
            }
            for (int i = 0; i < 9; ++i) {
                int val = stream.readInt();
                this.careerCounts[i] = val > 0 ? val : 0;
            }
            int val = stream.readInt();
            this.streak = val > 0 ? val : 0;
        }
    }

    /**
     * Writes 32 booleans, then 34 ints, in the order readState reads them. quickCounts are not
     * written. The stream is marked dirty only after everything has been written.
     */
    public final void writeState(DataStream stream) {
        for (int i = 0; i < 16; ++i) {
            stream.writeBoolean(this.reported[i]);
        }
        for (int i = 0; i < 16; ++i) {
            stream.writeBoolean(this.pending[i]);
        }
        for (int i = 0; i < 24; ++i) {
            stream.writeInt(this.values[i]);
        }
        for (int i = 0; i < 9; ++i) {
            stream.writeInt(this.careerCounts[i]);
        }
        stream.writeInt(this.streak);
        stream.setDirty(true);
    }

    /**
     * Clears only the count array that is active now. Values, flags and streak are kept.
     */
    public final void reset() {
        if (AchievementTracker.inQuickGame()) {
            this.initServer();
            return;
        }
        this.initLocal();
    }

    /**
     * Counts used while a quick game is active. They are never persisted, so they last only until
     * reset or a new tracker.
     */
    public int[] quickCounts;
    /**
     * Number of consecutive cash games left with chips, from 0 to 2 between calls, because it
     * restarts at 3.
     */
    public int streak;
    /**
     * Career counts, persisted by writeState, indexed 0 to 8, with index 0 as the percentage base.
     */
    public int[] careerCounts;
    /**
     * Flags raised but not yet taken, indexed 0 to 15 and persisted.
     */
    public boolean[] pending;
    /**
     * Flags already taken outside a quick game. markPending and markRange skip these.
     */
    public boolean[] reported = null;
    /**
     * The 24 career values. In a quick game all writes to them are skipped, and slots 1 to 5, 17
     * and 19 are read as percentages.
     */
    public int[] values;
}
