/**
 * A seat the program plays (PlayerEntity, the human's seat, builds on it for the advice). section
 * is its opponent roster entry (ItemSlots): column the playing style 0-7, row the opponent, whose
 * name is text 28 + row. For each street (pass 0 flop, 1 turn, 2 river) Encoder writes the share
 * of opponent holdings this hand beats or ties (setStrength) and the chance in percent that a
 * draw comes in (setDrawWeight; -1 on the river), both with 8 fraction bits, then
 * markEvaluated(pass) sets evaluatedStreets[pass]. isEvaluated(pass) tells whether that street is
 * ready; play() then picks one of the actions Config offered this seat.
 */
public class SaveTask extends Item {
    public IntTriplet section;
    public boolean empty;
    public boolean active;
    public int[] strength;
    public int[] drawWeight;
    public boolean[] evaluatedStreets;
    public Action decision;

    /**
     * empty marks a placeholder seat without an opponent (SlotSet.fillEmpty).
     */
    public SaveTask(IntTriplet section, boolean empty) {
        this.section = section;
        this.empty = empty;
        this.strength = new int[3];
        this.drawWeight = new int[3];
        this.evaluatedStreets = new boolean[3];
        this.decision = new Action();
        this.current = new Action();
    }

    public final void attach(IntTriplet section) {
        this.section = section;
    }

    public final int getIndex() {
        return this.section.opponent;
    }

    public final boolean isFull() {
        return !this.empty;
    }

    public final void setEvaluated(byte pass, boolean value) {
        this.evaluatedStreets[pass] = value;
    }

    public final void setStrength(int value, byte pass) {
        this.strength[pass] = value;
    }

    public final void setDrawWeight(int value, byte pass) {
        this.drawWeight[pass] = value;
    }

    public final void markEvaluated(byte pass) {
        this.setEvaluated(pass, true);
    }

    public final boolean isEvaluated(byte pass) {
        return this.evaluatedStreets[pass];
    }

    /**
     * Strength of the hand on the current street with 8 fraction bits (256 = best): before the
     * flop from the starting-hand tier (0 best, 16 worst), later from what Encoder wrote.
     */
    public final int getLevel() {
        byte pass = Config.streetOf(Config.current().mode);
        if (pass < 0) {
            return (16 - Encoder.classifyPair(this.holeCards)) * 16;
        }
        return this.strength[pass];
    }

    public void play(Config game) {
        this.choose(game);
        this.applyAction(this.decision);
    }

    /**
     * Puts into decision one of the offered actions (0 fold, 1 check or call, 2 and 3 the lowest
     * and highest bet or raise). The strength is weighed against each other player still in the
     * hand after the flop, a coming draw adds to it, and the call must pay for itself against the
     * pot. Higher styles raise, call and bluff more readily.
     */
    protected final void choose(Config game) {
        Action[] offered = this.actions;
        byte pass = Config.streetOf(game.mode);
        int level = this.getLevel();
        int draw = 0;
        if (pass >= 0) {
            for (int others = game.countInHand() - 1; others > 1; others--) {
                level = level * this.strength[pass] >> 8;
            }
            if (this.drawWeight[pass] > 0) {
                draw = this.drawWeight[pass] / 100;
            }
        }
        int score = SinTable.minInt(level + draw, 256);
        int style = SinTable.maxInt(this.section.style, 0);
        int toCall = offered[1].kind == 2 ? offered[1].amount : 0;
        int pot = game.table.totalBets();
        int need = toCall == 0 ? 0 : (int) ((long) toCall * 256 / (pot + toCall));
        int raiseAt = 200 - style * 8;
        boolean bluff = toCall == 0 && SinTable.randomInt(0, 99) < style * 2;
        Action pick = offered[0];
        if (toCall == 0 || score >= need + 16 - style * 4) {
            pick = offered[1];
        }
        int amount = pick.amount;
        if (offered[2].kind != -1 && (score >= raiseAt || bluff)) {
            pick = offered[2];
            amount = pick.amount;
            if (score > raiseAt) {
                // up to a pot more than the lowest raise, and everything for the strongest hands
                amount = (int) Math.min(pick.amount + (long) pot * (score - raiseAt) / (256 - raiseAt), offered[3].amount);
            }
        }
        this.decision.kind = pick.kind;
        this.decision.amount = amount;
    }
}
