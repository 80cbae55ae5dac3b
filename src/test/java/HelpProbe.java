/**
 * Reads the help screen (StatusPanel), the table information (StatusScreen) and the hint at the
 * table (StatusPanel2) as shown, and deals the human other hole cards for the hint.
 */
public final class HelpProbe {

    /** Help: "topic|topics|text|scroll offset|scroll bar shown". */
    public static String help() {
        synchronized (texasholdem09.lock) {
            StatusPanel help = (StatusPanel) Game.getInstance().services.screenDisplay.activeScreen;
            SelectableCardRow box = help.textRow;
            return help.list.selectedIndex + "|" + help.list.cardCount + "|" + TableProbe.text(((TextLayout) box.getCard(0)).text) + "|"
                    + box.board.offsetY + "|" + ((Panel) box.childAt(1)).active;
        }
    }

    /** Table information: the casino (lobby cursor), then labels 7-10 as shown and as UnitStats gives them. */
    public static String info() {
        synchronized (texasholdem09.lock) {
            GameTableScene lobby = (GameTableScene) Game.getInstance().services.screenDisplay.activeScreen;
            StatusScreen info = (StatusScreen) lobby.activeScreen;
            int i = lobby.cursor;
            String shown = "";
            for (int k = 7; k <= 10; k++) {
                shown += TableProbe.text(TextLayout.from(info.data.getValue(k)).text) + "|";
            }
            return i + "|" + shown + TableProbe.text(UnitStats.casinoName(i)) + "|" + UnitStats.buyIn(i, 1) + "|"
                    + UnitStats.careerSmallBlind(i, 0, 1) + " / " + UnitStats.careerBigBlind(i, 0, 1);
        }
    }

    /** Deals the human these hole cards before the flop and has the advice worked out again. */
    public static void deal(int first, int second) {
        synchronized (texasholdem09.lock) {
            Config cfg = Config.current();
            TableProbe.check(cfg.mode == 3, "not before the flop: mode " + cfg.mode);
            Item you = cfg.table.getDefaultSlot();
            you.holeCards[0] = (byte) first;
            you.holeCards[1] = (byte) second;
            ((PlayerEntity) you).play(cfg);
        }
    }

    /** The table lets go of its dial, as before the dial first opens. */
    public static void forgetDial() {
        synchronized (texasholdem09.lock) {
            TableProbe.table().dialog = null;
        }
    }

    /** The hint once shown: "band|advice|weak|fair|strong", else null. */
    public static String hint() {
        synchronized (texasholdem09.lock) {
            StatusPanel2 hint = TableProbe.table().statusPanel;
            if (hint == null || hint.phase != 4) {
                return null;
            }
            ObjectBuffer data = hint.screenData.buffer;
            String s = TableProbe.text(TextLayout.from(data.getValue(5)).text) + "|" + TableProbe.text(TextLayout.from(data.getValue(6)).text);
            for (int k = 18; k <= 20; k++) {
                s += "|" + TableProbe.text(CString.from(data.getValue(k)));
            }
            return s;
        }
    }
}
