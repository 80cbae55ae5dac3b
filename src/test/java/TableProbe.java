/**
 * Reads the table screen (GameScreen) inside the game and compares what it shows with the hand
 * it plays (Config): seats, cards, board, pot, the betting dial and the result panel. Each check
 * throws AssertionError with what it saw.
 */
public final class TableProbe {

    static String text(CString s) {
        return s == null ? "" : new String(s.bytes, 0, s.length());
    }

    /** Shown: the card and every panel above it visible. */
    static boolean shown(Card c) {
        for (; c != null; c = c.parent) {
            if (!c.visible) {
                return false;
            }
        }
        return true;
    }

    /** The card face a PlayerSlot shows (suit bits, rank), or "-" while it is hidden. */
    static String face(PlayerSlot slot) {
        return shown(slot.card) ? slot.suit + "/" + slot.rankView.frameIndex : "-";
    }

    static String face(byte card) {
        return BitPacking.suitOf(card) + "/" + Rank.of(card);
    }

    static GameScreen table() {
        Object screen = Game.getInstance().services.screenDisplay.activeScreen;
        return screen instanceof GameScreen ? (GameScreen) screen : null;
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }

    /**
     * While the human's dial is up: every occupied opponent seat shows its name and chips, the
     * human's seat its chips and both hole cards face up, the board the cards of the street, the
     * pot the chips bet. Returns "street cards" (board cards shown and the human's hole cards),
     * which tell the streets and hands apart.
     */
    public static String check() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            Config cfg = Config.current();
            ArrayState table = cfg.table;
            for (byte i = 0; i < table.slotCount; i++) {
                Item item = table.getSlot(i);
                TableSection seat = screen.actors.getSection(i);
                String chips = text(seat.getLabel().getText());
                if (seat instanceof BetScreen) {
                    BetScreen plate = (BetScreen) seat;
                    String name = text(((TextLayout) plate.panel.childAt(2)).text);
                    if (((SaveTask) item).isFull()) {
                        check(shown(plate.panel) && name.length() > 0 && chips.equals("" + item.chips),
                                "seat " + i + " shows '" + name + "' " + chips + ", holds " + item.chips);
                    }
                } else {
                    check(chips.equals("" + item.chips), "your seat shows " + chips + ", you hold " + item.chips);
                    String cards = face(seat.firstCard) + " " + face(seat.secondCard);
                    check(cards.equals(face(item.holeCards[0]) + " " + face(item.holeCards[1])),
                            "your cards show " + cards + " for " + face(item.holeCards[0]) + " " + face(item.holeCards[1]));
                }
            }
            int shownCards = 0;
            for (int i = 0; i < 5; i++) {
                PlayerSlot card = screen.board.cards[i];
                if (shown(card.card)) {
                    check(face(card).equals(face(table.board[i])), "board card " + i + " shows " + face(card));
                    shownCards++;
                }
            }
            int street = cfg.mode == 3 ? 0 : cfg.mode == 5 ? 3 : cfg.mode == 7 ? 4 : 5;
            check(shownCards == street, "the board shows " + shownCards + " cards in mode " + cfg.mode);
            String pot = text(screen.pot.view.getText());
            check(pot.equals("" + table.totalBets()), "the pot shows " + pot + ", holds " + table.totalBets());
            Item you = table.getDefaultSlot();
            return shownCards + " " + you.holeCards[0] + "," + you.holeCards[1];
        }
    }

    /**
     * The street step (SelectState) released in a mode that turns no street, here before the flop:
     * it fills no board segment and moves on to state 1.
     */
    public static int streetStepBeforeTheFlop() {
        synchronized (texasholdem09.lock) {
            check(Config.current().mode == 3, "not before the flop: mode " + Config.current().mode);
            SelectState step = new SelectState(Game.getInstance().getFlow().controller);
            step.screen = table();
            step.onEnter();
            return step.state;
        }
    }

    /** True while the human's betting dial is up and takes keys. */
    public static boolean dialUp() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            return screen != null && screen.screenId == 12 && screen.dialog != null && screen.dialog.phase == 4
                    && screen.activeScreen == screen.dialog && Config.current().player.canAct();
        }
    }

    /**
     * Config.mode (10 showdown, 11 the pot won without one), or -1 while it is your turn to act
     * (the dial is coming).
     */
    public static int mode() {
        synchronized (texasholdem09.lock) {
            Config cfg = Config.current();
            return cfg.player != null && cfg.player.canAct() && cfg.mode < 10 ? -1 : cfg.mode;
        }
    }

    /**
     * The dial as shown: the selected option and the amount on the dial; the human's chips, chips
     * bet this round, the pot and the big blind; the all-in amount and the check/call amount.
     */
    public static int[] dial() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            DialScreen dial = screen.dialog;
            Item you = Config.current().table.getDefaultSlot();
            return new int[] { dial.options.selectedIndex, Integer.parseInt("0" + text(dial.fields[3].text)), you.chips, you.spent,
                    Config.current().table.totalBets(), Config.current().getBigBlind(), Integer.parseInt("0" + text(dial.fields[4].text)),
                    dial.callAction.amount };
        }
    }

    /** What the table shows of the human and the pot: your chips, the pot. */
    public static String shows() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            return text(screen.actors.getSection(SlotSet.defaultIndex()).getLabel().getText()) + " " + text(screen.pot.view.getText());
        }
    }

    /** The hand's first hole card and, per opponent in the hand (all in too), "up" or "down" as its cards show. */
    public static String opponents() {
        synchronized (texasholdem09.lock) {
            ArrayState table = Config.current().table;
            String s = "" + table.getDefaultSlot().holeCards[0];
            for (byte i = 0; i < table.slotCount; i++) {
                TableSection seat = table().actors.getSection(i);
                Item item = table.getSlot(i);
                if (seat instanceof BetScreen && item.isBusy()) {
                    String cards = face(seat.firstCard) + " " + face(seat.secondCard);
                    s += cards.equals(face(item.holeCards[0]) + " " + face(item.holeCards[1])) ? " up" : " down";
                }
            }
            return s;
        }
    }

    /** The human's seat in the hand: its Item.mode (1 in, 2 folded, 4 all in). */
    public static int yourMode() {
        synchronized (texasholdem09.lock) {
            return Config.current().table.getDefaultSlot().mode;
        }
    }

    /**
     * While the result panel (14) is up: its three lines (winner, hand, chips), the pot shown, and
     * each seat's name and chips as shown with its cards: "up" when the faces show the cards the
     * seat holds, "down" when they do not, "all-in" or "out" for seats all in or out of the hand.
     * Null until the panel shows.
     */
    public static String result() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            if (screen == null || screen.screenId != 14 || screen.resultPanel.phase != 4) {
                return null;
            }
            ObjectBuffer data = screen.resultPanel.screenData.buffer;
            String s = text(TextLayout.from(data.getValue(10)).text) + "|" + text(TextLayout.from(data.getValue(12)).text) + "|"
                    + text(TextLayout.from(data.getValue(11)).text) + "|" + text(screen.pot.view.getText());
            ArrayState table = Config.current().table;
            for (byte i = 0; i < table.slotCount; i++) {
                TableSection seat = screen.actors.getSection(i);
                Item item = table.getSlot(i);
                String name = seat instanceof BetScreen ? text(((TextLayout) ((BetScreen) seat).panel.childAt(2)).text) : "You";
                String cards = face(seat.firstCard) + " " + face(seat.secondCard);
                s += "|" + name + " " + text(seat.getLabel().getText()) + " " + (item.mode == 4 ? "all-in" : item.mode != 1 && item.mode != 5 ? "out"
                        : cards.equals(face(item.holeCards[0]) + " " + face(item.holeCards[1])) ? "up" : "down");
            }
            return s;
        }
    }

    /** The ten hand names of the result panel (E76 32-41), each between two '|'. */
    public static String handNames() {
        synchronized (texasholdem09.lock) {
            ObjectBuffer data = table().resultPanel.screenData.buffer;
            String s = "|";
            for (int i = 32; i < 42; i++) {
                s += text(CString.from(data.getValue(i))) + "|";
            }
            return s;
        }
    }

    /** Every seat's chips as shown, after the payout. */
    public static String chips() {
        synchronized (texasholdem09.lock) {
            GameScreen screen = table();
            String s = "";
            for (byte i = 0; i < Config.current().table.slotCount; i++) {
                s += text(screen.actors.getSection(i).getLabel().getText()) + " ";
            }
            return s.trim();
        }
    }
}
