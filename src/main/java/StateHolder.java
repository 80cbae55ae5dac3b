/**
 * Forwards every call to one AudioChannel.
 */
public final class StateHolder {
    /**
     * Each holder gets its own channel when constructed, and every method below acts on that
     * channel alone.
     */
    public AudioChannel core = new AudioChannel();

    public final void setSource(AudioPlayer source) {
        this.core.setSource(source);
    }

    public final void play() {
        this.core.play();
    }

    public final void setVolume(short volume) {
        this.core.setVolume(volume);
    }

    public final short getVolume() {
        return this.core.getVolume();
    }

    public final void setLooping(boolean looping) {
        this.core.setLooping(looping);
    }

    public final boolean isLooping() {
        return this.core.isLooping();
    }

    public final void stopAndRewind() {
        this.core.stopAndRewind();
    }

    public final void applyVolume() {
        this.core.applyVolume();
    }

    public final void restart(boolean paused) {
        this.core.restart(paused);
    }

    public final AudioPlayer getSource() {
        // Reads the channel's source field directly rather than through a getter.
        return this.core.source;
    }

    /**
     * Fills every element with a new holder, so none is null; a count of 0 gives an empty array
     * and a negative count throws NegativeArraySizeException.
     */
    public static StateHolder[] createArray(int count) {
        StateHolder[] holders = new StateHolder[count];

        for(int index = 0; index < count; ++index) {
            holders[index] = new StateHolder();
        }

        return holders;
    }
}
