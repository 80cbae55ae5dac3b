public final class StateSaver {
    public boolean enabled;

    public StateSaver() {
        this.enabled = true;
    }

    /**
     * Vibration is InputRouter's static device flag, not a field of this instance.
     */
    public static void setVibrationEnabled(boolean enabled) {
        InputRouter.setVibrationEnabled(enabled);
    }

    public static boolean isVibrationEnabled() {
        return InputRouter.isVibrationEnabled();
    }

    public final void readState(DataStream stream) {
        // An unloaded stream leaves every setting unchanged.
        if (!stream.loaded) {
            return;
        }
        // Field order must match writeState exactly. Unused fields are read only to keep the stream
        // position.
        boolean soundEnabled = stream.readBoolean();
        stream.readShort();
        stream.readByte();
        stream.readBoolean();
        stream.readShort();
        stream.readShort();
        boolean vibrationEnabled = stream.readBoolean();
        stream.readInt();
        stream.readInt();
        stream.readInt();
        enabled = stream.readBoolean();

        Game game = Game.getInstance();
        InputRouter router = game.getSounds();
        router.setEnabled(soundEnabled);

        InputRouter.setVibrationEnabled(vibrationEnabled);
    }

    public final void writeState(DataStream stream) {
        Game game = Game.getInstance();
        InputRouter router = game.getSounds();

        boolean soundEnabled = router.enabled;
        short volume = router.getVolume();
        boolean vibrationEnabled = InputRouter.isVibrationEnabled();

        // Written in the order readState reads. Fields after volume hold fixed values, apart
        // from vibrationEnabled and enabled, and volume itself is never restored.
        stream.writeBoolean(soundEnabled);
        stream.writeShort(volume);
        stream.writeByte((byte) 0);
        stream.writeBoolean(false);
        stream.writeShort((short) 0);
        stream.writeShort((short) 0);
        stream.writeBoolean(vibrationEnabled);
        stream.writeInt(1);
        stream.writeInt(1);
        stream.writeInt(0);
        stream.writeBoolean(enabled);
        // Marking the stream dirty lets a group holding it see a pending change and write it out.
        stream.setDirty(true);
    }

    public static void setSoundEnabled(boolean enabled) {
        Game game = Game.getInstance();
        InputRouter router = game.getSounds();
        router.setEnabled(enabled);
    }

    public static boolean isSoundEnabled() {
        Game game = Game.getInstance();
        InputRouter router = game.getSounds();
        return router.enabled;
    }
}
