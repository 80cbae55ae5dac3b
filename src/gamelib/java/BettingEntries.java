import java.awt.image.BufferedImage;

/**
 * The gamelib entries of the betting screens (built by GamelibWriter.build): E75 the betting dial
 * (DialScreen), E76 the result popups (ResultPanel), E77 the action and speech bubbles
 * (ActionScene), E81 28+ the opponents' names and E47-E68 their phrases (ActionScene reads them
 * through the seat's BetScreen.phrases: E47 + the opponent's row).
 * Dialog entries start with the generic dialog values: 0 root panel, 1/2 left soft-key label and
 * code, 3/4 right label and code. Positions are on the table screen's root (240x320).
 */
final class BettingEntries {

    /** Opponent names, by roster row (SaveTask.getIndex(), E81 value 28 + row); 18-21 the bosses. */
    static final String[] NAMES = { "Alice", "Bruno", "Carla", "Dmitri", "Elena", "Frank", "Gina", "Hank",
            "Ivy", "Jack", "Kate", "Leon", "Mia", "Nick", "Olga", "Pete", "Rosa", "Sam",
            "Diamond Jim", "Lady Luck", "The Professor", "Ice Queen" };

    /** Table talk (phrase values 1-4, picked at random); each opponent takes four in turn. */
    static final String[] TALK = { "Your move.", "I like my cards.", "Don't try to bluff me.",
            "Chips come, chips go.", "Is that all you've got?", "Let's make it interesting.",
            "I've seen better hands.", "Patience pays.", "Feeling lucky?", "The river decides.",
            "Nice table, isn't it?", "Careful now." };

    static void build() {
        dial();
        results();
        bubbles();
        opponents();
    }

    static GamelibWriter.Obj text(String s) {
        return GamelibWriter.text(s);
    }

    static GamelibWriter.Obj font(int role) {
        return GamelibWriter.font(role);
    }

    static GamelibWriter.Label label(int x, int y, int w, int h, GamelibWriter.Obj text, int role, int mode) {
        return GamelibWriter.label(x, y, w, h, text, font(role), mode, false);
    }

    /** An arrow (ToggleSprite of type 0, no command) drawn as a small box. */
    static GamelibWriter.Toggle arrow(int x, int y, int w, int h) {
        return GamelibWriter.toggle(x, y, w, h, 0, 0, GamelibWriter.box(0, 0, w, h, true, 0xFFD040));
    }

    /**
     * E75, DialScreen: 0 = 5 the option row (the dialog panel itself: keys reach it directly),
     * one option shown at a time, UP/DOWN move; each option is a ToggleSprite sending -93 (apply)
     * when clicked with OK. 6/7 the lowering/raising arrows of the bet dial (the end/start buttons
     * of the dial row inside option 1: LEFT/RIGHT press them, DialScreen.onInput steps the amount),
     * 14-17 the labels Check, Call, Bet, Raise, 21-25 the text fields (start label, start amount,
     * range label, dial amount, all-in amount). Soft keys: OK (-93) and Menu (-20).
     */
    static void dial() {
        GamelibWriter.Entry e = GamelibWriter.e(75);
        int w = 152;
        GamelibWriter.Label startLabel = label(4, 0, 80, 20, text("Check"), GamelibWriter.NORMAL,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.Label startAmount = label(84, 0, 64, 20, text("0"), GamelibWriter.NORMAL, GamelibWriter.RIGHT);
        GamelibWriter.Label rangeLabel = label(4, 0, 60, 20, text("Bet"), GamelibWriter.NORMAL,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        // The dial amount uses the font DialScreen measures (E90 1) and ends at x 56, so the
        // lowering arrow placed at 47 - digits x glyph width sits just left of the digits.
        GamelibWriter.Label dialAmount = label(0, 0, 56, 20, text("0"), GamelibWriter.SMALL, GamelibWriter.RIGHT);
        GamelibWriter.Label resultAmount = label(84, 0, 64, 20, text("0"), GamelibWriter.NORMAL, GamelibWriter.RIGHT);

        // The dial row: its arrows must stay active (a row arms its arrows only while there is
        // something to scroll), so its one card is an inactive, empty toggle that overhangs the
        // one-pixel board on both sides inside a panel at x -10 and is never selected.
        GamelibWriter.Toggle spacer = GamelibWriter.toggle(0, 0, 30, 1, -1, 0);
        spacer.active = false;
        GamelibWriter.P board = GamelibWriter.panel(0, 0, 1, 20, GamelibWriter.panel(-10, 0, 40, 20, spacer));
        board.clip = true;
        GamelibWriter.Toggle lower = arrow(30, 4, 8, 12);
        GamelibWriter.Toggle raise = arrow(58, 4, 8, 12);
        GamelibWriter.Row dialRow = new GamelibWriter.Row();
        dialRow.at(62, 0, 90, 20);
        dialRow.add(board, GamelibWriter.panel(0, 0, 90, 20, lower, raise, dialAmount));
        dialRow.board = board;
        dialRow.next = raise;
        dialRow.previous = lower;
        dialRow.vertical = false;
        dialRow.cards.add(spacer);

        GamelibWriter.Toggle[] options = {
                GamelibWriter.toggle(0, 0, w, 20, -1, -93, startLabel, startAmount),
                GamelibWriter.toggle(0, 20, w, 20, -1, -93, rangeLabel, dialRow),
                GamelibWriter.toggle(0, 40, w, 20, -1, -93,
                        label(4, 0, 80, 20, text("All in"), GamelibWriter.NORMAL, GamelibWriter.LEFT | GamelibWriter.MIDDLE),
                        resultAmount),
                GamelibWriter.toggle(0, 60, w, 20, -1, -93,
                        label(4, 0, 144, 20, text("Fold"), GamelibWriter.NORMAL, GamelibWriter.LEFT | GamelibWriter.MIDDLE)) };
        GamelibWriter.P optionBoard = GamelibWriter.panel(6, 4, w, 20, options);
        optionBoard.clip = true;
        GamelibWriter.Toggle up = arrow(4, 3, 12, 8);
        GamelibWriter.Toggle down = arrow(4, 17, 12, 8);
        GamelibWriter.Row lights = new GamelibWriter.Row();
        lights.at(30, 270, 180, 28);
        lights.add(optionBoard, GamelibWriter.panel(160, 0, 20, 28, up, down));
        lights.board = optionBoard;
        lights.next = down;
        lights.previous = up;
        lights.vertical = true;
        for (GamelibWriter.Toggle o : options) {
            lights.cards.add(o);
        }

        e.put(0, lights);
        e.put(1, GamelibWriter.ref(84, 56));
        e.put(2, GamelibWriter.num(-93));
        e.put(3, GamelibWriter.ref(84, 51));
        e.put(4, GamelibWriter.num(-20));
        e.put(5, lights);
        e.put(6, lower);
        e.put(7, raise);
        e.put(14, text("Check"));
        e.put(15, text("Call"));
        e.put(16, text("Bet"));
        e.put(17, text("Raise"));
        e.put(21, startLabel);
        e.put(22, startAmount);
        e.put(23, rangeLabel);
        e.put(24, dialAmount);
        e.put(25, resultAmount);
    }

    /**
     * E76, ResultPanel (a panel and its fields per phase): 5/6 table name (13), 7-12 the winner of
     * a pot (14: 8 the block moved down when there is no side-pot label, 9 side-pot label, 10
     * winner, 11 pot share, 12 hand name), 13/14 hint (20, text 26), 15-17 count (16, title 24),
     * 18/19 round (15, suffix 28), 20 showdown (21: RoundState, before the run-out), 21 wait (18);
     * 29 the human wins, 30 after a winner's name, 31 split pot, 32-41 hand names by type, 42+
     * side-pot labels.
     */
    static void results() {
        GamelibWriter.Entry e = GamelibWriter.e(76);
        int c = GamelibWriter.CENTER;
        e.put(0, GamelibWriter.panel(40, 140, 160, 24));
        e.put(1, GamelibWriter.ref(84, 54));
        e.put(2, GamelibWriter.num(-68));
        e.put(3, GamelibWriter.ref(84, 51));
        e.put(4, GamelibWriter.num(-20));

        GamelibWriter.Label tableName = label(0, 4, 180, 20, text(""), GamelibWriter.TITLE, c);
        e.put(5, GamelibWriter.panel(30, 138, 180, 28, tableName));
        e.put(6, tableName);

        GamelibWriter.Label potLabel = label(0, 2, 200, 12, text(""), GamelibWriter.SMALL, c);
        GamelibWriter.Label winner = label(0, 12, 200, 18, text(""), GamelibWriter.TITLE, c);
        GamelibWriter.Label hand = label(0, 30, 200, 16, text(""), GamelibWriter.NORMAL, c);
        GamelibWriter.Label share = label(0, 48, 200, 16, text(""), GamelibWriter.NORMAL, c);
        GamelibWriter.P block = GamelibWriter.panel(0, 0, 200, 68, winner, hand, share);
        e.put(7, GamelibWriter.panel(20, 110, 200, 74, potLabel, block));
        e.put(8, block);
        e.put(9, potLabel);
        e.put(10, winner);
        e.put(11, share);
        e.put(12, hand);

        GamelibWriter.Label hint = GamelibWriter.label(4, 4, 192, 48, text(""), font(GamelibWriter.NORMAL), c, true);
        e.put(13, GamelibWriter.panel(20, 120, 200, 56, hint));
        e.put(14, hint);

        GamelibWriter.Label countTitle = label(0, 4, 160, 16, text(""), GamelibWriter.SMALL, c);
        GamelibWriter.Label counter = label(0, 22, 160, 18, text(""), GamelibWriter.TITLE, c);
        e.put(15, GamelibWriter.panel(40, 124, 160, 44, countTitle, counter));
        e.put(16, countTitle);
        e.put(17, counter);

        GamelibWriter.Label round = label(0, 4, 160, 20, text(""), GamelibWriter.TITLE, c);
        e.put(18, GamelibWriter.panel(40, 136, 160, 28, round));
        e.put(19, round);
        e.put(20, GamelibWriter.panel(40, 136, 160, 28, label(0, 4, 160, 20, text("Showdown"), GamelibWriter.TITLE, c)));
        e.put(21, GamelibWriter.panel(40, 136, 160, 28, label(0, 4, 160, 20, text("Get ready"), GamelibWriter.TITLE, c)));

        e.put(24, text("Opponents left"));
        e.put(26, text("You are out of chips."));
        e.put(28, text(". round"));
        e.put(29, text("You win!"));
        e.put(30, text(" wins!"));
        e.put(31, text("Split pot"));
        String[] hands = { "High card", "One pair", "Two pair", "Three of a kind", "Straight", "Flush",
                "Full house", "Four of a kind", "Straight flush", "Royal flush" };
        for (int k = 0; k < hands.length; k++) {
            e.put(32 + k, text(hands[k]));
        }
        for (int k = 1; k <= 4; k++) {
            e.put(41 + k, text("Side pot " + k));
        }
    }

    /**
     * E77, ActionScene: 0 the action bubble of layout 9 (5 action name, 6 amount); 7 the bubble of
     * layouts 8, 10 and 11 holding 8, the frame: layout 8 puts 9 in it (10 action name, 11 the
     * amount bar: 12 amount and 15 the chip icon, whose image 16 is recoloured with palette 17
     * (table mode 1), 18 (isQuickGame) or 19 (modes 0, 2, 3)); layouts 10 and 11 put the phrase 13 in it;
     * 14 the line when the seat has no phrase. The code moves the bubbles to y 33, 41 or 67; the
     * table's pointer (E42 185, x 112..128) sits at y 61 or 69, touching a bubble 36 high.
     */
    static void bubbles() {
        GamelibWriter.Entry e = GamelibWriter.e(77);
        int c = GamelibWriter.CENTER;
        GamelibWriter.Label name9 = label(0, 2, 118, 14, text(""), GamelibWriter.SMALL, c);
        GamelibWriter.Label amount9 = label(0, 18, 118, 16, text(""), GamelibWriter.NORMAL, c);
        e.put(0, GamelibWriter.panel(61, 41, 118, 36, name9, amount9));
        e.put(1, GamelibWriter.ref(84, 54));
        e.put(2, GamelibWriter.num(-68));
        e.put(3, GamelibWriter.ref(84, 51));
        e.put(4, GamelibWriter.num(-20));
        e.put(5, name9);
        e.put(6, amount9);

        GamelibWriter.P frame = GamelibWriter.panel(0, 0, 118, 36);
        e.put(7, GamelibWriter.panel(61, 33, 118, 36, frame));
        e.put(8, frame);

        // The chip icon: two colours (the chip, then white), so a palette of two replaces them.
        BufferedImage im = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < 12; x++) {
                boolean inner = x >= 4 && x < 8 && y >= 4 && y < 8;
                im.setRGB(x, y, inner ? 0xFFFFFFFF : 0xFF2050C0);
            }
        }
        final GamelibWriter.Obj image = new GamelibWriter.Image(im, true);
        GamelibWriter.Obj mode1 = palette(0xD02020), quickGame = palette(0x202020), other = palette(0x2050C0);
        GamelibWriter.Obj chip = recolor(image, other);
        GamelibWriter.Sprite icon = GamelibWriter.sprite(41, 2, 12, 12, chip);
        GamelibWriter.Label amount = label(0, 0, 40, 16, text(""), GamelibWriter.NORMAL,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.P bar = GamelibWriter.panel(28, 20, 62, 16, amount, icon);
        GamelibWriter.Label name = label(0, 3, 118, 14, text(""), GamelibWriter.SMALL, c);
        e.put(9, GamelibWriter.panel(0, 0, 118, 36, name, bar));
        e.put(10, name);
        e.put(11, bar);
        e.put(12, amount);
        e.put(13, GamelibWriter.label(0, 0, 110, 36, text(""), font(GamelibWriter.SMALL), c, true));
        e.put(14, text("I'm out of chips!"));
        e.put(15, icon);
        e.put(16, chip);
        e.put(17, mode1);
        e.put(18, quickGame);
        e.put(19, other);
    }

    /** A palette of the chip icon: the chip colour, then white. */
    static GamelibWriter.Obj palette(int rgb) {
        return GamelibWriter.paletteObj(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb,
                (byte) 255, (byte) 255, (byte) 255 });
    }

    /** DataBlock (tag 22): the image (tag byte 21), then the palette it starts with (no tag byte). */
    static GamelibWriter.Obj recolor(final GamelibWriter.Obj image, final GamelibWriter.Obj palette) {
        return new GamelibWriter.Obj(GamelibWriter.RECOLOR) {
            void write(GamelibWriter.Out out) {
                out.obj(image);
                out.obj(palette, false, GamelibWriter.PALETTE);
            }
        };
    }

    /**
     * E81 28 + row: the opponents' names. E47 + row: the opponent's phrases: 1-4 table talk, 5
     * after a hand, 6 when out of chips, 7 at the last casino.
     */
    static void opponents() {
        GamelibWriter.Entry names = GamelibWriter.e(81);
        for (int r = 0; r < NAMES.length; r++) {
            names.put(28 + r, text(NAMES[r]));
            GamelibWriter.Entry p = GamelibWriter.e(47 + r);
            for (int k = 0; k < 4; k++) {
                p.put(1 + k, text(TALK[(r * 4 + k) % TALK.length]));
            }
            p.put(5, text(r % 2 == 0 ? "Nice hand." : "Next one is mine."));
            p.put(6, text(r % 2 == 0 ? "I'm out. Good game!" : "That's it for me."));
            p.put(7, text("Welcome to the big table."));
        }
    }
}
