/**
 * The gamelib entries of the lobby screens (built by GamelibWriter.build): E33 the career lobby
 * (GameTableScene), E15-E19 the casino pictures, E40 the quick-game setup (InventoryScene), E46
 * the hint box (ConfirmDialog, texts in E89), E73 and E27 the "new casino" box
 * (CasinoLabelScreen). Dialog entries start with the generic dialog values: 0 root panel, 1/2 left
 * soft-key label and code, 3/4 right label and code. A dialog root that is a ToggleSprite with a
 * target hands the keys to that target (its text row scrolls with UP/DOWN).
 */
final class LobbyEntries {

    /** The casino names, as E26 87-91 holds them (the lobby's cards show them). */
    static final String[] CASINOS = { "Silver Saloon", "Lucky Seven", "Golden Palace", "Royal Flush Club",
            "Diamond Tower" };

    static void build() {
        pictures();
        lobby();
        quickGame();
        hintBox();
        casinoBox();
    }

    static GamelibWriter.Obj text(String s) {
        return GamelibWriter.text(s);
    }

    static GamelibWriter.Label label(int x, int y, int w, int h, GamelibWriter.Obj text, int role, int mode) {
        return GamelibWriter.label(x, y, w, h, text, GamelibWriter.font(role), mode, false);
    }

    /** A one-frame FrameAnimator (an icon the lobby shows or hides). */
    static GamelibWriter.Anim icon(int x, int y, int argb) {
        GamelibWriter.Obj frames = GamelibWriter.frames(GamelibWriter.shorts(GamelibWriter.SHORTS,
                GamelibWriter.cell(0, 0, 16, 16)), GamelibWriter.blank(16, 16, argb));
        return GamelibWriter.anim(x, y, 16, 16, frames, 0);
    }

    /** E15-E19: value 0 = the picture of casino 0-4 (GameTableScene loads the selected one). */
    static void pictures() {
        int[] colours = { 0xFF8890A0, 0xFF2E7D32, 0xFFC9A227, 0xFF8E1B1B, 0xFF4A6FD0 };
        for (int c = 0; c < 5; c++) {
            GamelibWriter.e(15 + c).put(0, GamelibWriter.blank(160, 90, colours[c]));
        }
    }

    /**
     * E33, the career lobby: 3 the casino carousel (one name shown, LEFT/RIGHT; OK sends 5, play),
     * 4 the buy-in line and 6 the line under it (in the info panel, 36 high: the buy-in line sits
     * at its top when a second line shows, centred when not), 5 "Buy-in", 7 the key help line,
     * 8 the casino picture in 9 its frame (shown once the picture is loaded), 10 the mark of a
     * table the bankroll cannot afford, 11 the lock and 12 the VIP mark on the picture, 13-16
     * the bosses (selection 18-21), 17 the Millionaire invitation, 18 the boss challenge, 19-23
     * and 28 the result messages ("[CHIPS]" filled), 24 "VIP buy-in", 25 locked, 26 not enough
     * chips, 27 no second line, 29/30 the left soft key of a playable / unplayable table.
     * Soft keys: Play (5) and Back (-86, a new main menu: after a game, -88 leaves the lobby alone
     * on the stack).
     */
    static void lobby() {
        GamelibWriter.Entry e = GamelibWriter.e(33);
        GamelibWriter.Toggle[] cards = new GamelibWriter.Toggle[CASINOS.length];
        for (int c = 0; c < CASINOS.length; c++) {
            cards[c] = GamelibWriter.toggle(0, 0, 160, 24, 0, 5,
                    label(0, 0, 160, 24, text(CASINOS[c]), GamelibWriter.TITLE, GamelibWriter.CENTER));
        }
        GamelibWriter.Row casinos = GamelibWriter.carousel(0, 48, 240, 24, cards);
        GamelibWriter.Label buyIn = label(0, 0, 200, 16, text(" "), GamelibWriter.NORMAL, GamelibWriter.CENTER);
        GamelibWriter.Label second = label(0, 18, 200, 16, text(" "), GamelibWriter.SMALL, GamelibWriter.CENTER);
        GamelibWriter.P info = GamelibWriter.panel(20, 184, 200, 36, buyIn, second);
        GamelibWriter.Label help = label(0, 236, 240, 16, text("# : casino details"), GamelibWriter.SMALL,
                GamelibWriter.CENTER);
        GamelibWriter.Sprite picture = GamelibWriter.sprite(0, 0, 160, 90, null);
        GamelibWriter.Anim lock = icon(4, 4, 0xFF606060);
        GamelibWriter.Anim vip = icon(140, 4, 0xFFFFD040);
        GamelibWriter.P frame = GamelibWriter.panel(40, 82, 160, 90, picture,
                GamelibWriter.box(0, 0, 160, 90, false, 0xFFD040), lock, vip);
        GamelibWriter.Sprite poor = GamelibWriter.sprite(8, 186, 12, 12, GamelibWriter.blank(12, 12, 0xFFD02020));
        GamelibWriter.Obj play = text("Play");
        GamelibWriter.screen(e, GamelibWriter.softKey(true, play, 5),
                GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -86),
                GamelibWriter.title(24, GamelibWriter.ref(83, 5)), casinos, frame, poor, info, help);
        e.put(3, casinos);
        e.put(4, buyIn);
        e.put(5, text("Buy-in"));
        e.put(6, second);
        e.put(7, help);
        e.put(8, picture);
        e.put(9, frame);
        e.put(10, poor);
        e.put(11, lock);
        e.put(12, vip);
        // the four bosses: the opponents' roster rows 18-21 (ItemSlots.pickBoss)
        for (int b = 0; b < 4; b++) {
            e.put(13 + b, text(BettingEntries.NAMES[18 + b]));
        }
        e.put(17, text("You are invited to the Millionaire Game: a free seat with the bosses, "
                + "1,000,000 chips to the winner. Play now?"));
        e.put(18, text("[OPPONENT] challenges you to a heads-up match for [CHIPS] chips. Accept?"));
        e.put(19, text("You leave the table with [CHIPS] chips."));
        e.put(20, text("The VIP table pays you [CHIPS] chips."));
        e.put(21, text("You won the VIP tournament: [CHIPS] chips!"));
        e.put(22, text("You finished the VIP tournament in the money: [CHIPS] chips."));
        e.put(23, text("You were knocked out of the VIP tournament."));
        e.put(24, text("VIP buy-in"));
        e.put(25, text("Locked: reach the buy-in to open it"));
        e.put(26, text("Not enough chips for the buy-in"));
        e.put(27, text(""));
        e.put(28, text("You ran low on chips: the casino tops up your bankroll."));
        e.put(29, play);
        e.put(30, text("Locked"));
    }

    /** An option entry: EventDispatcher type 6 (child 0 its name, child 1 the choice carousel). */
    static GamelibWriter.Toggle option(String name, GamelibWriter.Row choices) {
        return GamelibWriter.toggle(0, 0, 220, 44, 6, 0,
                label(0, 0, 220, 18, text(name), GamelibWriter.NORMAL, GamelibWriter.CENTER), choices);
    }

    static GamelibWriter.Row choices(String... names) {
        GamelibWriter.Toggle[] c = new GamelibWriter.Toggle[names.length];
        for (int k = 0; k < names.length; k++) {
            c[k] = GamelibWriter.choice(text(names[k]), 140, 22);
        }
        return GamelibWriter.carousel(0, 20, 220, 22, c);
    }

    /**
     * E40, the quick-game setup: 3 the option list (UP/DOWN), 4 the blinds entry (off in a
     * tournament), 6 the casino (casinos 0, 2, 4), 7 the game mode (mode 0-2) and 8 the blind
     * level (labels "SB/BB" set by the code) carousels (LEFT/RIGHT). Start sends -77 (the entry
     * and the left soft key); Back -86 (a new main menu).
     */
    static void quickGame() {
        GamelibWriter.Entry e = GamelibWriter.e(40);
        GamelibWriter.Row modes = choices("Heads-up", "Cash game", "Tournament");
        GamelibWriter.Row casinos = choices(CASINOS[0], CASINOS[2], CASINOS[4]);
        GamelibWriter.Row blinds = choices("10/20", "20/40", "40/80", "80/160");
        GamelibWriter.Toggle blindEntry = option("Blinds", blinds);
        GamelibWriter.Toggle start = GamelibWriter.toggle(0, 0, 220, 44, -1, -77,
                label(0, 0, 220, 44, text("Start game"), GamelibWriter.NORMAL, GamelibWriter.CENTER));
        GamelibWriter.Row list = GamelibWriter.list(10, 56, 220, 200, option("Game", modes), option("Casino", casinos),
                blindEntry, start);
        GamelibWriter.screen(e, GamelibWriter.softKey(true, text("Start"), -77),
                GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -86),
                GamelibWriter.title(24, GamelibWriter.ref(83, 6)), list);
        e.put(3, list);
        e.put(4, blindEntry);
        e.put(6, casinos);
        e.put(7, modes);
        e.put(8, blinds);
    }

    /**
     * E46, the hint box (ConfirmDialog): 5 the text row (E89 value kind). The right soft key
     * sends the code the caller gives (getRightSoftCommand); the left one is off.
     */
    static void hintBox() {
        GamelibWriter.Entry e = GamelibWriter.e(46);
        GamelibWriter.Row row = GamelibWriter.textBox(8, 8, 184, 104, text(" "), GamelibWriter.NORMAL);
        GamelibWriter.Toggle root = GamelibWriter.toggle(20, 90, 200, 120, 0, 0, row);
        root.target = row;
        GamelibWriter.Obj ok = text("OK");
        e.put(0, root);
        e.put(1, ok);
        e.put(2, GamelibWriter.num(0));
        e.put(3, ok);
        e.put(4, GamelibWriter.num(-68));
        e.put(5, row);
    }

    /**
     * E73, the "new casino" box (CasinoLabelScreen): 6 the band placed under the text when it
     * fits, 7 the title and 8 the line under it (E27 0 and 1), 9 the text row (E27 2, "[CASINO]"
     * filled with the casino's name). The right soft key sends 22 (the lobby goes on).
     * E27: its texts.
     */
    static void casinoBox() {
        GamelibWriter.Entry t = GamelibWriter.e(27);
        t.put(0, text("New casino!"));
        t.put(1, text("Your bankroll opens a new table."));
        t.put(2, text("[CASINO] now welcomes you. Pick it in the lobby and take a seat."));

        GamelibWriter.Entry e = GamelibWriter.e(73);
        GamelibWriter.Label title = label(0, 6, 200, 20, text(" "), GamelibWriter.TITLE, GamelibWriter.CENTER);
        GamelibWriter.Label line = label(0, 28, 200, 16, text(" "), GamelibWriter.SMALL, GamelibWriter.CENTER);
        GamelibWriter.Row row = GamelibWriter.textBox(8, 50, 184, 80, text(" "), GamelibWriter.NORMAL);
        GamelibWriter.Toggle root = GamelibWriter.toggle(20, 80, 200, 150, 0, 0, title, line, row);
        root.target = row;
        GamelibWriter.P band = GamelibWriter.panel(60, 0, 80, 10, GamelibWriter.box(0, 4, 80, 2, true, 0xFFD040));
        GamelibWriter.Obj ok = text("OK");
        e.put(0, root);
        e.put(1, ok);
        e.put(2, GamelibWriter.num(0));
        e.put(3, ok);
        e.put(4, GamelibWriter.num(22));
        e.put(6, band);
        e.put(7, title);
        e.put(8, line);
        e.put(9, row);
    }
}
