/**
 * Six once-only hints, save handle 6. A hint shows the first time its screen asks for it, as a
 * ConfirmDialog of the same kind, and only while hints are on (StateSaver.enabled).
 */
public final class FlagSet {
    public boolean[] shown = new boolean[6];

    /**
     * Returns true when the hint was shown now; the dialog sends command when it closes.
     */
    public final boolean tryShow(byte hint, GameContext3 screen, int command) {
        if (shown[hint] || !Game.getInstance().getStateSaver().enabled) {
            return false;
        }
        shown[hint] = true;
        screen.showScreen(new ConfirmDialog(screen, screen.leftSoftKey, screen.rightSoftKey, hint, command), false);
        return true;
    }

    /**
     * Every hint shows again, as when hints are switched back on.
     */
    public final void reset() {
        for (int i = 0; i < 6; i++) {
            shown[i] = false;
        }
    }

    public final void readState(DataStream stream) {
        if (stream.loaded) {
            for (int i = 0; i < 6; i++) {
                shown[i] = stream.readBoolean();
            }
        }
    }

    public final void writeState(DataStream stream) {
        for (int i = 0; i < 6; i++) {
            stream.writeBoolean(shown[i]);
        }
        stream.setDirty(true);
    }
}
