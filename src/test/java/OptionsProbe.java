/**
 * Reads the options' state and plays the game's sound and vibration calls (OptionsTest).
 */
public final class OptionsProbe {

    /**
     * The choices the options screen shows (entry values 4-6: sound, vibration, hints; 1 = on)
     * and the flags behind them.
     */
    public static String rows() {
        synchronized (texasholdem09.lock) {
            OptionsScene options = (OptionsScene) Game.getInstance().services.screenDisplay.activeScreen;
            String rows = "";
            for (int i = 4; i <= 6; i++) {
                rows += SelectableCardRow.fromObject(options.buffer.getValue(i)).selectedIndex + " ";
            }
            return rows + flags();
        }
    }

    static String flags() {
        return "sound " + StateSaver.isSoundEnabled() + " vibration " + StateSaver.isVibrationEnabled() + " hints "
                + Game.getInstance().getStateSaver().enabled;
    }

    /**
     * The sound on the game's channel: its id in the bank and its MMAPI player's state.
     */
    public static String channel() {
        synchronized (texasholdem09.lock) {
            AudioChannel channel = Volume.getInstance().getChannel(0).core;
            ItemLookup bank = Game.getInstance().getSounds().sounds;
            int id = channel.source == bank.getSound(0) ? 0 : channel.source == bank.getSound(1) ? 1 : -1;
            return id + " " + (channel.clip == null ? 0 : channel.clip.getState());
        }
    }

    /** What the splash screen plays (ScoreCounter). */
    public static void splashSound() {
        synchronized (texasholdem09.lock) {
            Game.getInstance().getSounds().playSound(0);
        }
    }

    /** What an opponent's bubble does at the table (ActionScene). */
    public static void tableVibration() {
        synchronized (texasholdem09.lock) {
            Game.getInstance().getSounds().vibrate(175);
        }
    }

    /**
     * The quit writes the record as Game.exitGame does; the next start's flags are the defaults a
     * fresh StateSaver, InputRouter and VibrationManager have, until TrackPair reads the stores
     * back as OpStack does at boot.
     */
    public static String restart() {
        synchronized (texasholdem09.lock) {
            Game game = Game.getInstance();
            game.getSaves().storeBlocks();
            game.getSaves().writeSaves();
            StateSaver.setSoundEnabled(true);
            StateSaver.setVibrationEnabled(true);
            game.services.stateSaver = new StateSaver();
            String fresh = flags();
            game.services.saves = new TrackPair();
            game.services.saves.loadSaves();
            return fresh + " -> " + flags();
        }
    }
}
