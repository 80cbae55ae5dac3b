/**
 * The seat views of the table screen (GameScreen.actors): one TableSection per seat, a BetScreen
 * for each opponent and a SplashScene for the human's seat. Seats are the table's slot indexes;
 * heads-up the opponent's slot 0 is drawn at seat 2's place. A marked seat shows its highlight
 * frame, which timer slot 7 animates.
 */
public final class ActorSet extends EventHandler {
    public TableSection[] sections;
    public boolean[] marked;
    /**
     * Seats got new occupants: their phrases and names are to be loaded again (loadPhrases, apply).
     */
    public boolean dirty = true;
    public boolean open;
    public PlayerController controller;

    public final void loadActors() {
        int count = Config.current().table.slotCount;
        this.sections = new TableSection[count];
        this.marked = new boolean[count];
        for (byte seat = 0; seat < count; seat++) {
            if (seat == SlotSet.defaultIndex()) {
                this.sections[seat] = new SplashScene(seat);
            } else {
                this.sections[seat] = new BetScreen(Game.getInstance().getGameMode().isHeadsUp() ? (byte) 2 : seat);
            }
            this.sections[seat].setup();
        }
    }

    public final void releaseActors() {
        this.unregister();
        for (int seat = 0; seat < this.sections.length; seat++) {
            this.sections[seat].release();
        }
        this.sections = null;
    }

    public final TableSection getSection(byte seat) {
        return this.sections[seat];
    }

    /**
     * An opponent's phrases are entry 47 + its row (their dependency, entry 81, holds the names).
     */
    public final void loadPhrases(Item item, byte seat) {
        if (this.sections[seat] instanceof BetScreen && ((SaveTask) item).isFull()) {
            int entry = 47 + ((SaveTask) item).getIndex();
            ((BetScreen) this.sections[seat]).loadPhrases(entry << 15 | entry);
        }
    }

    public final boolean isReady() {
        ArrayState table = Config.current().table;
        for (byte seat = 0; seat < this.sections.length; seat++) {
            if (this.sections[seat] instanceof BetScreen && ((SaveTask) table.getSlot(seat)).isFull()
                    && !((BetScreen) this.sections[seat]).phrasesReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs isReady(): opponents take their names, and the name plates of empty seats go.
     */
    public final void apply(PlayerController controller) {
        ArrayState table = Config.current().table;
        for (byte seat = 0; seat < this.sections.length; seat++) {
            Item item = table.getSlot(seat);
            if (this.sections[seat] instanceof BetScreen) {
                BetScreen view = (BetScreen) this.sections[seat];
                boolean full = ((SaveTask) item).isFull();
                if (full) {
                    view.updateFromState(controller);
                }
                view.showPlate(full, item.chips, null, view.chipCount.label.font);
            } else {
                this.sections[seat].getLabel().setText(new CString(item.chips));
            }
        }
        this.dirty = false;
    }

    /**
     * Applies as soon as the phrases are loaded; the set ticks itself until then.
     */
    public final void bind(PlayerController controller) {
        this.controller = controller;
        this.register();
    }

    public final void onNotify(int time, int delta) {
        if (this.isReady()) {
            this.unregister();
            this.apply(this.controller);
        }
    }

    public final void markDirty() {
        this.dirty = true;
    }

    public final void setMode(byte phase) {
        for (int seat = 0; seat < this.sections.length; seat++) {
            this.sections[seat].onPhaseChange(phase, false);
        }
    }

    public final void setFrames(SpriteFrame suits, SpriteFrame redRanks, SpriteFrame blackRanks) {
        for (int seat = 0; seat < this.sections.length; seat++) {
            this.sections[seat].setCardFrames(suits, redRanks, blackRanks);
        }
    }

    public final void applyAction(byte seat, byte mode, Action action) {
        this.sections[seat].onAction(mode, action);
        // the chips the action took (blinds, bets) leave the seat's stack
        this.sections[seat].getLabel().setText(new CString(Config.current().table.getSlot(seat).chips));
    }

    public final void resetActions() {
        for (int seat = 0; seat < this.sections.length; seat++) {
            if (this.sections[seat] instanceof BetScreen) {
                ((BetScreen) this.sections[seat]).clearAction();
            }
        }
    }

    /**
     * The button of the dealer (Config.button), the small blind (Config.smallBlind) or the big blind
     * (Config.bigBlind); any other seat shows none.
     */
    public final void refreshButton(byte seat) {
        Config config = Config.current();
        Item item = config.table.getSlot(seat);
        if (item == config.button) {
            this.sections[seat].showDealerButton();
        } else if (item == config.smallBlind) {
            this.sections[seat].showBlind((byte) 6);
        } else if (item == config.bigBlind) {
            this.sections[seat].showBlind((byte) 7);
        } else {
            this.sections[seat].setButtonVisible(false);
        }
    }

    public final void hideButton(byte seat) {
        this.sections[seat].setButtonVisible(false);
    }

    /**
     * Seat -1 marks every seat. Slot 7 runs forward to show the frames, backward to hide them, and
     * posts 10 when it ends (the table takes input again, as after any timeline).
     */
    public final void setMarked(byte seat, boolean on) {
        TimerWheel wheel = Game.getInstance().getTimers();
        wheel.stopSlot((byte) 7);
        wheel.detachSlot((byte) 7);
        for (int i = 0; i < this.sections.length; i++) {
            if (seat == -1 || seat == i) {
                this.marked[i] = on;
                wheel.setTarget((byte) 7, this.sections[i].highlight);
            }
            // also puts back a frame whose animation was just stopped halfway
            this.sections[i].setHighlightVisible(this.marked[i]);
        }
        wheel.startWithoutCommand((byte) 7, on ? (byte) 1 : (byte) -1);
    }

    public final boolean isMarked(byte seat) {
        return this.marked[seat];
    }

    public static boolean isIdle() {
        TimerSlot slot = Game.getInstance().getTimers().getSlot((byte) 7);
        return slot == null || !slot.range.isRegistered();
    }

    /**
     * Shows chips as the seat's count at once (an opponent's name plate also shown or hidden), so
     * that countChips counts on from there.
     */
    public final void showChips(byte seat, boolean shown, int chips) {
        if (this.sections[seat] instanceof BetScreen) {
            BetScreen view = (BetScreen) this.sections[seat];
            view.showPlate(shown, chips, null, view.chipCount.label.font);
        } else {
            this.sections[seat].getLabel().setText(new CString(chips));
        }
    }

    public final void countChips(byte seat, Item item) {
        this.sections[seat].countChips(item);
    }

    /**
     * Every seat shown again from the table: chips, button, last action and cards (held through
     * the hand, modes 3 to 11, unless folded or mucked; faces for the human and for hands shown).
     */
    public final void updateActors() {
        Config config = Config.current();
        for (byte seat = 0; seat < this.sections.length; seat++) {
            Item item = config.table.getSlot(seat);
            this.sections[seat].getLabel().setText(new CString(item.chips));
            this.refreshButton(seat);
            if (config.mode > 3 && item != config.button) {
                // the blinds' buttons go at the flop (SelectState)
                this.hideButton(seat);
            }
            if (item.getCurrent() != null && item.getCurrent().kind != -1) {
                this.sections[seat].onAction(item.mode, item.getCurrent());
            }
            if (config.mode >= 3 && config.mode != 12 && item.isBusy() && item.mode != 3) {
                this.sections[seat].onPhaseChange(item.canAct() || item.mode == 5 ? (byte) 0 : (byte) 1, false);
            }
        }
    }
}
