/** Reads AchievementTracker and rigs the human's cards for the hand about to be played. */
public final class AchievementsProbe {

    static byte card(String s) {
        return BitPacking.pack((byte) "cdhs".indexOf(s.charAt(1)), (byte) "23456789TJQKA".indexOf(s.charAt(0)));
    }

    /** Before the flop: the human holds two aces and the board will bring the other two. */
    public static boolean rigQuads() {
        synchronized (texasholdem09.lock) {
            ArrayState table = Config.current().table;
            if (table.cursor != 0) {
                return false;
            }
            Item you = table.getDefaultSlot();
            you.setHoleCard(you.extra[0] = card("Ac"), 0);
            you.setHoleCard(you.extra[1] = card("Ad"), 1);
            String[] board = { "Ah", "As", "2c", "7d", "9h" };
            for (int i = 0; i < 5; i++) {
                table.fullBoard[i] = card(board[i]);
            }
            return true;
        }
    }

    /**
     * A quick tournament (game mode 2) ended in first place: what value 16 (the net won) gained,
     * and the first prize less the buy-in.
     */
    public static String tournamentWon() {
        synchronized (texasholdem09.lock) {
            Game game = Game.getInstance();
            UnitStats gameMode = game.getGameMode();
            gameMode.mode = 2;
            game.getPlayerState().tournamentPlace = 0;
            AchievementTracker t = game.getAchievements();
            int before = t.values[16];
            t.update();
            return (t.values[16] - before) + " " + (UnitStats.prize(gameMode.getCasino(), 0) - gameMode.getBuyIn());
        }
    }

    /** "hands showdowns quads | inGameHands | pending13 reported13 | rounds buyIns". */
    public static String tracker() {
        synchronized (texasholdem09.lock) {
            AchievementTracker t = Game.getInstance().getAchievements();
            return t.values[0] + " " + t.values[4] + " " + t.values[10] + " | " + t.getStatValue((byte) 0) + " | "
                    + t.pending[13] + " " + t.reported[13] + " | " + t.values[20] + " " + t.values[22];
        }
    }
}
