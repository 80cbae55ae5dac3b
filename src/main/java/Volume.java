/**
 * Keeps a volume level from 0 to 255 plus a shifted copy in scaled, registers itself on the shared
 * GameContext when built, and owns one sound channel. setLevel clamps the level, recomputes scaled
 * and applies it to the channel. increase and decrease step it by 51, so five steps span the
 * range. Muting goes through SoundManager's global setting, and pausing goes through this
 * instance's own SoundManager.
 */
public final class Volume {
    public boolean muted;
    public int scaled;
    public StateHolder[] channels;
    public short level;
    public SoundManager soundManager;

    public Volume() {
        this.channels = null;
        this.level = 255;
        this.soundManager = new SoundManager();
        this.scaled = computeScaled();
        GameContext.instance().volume = this;
        this.channels = StateHolder.createArray(1);
    }

    public static Volume getInstance() {
        if (GameContext.instance().volume == null) {
            GameContext.instance().volume = new Volume();
        }
        return GameContext.instance().volume;
    }

    public final StateHolder getChannel(int i) {
        return this.channels[i];
    }

    public final void setMuted(boolean muted) {
        // The flag goes straight to the global mute setting, and isMuted reads that setting back.
        SoundManager.setGlobalMute(muted);
    }

    public final boolean isMuted() {
        return SoundManager.isMuted();
    }

    public final void setPaused(boolean paused) {
        this.soundManager.setPaused(paused);
    }

    private int computeScaled() {
        if (GameConstants.volumeShift() > 0) {
            // For example, level 255 with a shift of 2 gives 1020, and with a shift of -1 gives
            // 127.
            return this.level << GameConstants.volumeShift();
        }
        return GameConstants.volumeShift() < 0 ? this.level >> (-GameConstants.volumeShift()) : this.level;
    }

    public final void stopChannels() {
        synchronized (getInstance()) {
            for (int i = 0; i < 1; i++) {
                this.channels[i].stopAndRewind();
            }
        }
    }

    private static int scale(short sample, int percent) {
        // The result is percent times sample times scaled, divided by 65536. Sample 1000 at
        // percent 100 with scaled 255 gives 389.
        return ((percent * sample) * GameContext.instance().volume.scaled) >> 16;
    }

    public void setLevel(short value) {
        // Values outside 0 to 255 are clamped, so increase from 230 lands on 255 rather than 281.
        this.level = value > 255 ? (short) 255 : value;
        this.level = this.level < 0 ? (short) 0 : this.level;
        this.scaled = computeScaled();
        for (int i = 0; i < 1; i++) {
            // Every level change applies the new volume to the channel.
            this.channels[i].applyVolume();
        }
    }

    public static int scaleOf(short sample) {
        return scale(sample, 100);
    }

    public static void increase() {
        GameContext.instance().volume.setLevel((short) (GameContext.instance().volume.level + 51));
    }

    public static void decrease() {
        GameContext.instance().volume.setLevel((short) (GameContext.instance().volume.level - 51));
    }
}
