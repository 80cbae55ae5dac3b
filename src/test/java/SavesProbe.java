/**
 * Reads the table and stands in for a restart of the game (SavesTest).
 */
public final class SavesProbe {

    /**
     * The table as the save holds it: street, button, seat to act, pot, board, the roster and
     * every seat's chips, bet, state and hole cards.
     */
    public static String table() {
        synchronized (texasholdem09.lock) {
            Config cfg = Game.getInstance().getFlow().engine;
            ArrayState t = cfg.table;
            StringBuffer s = new StringBuffer("mode " + cfg.mode + " button " + t.indexOf(cfg.button) + " turn "
                    + t.indexOf(cfg.player) + " pot " + t.totalBets() + " board");
            for (int i = 0; i < 5; i++) {
                s.append(' ').append(t.board[i]).append('/').append(t.fullBoard[i]);
            }
            s.append(" roster");
            for (int i = 0; i < 10; i++) {
                s.append(' ').append(cfg.itemSlots.slots[i] == null ? -1 : cfg.itemSlots.slots[i].opponent);
            }
            for (int i = 0; i < t.slotCount; i++) {
                Item seat = t.getSlot((byte) i);
                s.append(" | ").append(seat.chips).append(' ').append(seat.spent).append(' ').append(seat.mode)
                        .append(' ').append(seat.extra[0]).append(' ').append(seat.extra[1]);
            }
            return s.toString();
        }
    }

    public static int humanChips() {
        synchronized (texasholdem09.lock) {
            return Game.getInstance().getFlow().engine.table.getDefaultSlot().chips;
        }
    }

    public static void setBankroll(int chips) {
        synchronized (texasholdem09.lock) {
            PlayerState career = Game.getInstance().getPlayerState();
            career.score = chips;
            career.peakScore = chips;
        }
    }

    /**
     * The quit writes the record as Game.exitGame does (the owners into the handles, then the
     * record store); the start after it gets fresh owners and a new TrackPair that reads the
     * stores back, keeps the newer and fills the owners, as OpStack does at boot.
     */
    public static void restart() {
        synchronized (texasholdem09.lock) {
            Game game = Game.getInstance();
            game.getSaves().storeBlocks();
            game.getSaves().writeSaves();
            game.services.reset();
            game.services.saves = new TrackPair();
            game.services.saves.loadSaves();
        }
    }
}
