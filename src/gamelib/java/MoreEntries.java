/**
 * The gamelib entries of the more screens (built by GamelibWriter.build).
 */
final class MoreEntries {

    static void build() {
        moreGames();
    }

    /**
     * E80 "More games" (InventoryScreen): 3 the entry list (one entry in view, up/down), 4 the
     * action pane (both actions in view, left/right: selectEntry lays it out from its first action)
     * holding 5 and 6, the two action buttons (the code sets their commands), 7 the entry's
     * headline (in a 20-high band), 9 its description, 10 the number of entries, 11 the info text,
     * 12+i headlines, 16+i descriptions, 24+i ids (ShopController: the values of MG_1..MG_4),
     * 28/29 marks beside the list, shown only when more than one entry is listed. The list rows'
     * labels are the entries' names.
     */
    static void moreGames() {
        GamelibWriter.Entry m = GamelibWriter.e(80);
        String[] names = { "Blackjack", "Solitaire", "Chess", "Sudoku" };
        String[] headlines = { "Beat the dealer to 21", "The classic patience game", "Checkmate the computer",
                "Fill the grid with numbers" };
        String[] descriptions = { "Hit, stand, double down or split: play blackjack against the house.",
                "Move the cards to the four piles, from ace to king, in every suit.",
                "Ten levels of play, from a first game to a master's challenge.",
                "Hundreds of puzzles, from easy to fiendish." };
        String[] ids = { "blackjack", "solitaire", "chess", "sudoku" };
        GamelibWriter.W[] rows = new GamelibWriter.W[names.length];
        for (int i = 0; i < names.length; i++) {
            rows[i] = GamelibWriter.item(GamelibWriter.text(names[i]), -46);
        }
        GamelibWriter.Row list = GamelibWriter.list(20, 50, 200, 36, rows);
        GamelibWriter.Toggle link = button("Get the game"), info = button("More info");
        GamelibWriter.Row pane = GamelibWriter.list(40, 222, 160, 56, link, info);
        GamelibWriter.Label headline = GamelibWriter.label(0, 0, 220, 20, GamelibWriter.text(" "),
                GamelibWriter.font(GamelibWriter.FOCUSED), GamelibWriter.CENTER, true);
        GamelibWriter.Label description = GamelibWriter.label(14, 118, 212, 100, GamelibWriter.text(" "),
                GamelibWriter.font(GamelibWriter.SMALL), GamelibWriter.LEFT, true);
        GamelibWriter.Sprite before = GamelibWriter.sprite(8, 56, 8, 8, GamelibWriter.blank(8, 8, 0xFFFFD040));
        GamelibWriter.Sprite after = GamelibWriter.sprite(224, 56, 8, 8, GamelibWriter.blank(8, 8, 0xFFFFD040));
        GamelibWriter.screen(m, GamelibWriter.softKey(true, GamelibWriter.ref(82, GamelibWriter.SELECT), -46),
                GamelibWriter.softKey(false, GamelibWriter.ref(82, GamelibWriter.BACK), -65),
                GamelibWriter.title(24, GamelibWriter.ref(83, 11)), before, list, after,
                GamelibWriter.panel(10, 94, 220, 20, headline), description, pane);
        m.put(3, list);
        m.put(4, pane);
        m.put(5, link);
        m.put(6, info);
        m.put(7, headline);
        m.put(9, description);
        m.put(10, GamelibWriter.num(names.length));
        m.put(11, GamelibWriter.text("Getting a game opens the web browser. Data charges may apply."));
        for (int i = 0; i < names.length; i++) {
            m.put(12 + i, GamelibWriter.text(headlines[i]));
            m.put(16 + i, GamelibWriter.text(descriptions[i]));
            m.put(24 + i, GamelibWriter.text(ids[i]));
        }
        m.put(28, before);
        m.put(29, after);
    }

    /** An action button of the pane: EventDispatcher type -1 (label restyled on focus). */
    static GamelibWriter.Toggle button(String label) {
        return GamelibWriter.toggle(0, 0, 160, 20, -1, 0, GamelibWriter.label(0, 0, 160, 20, GamelibWriter.text(label),
                GamelibWriter.font(GamelibWriter.NORMAL), GamelibWriter.CENTER, false));
    }
}
