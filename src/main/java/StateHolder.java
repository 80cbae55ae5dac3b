/**
 * Forwards every call to one AudioChannel.
 */
public final class StateHolder {
    public AudioChannel core = new AudioChannel();

    public final void setTarget(AudioPlayer source) {
        this.core.setSource(source);
    }

    public final void reset() {
        this.core.play();
    }

    public final void setValue(short volume) {
        this.core.setVolume(volume);
    }

    public final short getValue() {
        return this.core.getVolume();
    }

    public final void setFlag(boolean looping) {
        this.core.setLooping(looping);
    }

    public final boolean isActive() {
        return this.core.isLooping();
    }

    public final void begin() {
        this.core.stopAndRewind();
    }

    public final void stop() {
        this.core.applyVolume();
    }

    public final void setPaused(boolean paused) {
        this.core.restart(paused);
    }

    public final AudioPlayer getTarget() {
        return this.core.source;
    }

    /**
     * Every element gets its own instance, so none of them is null.
     */
    public static StateHolder[] createArray(int count) {
        StateHolder[] holders = new StateHolder[count];

        for(int index = 0; index < count; ++index) {
            holders[index] = new StateHolder();
        }

        return holders;
    }
}
