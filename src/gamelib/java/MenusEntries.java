import java.awt.image.BufferedImage;

/**
 * The gamelib entries of the menus screens (built by GamelibWriter.build): options (E35),
 * statistics (E43, row templates E44, in-game popup E78), achievements (E45, detail E74, texts
 * E25), help (E34), table information (E72), hint (E70) and the message box (E39).
 */
final class MenusEntries {

    static void build() {
        options();
        statistics();
        achievements();
        help();
        tableInfo();
        hint();
        message();
    }

    // ---- short hands for the writer's helpers ----

    static GamelibWriter.Obj text(String s) {
        return GamelibWriter.text(s);
    }

    static GamelibWriter.Obj font(int role) {
        return GamelibWriter.font(role);
    }

    static GamelibWriter.Label label(int x, int y, int w, int h, GamelibWriter.Obj text, GamelibWriter.Obj font,
            int mode, boolean breakable) {
        return GamelibWriter.label(x, y, w, h, text, font, mode, breakable);
    }

    /** A carousel choice (type 8, label restyled on focus) that sends command when it is chosen. */
    static GamelibWriter.Toggle choice(GamelibWriter.Obj text, int w, int command) {
        GamelibWriter.Toggle t = GamelibWriter.choice(text, w, 20);
        t.command = command;
        return t;
    }

    /** A stacked text box (SelectableCardRow) whose card 0 is a wrapped, left-aligned label. */
    static GamelibWriter.Row textBox(int x, int y, int w, int h, int role) {
        return GamelibWriter.list(x, y, w, h, label(0, 0, w, h, text(" "), font(role), GamelibWriter.LEFT, true));
    }

    /** An image of cells side by side, one colour each (cell k: colours[k]). */
    static GamelibWriter.Obj cells(int w, int h, int... colours) {
        BufferedImage im = GamelibWriter.canvas(w * colours.length, h);
        for (int k = 0; k < colours.length; k++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                    im.setRGB(k * w + x, y, edge && w > 2 ? 0xFF000000 | (colours[k] >> 1 & 0x7F7F7F) : colours[k]);
                }
            }
        }
        return new GamelibWriter.Image(im, true);
    }

    /** A frame table of n cells of w x h side by side. */
    static GamelibWriter.Obj strip(int n, int w, int h) {
        int[][] parts = new int[n][];
        for (int k = 0; k < n; k++) {
            parts[k] = GamelibWriter.cell(k * w, 0, w, h);
        }
        return GamelibWriter.shorts(GamelibWriter.SHORTS, GamelibWriter.join(parts));
    }

    /**
     * A FrameRenderer skin of three parts (left edge, stretched middle, right edge), as high as an
     * achievement row: the row's background.
     */
    static GamelibWriter.Obj skin(int edge, int fill) {
        return GamelibWriter.frames(strip(3, 2, 22), cells(2, 22, edge, fill, edge));
    }

    /**
     * E35 options (OptionsScene): 3 the list (sound, vibration, hints, reset data), 4/5/6 the
     * choice rows of sound (-55/-54), vibration (-62/-61) and hints (12/11), card 0 off and card 1
     * on. An option entry is a ToggleSprite of type 6: child 0 its label, child 1 its choice row.
     * Reset data (-39) carries id -39, which the in-game options take out.
     */
    static void options() {
        GamelibWriter.Entry o = GamelibWriter.e(35);
        GamelibWriter.Obj off = text("Off"), on = text("On");
        GamelibWriter.Row sound = GamelibWriter.carousel(100, 0, 100, 20, choice(off, 60, -55), choice(on, 60, -54));
        GamelibWriter.Row vibration = GamelibWriter.carousel(100, 0, 100, 20, choice(off, 60, -62),
                choice(on, 60, -61));
        GamelibWriter.Row hints = GamelibWriter.carousel(100, 0, 100, 20, choice(off, 60, 12), choice(on, 60, 11));
        GamelibWriter.Toggle reset = GamelibWriter.item(text("Reset data"), -39);
        reset.id = -39;
        GamelibWriter.Row items = GamelibWriter.list(20, 76, 200, 200, option("Sound", sound),
                option("Vibration", vibration), option("Hints", hints), reset);
        GamelibWriter.screen(o, GamelibWriter.softKey(true, GamelibWriter.ref(82, GamelibWriter.SELECT), 5),
                GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -65),
                GamelibWriter.title(36, GamelibWriter.ref(83, 9)), items);
        o.put(3, items);
        o.put(4, sound);
        o.put(5, vibration);
        o.put(6, hints);
    }

    static GamelibWriter.Toggle option(String name, GamelibWriter.Row choices) {
        return GamelibWriter.toggle(0, 0, 200, 20, 6, 0,
                label(4, 0, 96, 20, text(name), font(GamelibWriter.NORMAL), GamelibWriter.LEFT | GamelibWriter.MIDDLE,
                        false), choices);
    }

    /** Titles of the statistics: AchievementTracker values 0-19 (GameBoard rows, in this order). */
    static final String[] STATS = { "Hands played", "Folded", "Saw the flop", "Bet or raised", "Showdowns",
            "Average return", "Three of a kind", "Straights", "Flushes", "Full houses", "Four of a kind",
            "Straight flushes", "Royal flushes", "Pots won", "Average pot", "Biggest pot", "Profit",
            "Return on buy-ins", "Tournaments won", "Paid places" };

    /**
     * E43 statistics (GameBoard): 3 the categories (a choice row: general, hands, pots,
     * tournaments), 4 the rows panel GameBoard fills with TableSeatViews (123 x 10 each, at most
     * 7), 7-26 the row titles. E44: 0/1 the TableSeatView templates (title left, value right).
     * E78 the in-game statistics popup (DealScreen): 5 its rows (111 x 10), 6-14 the titles of
     * AchievementTracker counts 0-8 (this game), 15 the subtitle.
     */
    static void statistics() {
        GamelibWriter.Entry t = GamelibWriter.e(44);
        t.add(label(0, 0, 123, 10, text(" "), GamelibWriter.ref(90, GamelibWriter.SMALL),
                GamelibWriter.LEFT | GamelibWriter.MIDDLE, false));
        t.add(label(0, 0, 123, 10, text(" "), GamelibWriter.ref(90, GamelibWriter.FOCUSED), GamelibWriter.RIGHT,
                false));

        GamelibWriter.Entry s = GamelibWriter.e(43);
        GamelibWriter.Row categories = GamelibWriter.carousel(20, 56, 200, 20, choice(text("General"), 140, 0),
                choice(text("Hands"), 140, 0), choice(text("Pots"), 140, 0), choice(text("Tournaments"), 140, 0));
        GamelibWriter.Row rows = GamelibWriter.list(58, 90, 124, 150);
        GamelibWriter.screen(s, null, GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -65),
                GamelibWriter.title(30, GamelibWriter.ref(83, 7)), categories, rows);
        s.put(3, categories);
        s.put(4, rows);
        for (int k = 0; k < STATS.length; k++) {
            s.put(7 + k, text(STATS[k]));
        }

        GamelibWriter.Entry d = GamelibWriter.e(78);
        GamelibWriter.Row popupRows = GamelibWriter.list(6, 0, 112, 110);
        GamelibWriter.Label subtitle = label(0, 0, 124, 14, text("This game"), font(GamelibWriter.FOCUSED),
                GamelibWriter.CENTER, false);
        GamelibWriter.dialog(d, 58, 70, 124, 150, GamelibWriter.ref(84, 51), 0, GamelibWriter.ref(84, 56), -68,
                subtitle, popupRows);
        d.put(5, popupRows);
        String[] counts = { "Hands", "Saw the flop", "Flop, small blind", "Flop, big blind", "Flop, other seats",
                "Folded", "Bet or raised", "Pots won", "Won at showdown" };
        for (int k = 0; k < counts.length; k++) {
            d.put(6 + k, text(counts[k]));
        }
        d.put(15, subtitle);
    }

    /** The 16 achievements: name, what it was given for, how to get it (AchievementTracker flags). */
    static final String[][] ACHIEVEMENTS = {
            { "Small Stack", "You held 1,000 chips.", "Hold 1,000 chips." },
            { "Big Stack", "You held 10,000 chips.", "Hold 10,000 chips." },
            { "High Roller", "You held 100,000 chips.", "Hold 100,000 chips." },
            { "Millionaire", "You held 1,000,000 chips.", "Hold 1,000,000 chips." },
            { "Tycoon", "You held 10,000,000 chips.", "Hold 10,000,000 chips." },
            { "Boss Beater", "You beat a casino boss heads-up.", "Beat a casino boss heads-up." },
            { "Champion", "You won the championship.", "Win the championship." },
            { "Tournament Winner", "You won a tournament.", "Win a tournament." },
            { "Tower King", "You won a tournament at the Diamond Tower.", "Win a tournament at the Diamond Tower." },
            { "Double Up", "You won 5,000 chips or more all in.", "Win 5,000 chips or more in one all-in hand." },
            { "Showdown", "You beat two players at one showdown.", "Beat two or more players at one showdown." },
            { "Hot Streak", "You won three games in a row.", "Win three career games in a row." },
            { "Big Bluff", "You took a pot of 10,000 chips without a showdown.",
                    "Take a pot of 10,000 chips or more without a showdown." },
            { "Four of a Kind", "You won with four of a kind.", "Show down four of a kind." },
            { "Straight Flush", "You won with a straight flush.", "Show down a straight flush." },
            { "Royal Flush", "You won with a royal flush.", "Show down a royal flush." } };

    /**
     * E45 achievements (Appearance): 3 the list, 4-19 its entries (type -2, command -71; child 0
     * a panel, 1 the name, 2 the tier icon), 20/21 the tier icons locked/unlocked (4 frames, one
     * per AchievementTracker.bucketOf tier), 22-25 the focused background per tier, 26 locked and
     * 27 unlocked background (3-part FrameRenderer skins). E25 the detail texts (ActionSlot): 0
     * title, 1 title of the unlock popup, 2+k names, 18+k descriptions, 34+k how to unlock. E74
     * the detail dialog: 6 the closing line (below a text that fits), 7 title, 8 name, 9 text.
     */
    static void achievements() {
        GamelibWriter.Entry a = GamelibWriter.e(45);
        GamelibWriter.Obj locked = GamelibWriter.frames(strip(4, 16, 16),
                cells(16, 16, 0xFF505050, 0xFF606060, 0xFF707070, 0xFF808080));
        GamelibWriter.Obj unlocked = GamelibWriter.frames(strip(4, 16, 16),
                cells(16, 16, 0xFFB06A30, 0xFFC0C0C8, 0xFFFFD040, 0xFFE0F0FF));
        GamelibWriter.Toggle[] entries = new GamelibWriter.Toggle[16];
        for (int k = 0; k < 16; k++) {
            entries[k] = GamelibWriter.toggle(0, 0, 220, 22, -2, -71, GamelibWriter.panel(0, 0, 220, 22),
                    label(28, 0, 188, 22, text(ACHIEVEMENTS[k][0]), font(GamelibWriter.NORMAL),
                            GamelibWriter.LEFT | GamelibWriter.MIDDLE, false),
                    GamelibWriter.anim(6, 3, 16, 16, locked, 0));
        }
        GamelibWriter.Row list = GamelibWriter.list(10, 56, 220, 240, entries);
        GamelibWriter.screen(a, GamelibWriter.softKey(true, GamelibWriter.ref(82, GamelibWriter.SELECT), 5),
                GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -65),
                GamelibWriter.title(30, GamelibWriter.ref(83, 8)), list);
        a.put(3, list);
        for (int k = 0; k < 16; k++) {
            a.put(4 + k, entries[k]);
        }
        a.put(20, locked);
        a.put(21, unlocked);
        int[] tiers = { 0xFFB06A30, 0xFFA0A0B0, 0xFFC8A020, 0xFF70A0D0 };
        for (int k = 0; k < 4; k++) {
            a.put(22 + k, skin(0xFFFFFFFF, tiers[k]));
        }
        a.put(26, skin(0xFF404040, 0xFF202020));
        a.put(27, skin(0xFF40A040, 0xFF104010));

        GamelibWriter.Entry texts = GamelibWriter.e(25);
        texts.put(0, text("Achievement"));
        texts.put(1, text("Achievement unlocked!"));
        for (int k = 0; k < 16; k++) {
            texts.put(2 + k, text(ACHIEVEMENTS[k][0]));
            texts.put(18 + k, text(ACHIEVEMENTS[k][1]));
            texts.put(34 + k, text("Locked. " + ACHIEVEMENTS[k][2]));
        }

        GamelibWriter.Entry d = GamelibWriter.e(74);
        GamelibWriter.Label title = label(0, 4, 200, 18, text(" "), font(GamelibWriter.TITLE), GamelibWriter.CENTER,
                false);
        GamelibWriter.Label name = label(0, 24, 200, 16, text(" "), font(GamelibWriter.FOCUSED), GamelibWriter.CENTER,
                false);
        GamelibWriter.Row row = GamelibWriter.blankArrows(textBox(8, 44, 184, 70, GamelibWriter.SMALL));
        GamelibWriter.dialog(d, 20, 90, 200, 130, text(" "), 0, text("OK"), -68, title, name, row);
        d.put(6, GamelibWriter.panel(0, 0, 200, 8, GamelibWriter.box(40, 4, 120, 1, true, 0xFFD040)));
        d.put(7, title);
        d.put(8, name);
        d.put(9, row);
    }

    /**
     * E34 help (StatusPanel): 3 the text box, 4 the topics (a choice row), 5-11 the texts of
     * topics 0-6, 14 the rest of topic 1, 12 and 13 around the game's name (topic 7, about).
     */
    static void help() {
        GamelibWriter.Entry h = GamelibWriter.e(34);
        String[] topics = { "The game", "Hands", "Betting", "Career", "Quick game", "Controls", "Statistics", "About" };
        GamelibWriter.Toggle[] choices = new GamelibWriter.Toggle[topics.length];
        for (int k = 0; k < topics.length; k++) {
            choices[k] = choice(text(topics[k]), 140, 0);
        }
        GamelibWriter.Row list = GamelibWriter.carousel(20, 54, 200, 20, choices);
        GamelibWriter.Row box = textBox(12, 84, 216, 210, GamelibWriter.SMALL);
        GamelibWriter.screen(h, null, GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -65),
                GamelibWriter.title(30, GamelibWriter.ref(83, 10)), list, box);
        h.put(3, box);
        h.put(4, list);
        String[] texts = {
                "Texas hold'em: every player gets two cards, and five shared cards come to the table in three "
                        + "rounds. Make the best five-card hand out of your two cards and the five on the table, "
                        + "or make everyone else fold.",
                "Hands from best to worst.\nRoyal flush: A, K, Q, J and 10 of one suit.\nStraight flush: five "
                        + "cards in a row, all of one suit.\nFour of a kind: four cards of one rank.\nFull house: three "
                        + "of a kind and a pair.\nFlush: five cards of one suit.\n",
                "The two players left of the dealer put in the small and the big blind. Then each player in turn "
                        + "folds, checks or calls, bets or raises. A betting round follows the deal, the flop, the turn "
                        + "and the river.",
                "Start with 500 chips at the first casino. Win chips at the tables to unlock the next casino, "
                        + "earn VIP invitations and beat the boss of each casino.",
                "Pick a casino and a game and play it on its own. Quick games leave your career chips alone.",
                "UP and DOWN (2 and 8) scroll, LEFT and RIGHT (4 and 6) change a choice, OK (5) selects. At the "
                        + "table the left soft key opens the game menu.",
                "Statistics and achievements follow your career: open them from the main menu. At the table the "
                        + "statistics of the current game are one key away.",
                "", "", "Straight: five cards in a row.\nThree of a kind: three cards of one rank.\nTwo pair: "
                        + "two pairs.\nOne pair: two cards of one rank.\nHigh card: none of these; the highest card "
                        + "plays.\nThe ace counts high, or low in A-2-3-4-5. Only the best five cards count, so the "
                        + "next highest card can break a tie. Equal hands split the pot." };
        for (int k = 0; k < 7; k++) {
            h.put(5 + k, text(texts[k]));
        }
        h.put(12, text("This is "));
        h.put(13, text("Version 1.0. Thank you for playing!"));
        h.put(14, text(texts[9]));
    }

    /**
     * E72 table information (StatusScreen): 6 the rows list (inside a box the code centres in the
     * dialog), 7-18 the value labels, 19-31 the rows (21 high; not in the tree, StatusScreen
     * attaches them): 19-22 casino, buy-in, blinds, blind rise (labels 7-10), 23 the VIP
     * tournament heading, 24-31 its buy-in, blinds, blind rise and five prizes (labels 11-18),
     * 32 the unit of the blind rise. The detail rows sit above the table rows, so the table rows
     * alone show at scroll 9 rows down. Soft keys: play (5) and back (24, closes it).
     */
    static void tableInfo() {
        GamelibWriter.Entry t = GamelibWriter.e(72);
        GamelibWriter.Row view = GamelibWriter.list(0, 0, 200, 290);
        GamelibWriter.P box = GamelibWriter.panel(10, 0, 200, 290, view);
        GamelibWriter.dialog(t, 10, 6, 220, 290, text("Play"), 5, text("Back"), 24, box);
        t.put(6, view);
        String[] captions = { "Casino", "Buy-in", "Blinds", "Blinds rise every", null, "Buy-in", "Blinds",
                "Blinds rise every", "1st prize", "2nd prize", "3rd prize", "4th prize", "5th prize" };
        int[] at = { 9, 10, 11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        int label = 7;
        for (int k = 0; k < captions.length; k++) {
            GamelibWriter.P row = GamelibWriter.panel(0, at[k] * 21, 200, 21);
            if (captions[k] == null) {
                row.add(label(0, 0, 200, 21, text("VIP tournament"), font(GamelibWriter.FOCUSED), GamelibWriter.CENTER,
                        false));
            } else {
                GamelibWriter.Label value = label(70, 0, 126, 21, text(" "), font(GamelibWriter.NORMAL),
                        GamelibWriter.RIGHT, false);
                row.add(label(4, 0, 110, 21, text(captions[k]), font(GamelibWriter.SMALL),
                        GamelibWriter.LEFT | GamelibWriter.MIDDLE, false), value);
                t.put(label++, value);
            }
            t.put(19 + k, row);
        }
        t.put(32, text("hands"));
    }

    /**
     * E70 the hint at the table (StatusPanel2 kind 7): 5 the strength band, 6 the advice, 7 the
     * panel of both, 8 the right soft key, 11-16 action names by Action.kind (fold, check, call,
     * bet, raise, all in), 17 the word before a bet on a weak hand, 18-20 the bands (below 40 %,
     * 40-79 %, 80 % and more). Kind 1 (a text row, 9 and 21, panel 10) has no caller.
     */
    static void hint() {
        GamelibWriter.Entry h = GamelibWriter.e(70);
        GamelibWriter.Label band = label(0, 0, 180, 18, text(" "), font(GamelibWriter.FOCUSED), GamelibWriter.CENTER,
                false);
        GamelibWriter.Label advice = label(0, 20, 180, 18, text(" "), font(GamelibWriter.NORMAL),
                GamelibWriter.CENTER, false);
        GamelibWriter.P upper = GamelibWriter.panel(0, 8, 200, 40, band, advice);
        GamelibWriter.P lower = GamelibWriter.panel(0, 40, 200, 16);
        GamelibWriter.dialog(h, 20, 222, 200, 56, GamelibWriter.ref(84, 51), -20, GamelibWriter.ref(82, GamelibWriter.OK),
                22, upper, lower);
        h.put(5, band);
        h.put(6, advice);
        h.put(7, upper);
        h.put(8, GamelibWriter.ref(82, GamelibWriter.OK));
        h.put(9, GamelibWriter.blankArrows(textBox(8, 0, 184, 40, GamelibWriter.SMALL)));
        h.put(10, lower);
        String[] actions = { "Fold", "Check", "Call", "Bet", "Raise", "All in" };
        for (int k = 0; k < actions.length; k++) {
            h.put(11 + k, text(actions[k]));
        }
        h.put(17, text("Bluff: "));
        h.put(18, text("Weak hand"));
        h.put(19, text("Fair hand"));
        h.put(20, text("Strong hand"));
        h.put(21, text("Your turn."));
    }

    /** E39 the message box (SpriteSpawner): 5 the text row; the right soft key sends the caller's code. */
    static void message() {
        GamelibWriter.Entry m = GamelibWriter.e(39);
        GamelibWriter.Row row = GamelibWriter.blankArrows(textBox(8, 8, 184, 74, GamelibWriter.NORMAL));
        GamelibWriter.dialog(m, 20, 110, 200, 90, text(" "), 0, text("OK"), -68, row);
        m.put(5, row);
    }
}
