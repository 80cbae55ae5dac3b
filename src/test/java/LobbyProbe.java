/**
 * Reads the career lobby (GameTableScene) as the player sees it, and the chips at the table.
 */
public final class LobbyProbe {

    /**
     * The casino on the carousel, the buy-in line and the line under it, whether the lock and the
     * red mark show, and the left soft key: "name|buy-in|second|lock|poor|key".
     */
    public static String shows() {
        synchronized (texasholdem09.lock) {
            GameTableScene lobby = (GameTableScene) Game.getInstance().services.screenDisplay.activeScreen;
            ObjectBuffer b = lobby.buffer;
            Panel card = (Panel) lobby.items.getCard(lobby.items.selectedIndex);
            return TableProbe.text(((TextLayout) card.childAt(0)).text) + "|" + TableProbe.text(TextLayout.from(b.getValue(4)).text) + "|"
                    + TableProbe.text(TextLayout.from(b.getValue(6)).text) + "|" + TableProbe.shown((Card) b.getValue(11)) + "|"
                    + TableProbe.shown((Card) b.getValue(10)) + "|" + (lobby.leftSoftKey.getCommand() == 0 ? "" : TableProbe.text(lobby.leftSoftKey.getLabelField().text));
        }
    }

    /**
     * A question with a title of its own (as the challenges build theirs) entered and left while it
     * still loads: whether it keeps that title for its next entry.
     */
    public static boolean questionKeepsItsTitle() {
        synchronized (texasholdem09.lock) {
            GameContext3 lobby = Game.getInstance().services.screenDisplay.activeScreen;
            CString title = ByteStrings.stringToBuffer("Play on?");
            CardMenuScreen question = new CardMenuScreen(lobby, lobby.leftSoftKey, lobby.rightSoftKey, -25, -68, title, -1);
            question.enter();
            question.leave();
            return question.title == title;
        }
    }

    /** Every chip at the table: the seats' chips and the pot. */
    public static int tableChips() {
        synchronized (texasholdem09.lock) {
            ArrayState t = Config.current().table;
            int chips = t.totalBets();
            for (int i = 0; i < t.slotCount; i++) {
                chips += t.getSlot((byte) i).chips;
            }
            return chips;
        }
    }

    /**
     * As if the roll after the last game had come out for the Millionaire Game: the bankroll at
     * Diamond Tower's buy-in (at least), no challenge pending. Returns the bankroll.
     */
    public static int invite() {
        synchronized (texasholdem09.lock) {
            PlayerState career = Game.getInstance().getPlayerState();
            career.score = Math.max(career.score, UnitStats.buyIn(4, 1));
            career.challenger = -1;
            career.millionaireInvite = true;
            return career.score;
        }
    }

    /** Champion (achievement 6): "pending reported chance". */
    public static String champion() {
        synchronized (texasholdem09.lock) {
            AchievementTracker t = Game.getInstance().getAchievements();
            return t.pending[6] + " " + t.reported[6] + " " + Game.getInstance().getPlayerState().chance;
        }
    }
}
