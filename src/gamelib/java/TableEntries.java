import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The gamelib entries of the table screens (built by GamelibWriter.build): E42, the table
 * (GameScreen, its seat views, the board, the pot, the deal and the timer slots 7 and 8).
 *
 * Seats (the table's slot indexes): 0 left, 1 top left, 2 top right, 3 right (opponents,
 * BetScreen), 4 the human at the bottom (SplashScene). E42 values:
 * 0-2 root and soft keys, 3 the player's name, 31 the bet prompt, 33-40 the action names by kind,
 * 64-83 the board (5 cards: panel, face, rank, suit), 84-91 the human's cards, 92/100/108/116 the
 * cards of seats 1/2/3/0, 126-131 the card frames (suits, black ranks, red ranks, then the same
 * dimmed), 132-136 the human's views (button, chips, highlight, card backs, background),
 * 137/144/151/158 the views of seats 1/2/0/3 (name plate, action, button, amount, highlight, card
 * backs, background), 165/166 the plate icon colours, 168-170 the pot (panel, amount, chip),
 * 171-174 timer slots 7 (seat highlight) and 8 (winning cards), 175-184 the deal (first card to
 * seats 0-4, then the second), 185 the pointer of the action bubbles.
 */
final class TableEntries {

    static final int CARD_W = 22, CARD_H = 30, SEAT_W = 114, SEAT_H = 56;
    /** Where the cards fly from when dealt. */
    static final int DEALER_X = 109, DEALER_Y = 110;

    static GamelibWriter.Obj frameSuits, frameBlack, frameRed, markers;
    static GamelibWriter.P root;
    /** The card flying to each seat when dealt. */
    static final GamelibWriter.P[] flyers = new GamelibWriter.P[5];
    /** Where each seat's two cards sit on the screen. */
    static final int[][] cardAt = new int[5][];

    static void build() {
        table();
    }

    static GamelibWriter.Obj font(int role) {
        return GamelibWriter.font(role);
    }

    static GamelibWriter.Label label(int x, int y, int w, int h, GamelibWriter.Obj text, int role, int mode) {
        return GamelibWriter.label(x, y, w, h, text, font(role), mode, false);
    }

    static void table() {
        GamelibWriter.Entry e = GamelibWriter.e(42);
        frameSuits = cardFrames(new String[] { "\u2660", "\u2665", "\u2663", "\u2666" }, 14, false,
                new int[] { 0x000000, 0xD01010, 0x000000, 0xD01010 });
        frameBlack = cardFrames(RANKS, 16, true, one(0x000000));
        frameRed = cardFrames(RANKS, 16, true, one(0xD01010));
        markers = markerFrames();

        GamelibWriter.Toggle left = GamelibWriter.softKey(true, GamelibWriter.text(""), 0);
        GamelibWriter.Toggle right = GamelibWriter.softKey(false, GamelibWriter.ref(84, 51), -20);
        root = GamelibWriter.screen(e, left, right,
                GamelibWriter.box(4, 62, 232, 144, true, 0x0F5A2C), GamelibWriter.box(4, 62, 232, 144, false, 0x2E6B48));

        // seats 1, 2, 0, 3 (views at 137, 144, 151, 158; cards at 92, 100, 116, 108), then the human
        opponent(e, 1, 2, 2, 137, 92);
        opponent(e, 2, 124, 2, 144, 100);
        opponent(e, 0, 2, 84, 151, 116);
        opponent(e, 3, 124, 84, 158, 108);
        human(e, 2, 214);

        // the board
        for (int k = 0; k < 5; k++) {
            GamelibWriter.W[] card = face(61 + k * 24, 150);
            root.add(card[0]);
            put(e, 64 + k * 4, card);
        }

        // the pot: the chip of the table kind (frame 0 career/casino, 1 tournaments, 2 VIP)
        GamelibWriter.Anim chip = GamelibWriter.anim(4, 3, 12, 12, chipFrames(), 0);
        GamelibWriter.Label pot = label(48, 2, 50, 14, GamelibWriter.text("0"), GamelibWriter.FOCUSED,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.P potPanel = GamelibWriter.panel(70, 186, 100, 18,
                GamelibWriter.box(0, 0, 100, 18, true, 0x10261A), chip,
                label(18, 2, 30, 14, GamelibWriter.text("Pot"), GamelibWriter.SMALL, GamelibWriter.LEFT | GamelibWriter.MIDDLE),
                pot);
        root.add(potPanel);
        e.put(168, potPanel);
        e.put(169, pot);
        e.put(170, chip);

        // the deal: one flying card per seat, hidden but while it flies
        for (int s = 0; s < 5; s++) {
            flyers[s] = back(DEALER_X, DEALER_Y);
            flyers[s].hidden();
            root.add(flyers[s]);
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < 5; s++) {
                int x = cardAt[s][0] + pass * (CARD_W + 1), y = cardAt[s][1];
                e.put(175 + pass * 5 + s, GamelibWriter.range(new int[] { 0, 350, 0, 350 },
                        GamelibWriter.layer(flyers[s], 1, true, 2, new int[] { 0, 350 },
                                new int[] { DEALER_X, DEALER_Y, x, y }),
                        step(flyers[s], 5, new int[] { 0, 350 }, new int[] { 1, 0 })));
            }
        }

        // the pointer of the action bubbles (ActionScene): its tip at the bottom left
        GamelibWriter.Sprite pointer = GamelibWriter.sprite(112, 69, 16, 8, pointerImage());
        pointer.hidden();
        root.add(pointer);
        e.put(185, pointer);

        // texts
        e.put(31, GamelibWriter.text("Thinking..."));
        String[] actions = { "Fold", "Check", "Call", "Bet", "Raise", "All in", "Small blind", "Big blind" };
        for (int k = 0; k < actions.length; k++) {
            e.put(33 + k, GamelibWriter.text(actions[k]));
        }
        e.put(165, GamelibWriter.rgb(0x808080));
        e.put(166, GamelibWriter.rgb(0xFFD040));

        // the card frames: normal, then dimmed for the cards out of the winning hand
        e.put(126, frameSuits);
        e.put(127, frameBlack);
        e.put(128, frameRed);
        e.put(129, cardFrames(new String[] { "\u2660", "\u2665", "\u2663", "\u2666" }, 14, false,
                new int[] { 0xA8A8A8, 0xE8A8A8, 0xA8A8A8, 0xE8A8A8 }));
        e.put(130, cardFrames(RANKS, 16, true, one(0xA8A8A8)));
        e.put(131, cardFrames(RANKS, 16, true, one(0xE8A8A8)));

        // timer slot 7: a seat's highlight blinks in (forward) or out (backward); slot 8: the
        // winning cards blink and stay shown. The game binds their targets.
        GamelibWriter.Obj[] highlight = new GamelibWriter.Obj[5];
        for (int k = 0; k < highlight.length; k++) {
            highlight[k] = step(null, 5, new int[] { 0, 100, 200, 300, 400, 500 }, new int[] { 0, 1, 0, 1, 0, 1 });
        }
        GamelibWriter.slot(e, 171, 600, highlight);
        GamelibWriter.Obj[] winners = new GamelibWriter.Obj[15];
        for (int k = 0; k < winners.length; k++) {
            winners[k] = step(null, 5, new int[] { 0, 200, 400, 600, 800, 1000, 1200, 1400, 1600 },
                    new int[] { 1, 0, 1, 0, 1, 0, 1, 0, 1 });
        }
        GamelibWriter.slot(e, 173, 1600, winners);
        e.pad(186);
    }

    static final String[] RANKS = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A" };

    static int[] one(int rgb) {
        int[] c = new int[RANKS.length];
        java.util.Arrays.fill(c, rgb);
        return c;
    }

    /**
     * An opponent's seat at x, y: the background (shown by BetScreen.setup), the highlight, the
     * name plate (0 its box, 1 the icon, 2 the name, 3 the chips), the action, the amount, the
     * button, the card backs and the two cards.
     */
    static void opponent(GamelibWriter.Entry e, int seat, int x, int y, int views, int buttons) {
        GamelibWriter.P side = GamelibWriter.panel(0, 0, SEAT_W, SEAT_H,
                GamelibWriter.box(0, 0, SEAT_W, SEAT_H, true, 0x0E3320),
                GamelibWriter.box(0, 0, SEAT_W, SEAT_H, false, 0x2E6B48));
        side.hidden();
        GamelibWriter.P high = highlight(SEAT_W, SEAT_H);
        GamelibWriter.P plate = GamelibWriter.panel(0, 0, 66, 30, GamelibWriter.box(0, 0, 66, 30, true, 0x10261A),
                GamelibWriter.box(3, 4, 7, 7, true, 0x808080),
                label(13, 1, 52, 14, GamelibWriter.text(""), GamelibWriter.SMALL, GamelibWriter.LEFT | GamelibWriter.MIDDLE),
                label(13, 15, 52, 14, GamelibWriter.text("0"), GamelibWriter.FOCUSED, GamelibWriter.LEFT | GamelibWriter.MIDDLE));
        plate.hidden();
        GamelibWriter.Label action = label(2, 31, 64, 12, GamelibWriter.text(""), GamelibWriter.SMALL,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.Label amount = label(2, 43, 64, 12, GamelibWriter.text(""), GamelibWriter.FOCUSED,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.Anim button = GamelibWriter.anim(70, 38, 20, 12, markers, 0);
        button.hidden();
        GamelibWriter.P backs = backs(68, 2);
        GamelibWriter.W[] first = face(68, 2), second = face(68 + CARD_W + 1, 2);
        root.add(GamelibWriter.panel(x, y, SEAT_W, SEAT_H, side, high, plate, action, amount, button, backs, first[0],
                second[0]));
        cardAt[seat] = new int[] { x + 68, y + 2 };
        e.put(views, plate);
        e.put(views + 1, action);
        e.put(views + 2, button);
        e.put(views + 3, amount);
        e.put(views + 4, high);
        e.put(views + 5, backs);
        e.put(views + 6, side);
        put(e, buttons, first);
        put(e, buttons + 4, second);
    }

    /**
     * The human's seat at x, y (seat 4): background, highlight, name (value 3), chips, button,
     * card backs and the two cards.
     */
    static void human(GamelibWriter.Entry e, int x, int y) {
        int w = 236, h = 84;
        GamelibWriter.P side = GamelibWriter.panel(0, 0, w, h, GamelibWriter.box(0, 0, w, h, true, 0x0E3320),
                GamelibWriter.box(0, 0, w, h, false, 0x2E6B48));
        GamelibWriter.P high = highlight(w, h);
        GamelibWriter.Obj name = GamelibWriter.text("You");
        GamelibWriter.Label nameLabel = label(8, 6, 120, 16, name, GamelibWriter.NORMAL, GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.Label chips = label(8, 26, 120, 16, GamelibWriter.text("0"), GamelibWriter.FOCUSED,
                GamelibWriter.LEFT | GamelibWriter.MIDDLE);
        GamelibWriter.Anim button = GamelibWriter.anim(8, 50, 20, 12, markers, 0);
        button.hidden();
        GamelibWriter.P backs = backs(160, 10);
        GamelibWriter.W[] first = face(160, 10), second = face(160 + CARD_W + 1, 10);
        root.add(GamelibWriter.panel(x, y, w, h, side, high, nameLabel, chips, button, backs, first[0], second[0]));
        cardAt[4] = new int[] { x + 160, y + 10 };
        e.put(3, name);
        e.put(132, button);
        e.put(133, chips);
        e.put(134, high);
        e.put(135, backs);
        e.put(136, side);
        e.put(167, nameLabel);
        put(e, 84, first);
        put(e, 88, second);
    }

    /** A seat's highlight: a two-pixel frame, hidden. */
    static GamelibWriter.P highlight(int w, int h) {
        GamelibWriter.P p = GamelibWriter.panel(0, 0, w, h, GamelibWriter.box(0, 0, w, h, false, 0xFFD040),
                GamelibWriter.box(1, 1, w - 2, h - 2, false, 0xFFD040));
        p.hidden();
        return p;
    }

    /** The four values of a card (PlayerSlot): its panel, its face (child 3, blinks), rank, suit. */
    static void put(GamelibWriter.Entry e, int index, GamelibWriter.W[] card) {
        for (int k = 0; k < 4; k++) {
            e.put(index + k, card[k]);
        }
    }

    /**
     * A card face at x, y, hidden: shadow, white card, border, then the face with the rank above
     * the suit.
     */
    static GamelibWriter.W[] face(int x, int y) {
        GamelibWriter.Anim rank = GamelibWriter.anim(3, 2, 16, 14, frameBlack, 0);
        GamelibWriter.Anim suit = GamelibWriter.anim(4, 15, 14, 14, frameSuits, 0);
        GamelibWriter.P face = GamelibWriter.panel(0, 0, CARD_W, CARD_H, rank, suit);
        GamelibWriter.P card = GamelibWriter.panel(x, y, CARD_W, CARD_H, GamelibWriter.box(1, 1, CARD_W, CARD_H, true, 0x06180C),
                GamelibWriter.box(0, 0, CARD_W, CARD_H, true, 0xFFFFFF), GamelibWriter.box(0, 0, CARD_W, CARD_H, false, 0x606060),
                face);
        card.hidden();
        return new GamelibWriter.W[] { card, face, rank, suit };
    }

    /** A card back at x, y. */
    static GamelibWriter.P back(int x, int y) {
        return GamelibWriter.panel(x, y, CARD_W, CARD_H, GamelibWriter.box(0, 0, CARD_W, CARD_H, true, 0x2040A0),
                GamelibWriter.box(2, 2, CARD_W - 4, CARD_H - 4, false, 0xFFFFFF));
    }

    /** A seat's two card backs (TableSection.cardBacks: children 0 and 1), hidden. */
    static GamelibWriter.P backs(int x, int y) {
        GamelibWriter.P p = GamelibWriter.panel(x, y, CARD_W * 2 + 1, CARD_H, back(0, 0), back(CARD_W + 1, 0));
        p.hidden();
        return p;
    }

    /**
     * A timeline layer that holds each keyframe's value until the next (visibility, key 5):
     * GamelibWriter.layer's track with step samples.
     */
    static GamelibWriter.Obj step(final GamelibWriter.Obj target, final int key, int[] times, int[] values) {
        int[] track = new int[8 + times.length + values.length];
        track[0] = times.length;
        track[1] = values.length / times.length;
        track[2] = 2;
        track[7] = -1;
        System.arraycopy(times, 0, track, 8, times.length);
        System.arraycopy(values, 0, track, 8 + times.length, values.length);
        final GamelibWriter.Obj samples = GamelibWriter.shorts(GamelibWriter.SAMPLES, track);
        return new GamelibWriter.Obj(GamelibWriter.LAYER) {
            void write(GamelibWriter.Out out) {
                out.obj(target);
                out.i(key);
                out.flag(true);
                out.obj(samples, false, GamelibWriter.SAMPLES);
            }
        };
    }

    /**
     * Card frames drawn from DejaVu Sans: one frame of w x 14 per symbol, centred, in its colour
     * (ranks bold).
     */
    static GamelibWriter.Obj cardFrames(String[] symbols, int w, boolean bold, int[] colours) {
        int h = 14;
        BufferedImage sheet = GamelibWriter.canvas(w * symbols.length, h);
        int size = 13;
        Font font;
        FontMetrics fm;
        Graphics2D probe = GamelibWriter.pen(GamelibWriter.canvas(1, 1));
        int widest;
        do {
            font = new Font("DejaVu Sans", bold ? Font.BOLD : Font.PLAIN, size--);
            fm = probe.getFontMetrics(font);
            widest = 0;
            for (String symbol : symbols) {
                widest = Math.max(widest, fm.stringWidth(symbol));
            }
        } while (widest > w && size > 8);
        int[] table = new int[symbols.length * 8];
        for (int k = 0; k < symbols.length; k++) {
            BufferedImage glyph = GamelibWriter.canvas(w, h);
            Graphics2D g = GamelibWriter.pen(glyph);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(new Color(colours[k]));
            int sw = fm.stringWidth(symbols[k]);
            g.drawString(symbols[k], (w - sw) / 2, (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
            GamelibWriter.quantize(glyph, colours[k]);
            sheet.getGraphics().drawImage(glyph, k * w, 0, null);
            System.arraycopy(GamelibWriter.cell(k * w, 0, w, h), 0, table, k * 8, 8);
        }
        return GamelibWriter.frames(GamelibWriter.shorts(GamelibWriter.SHORTS, table), new GamelibWriter.Image(sheet, true));
    }

    /** The seat button (TableSection.button): 0 dealer, 1 big blind, 2 small blind. */
    static GamelibWriter.Obj markerFrames() {
        String[] texts = { "D", "BB", "SB" };
        int[] colours = { 0xFFFFFF, 0xFFD040, 0x80C0FF };
        int w = 20, h = 12;
        BufferedImage sheet = GamelibWriter.canvas(w * texts.length, h);
        Graphics2D g = sheet.createGraphics();
        g.setFont(new Font("DejaVu Sans", Font.BOLD, 9));
        FontMetrics fm = g.getFontMetrics();
        int[] table = new int[texts.length * 8];
        for (int k = 0; k < texts.length; k++) {
            g.setColor(new Color(colours[k]));
            g.fillRoundRect(k * w, 0, w, h, 6, 6);
            g.setColor(Color.BLACK);
            g.drawString(texts[k], k * w + (w - fm.stringWidth(texts[k])) / 2, (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
            System.arraycopy(GamelibWriter.cell(k * w, 0, w, h), 0, table, k * 8, 8);
        }
        return GamelibWriter.frames(GamelibWriter.shorts(GamelibWriter.SHORTS, table), new GamelibWriter.Image(sheet, true));
    }

    /** The pot's chip (ScreenState.meter): 0 red, 1 blue, 2 black, each with a white ring. */
    static GamelibWriter.Obj chipFrames() {
        int[] colours = { 0xD02020, 0x2050C0, 0x202020 };
        BufferedImage sheet = GamelibWriter.canvas(12 * colours.length, 12);
        Graphics2D g = sheet.createGraphics();
        int[] table = new int[colours.length * 8];
        for (int k = 0; k < colours.length; k++) {
            g.setColor(new Color(colours[k]));
            g.fillOval(k * 12, 0, 11, 11);
            g.setColor(Color.WHITE);
            g.drawOval(k * 12 + 3, 3, 5, 5);
            System.arraycopy(GamelibWriter.cell(k * 12, 0, 12, 12), 0, table, k * 8, 8);
        }
        return GamelibWriter.frames(GamelibWriter.shorts(GamelibWriter.SHORTS, table), new GamelibWriter.Image(sheet, true));
    }

    /** A 16 x 8 triangle, its tip at the bottom left. */
    static GamelibWriter.Obj pointerImage() {
        BufferedImage im = GamelibWriter.canvas(16, 8);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xF0F0F0));
        g.fillPolygon(new int[] { 2, 16, 0 }, new int[] { 0, 0, 8 }, 3);
        return new GamelibWriter.Image(im, true);
    }
}
