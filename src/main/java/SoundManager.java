/*
 * Keeps a fixed table of media clips, one per player slot, and decides which slot a new clip may
 * take. register stores a clip with a rising counter in startOrder, so lower values mean older
 * clips. acquire uses these values to return a free slot or the slot of the oldest clip it frees,
 * within per-type limits from GameConstants. As a PlayerListener, playerUpdate resets the clip
 * whose player stopped or reached its end, and restarts looping channel playback. Table scans lock
 * the Volume singleton, while register and unregister lock this object.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements PlayerListener
{
    public MediaClip[] sounds;
    /**
     * Largest of the three per-type limits, but at least 1; set when the class loads and used to
     * size both arrays.
     */
    public static short maxPlayers;
    /**
     * The counter value each slot was registered with; read only for slots that hold a clip.
     */
    public int[] startOrder;
    public int counter;
    
    /**
     * Only Volume channel 0 is visited; it restarts with the paused flag if it has a source, then
     * every registered clip is reset.
     */
    public final void setPaused(final boolean paused) {
        synchronized (Volume.getInstance()) {
            for (int i = 0; i < 1; ++i) {
                final StateHolder channel = Volume.getInstance().channels[i];
                if (channel.getSource() != null) {
                    channel.restart(paused);
                }
            }
            for (int j = 0; j < SoundManager.maxPlayers; ++j) {
                final MediaClip mediaClip = this.sounds[j];
                if (mediaClip != null) {
                    mediaClip.reset();
                }
            }
        }
    }
    
    public final void register(final MediaClip mediaClip, final int slot) {
        synchronized (this) {
            this.sounds[slot] = mediaClip;
            // The next counter value is handed out, so a later register always gets a larger
            // number than an earlier one.
            this.startOrder[slot] = this.counter++;
        }
    }
    
    /**
     * Clears only the first slot holding this exact clip; a clip that is not found leaves the
     * table unchanged.
     */
    public final void unregister(final MediaClip mediaClip) {
        synchronized (this) {
            for (int i = 0; i < SoundManager.maxPlayers; ++i) {
                if (this.sounds[i] == mediaClip) {
                    this.sounds[i] = null;
                    break;
                }
            }
        }
    }
    
    // Finds a slot for a new clip, freeing the oldest one when needed.
    public final int acquire(final boolean preferFree, final String mimeType) {
        int oldest = Integer.MAX_VALUE;
        int oldestIndex = -1;
        boolean limitReached = false;
        final MediaClip[] sounds = this.sounds;
        int oldestOfType = oldest;
        int oldestOfTypeIndex = oldestIndex;
        short sameTypeCount = 0;
        synchronized (Volume.getInstance()) {
            // With preferFree, the first empty slot is returned at once, unless this type's limit
            // was reached at an earlier slot. Types are matched with ==, so a clip's mimeType must
            // be the same String object that is passed here.
            for (int i = 0; i < SoundManager.maxPlayers; ++i) {
                if (sounds[i] == null) {
                    if (preferFree) {
                        if (limitReached) {
                            continue;
                        }
                        return i;
                    }
                }
                else if (sounds[i].mimeType == mimeType) {
                    ++sameTypeCount;
                }
                // limitReached becomes true once the number of same-type clips counted so far
                // equals that type's maximum. For example, with a MIDI limit of 2 and MIDI clips
                // in slots 0 and 3, it turns true at slot 3. Other types have no limit.
                if (mimeType.equals("audio/midi")) {
                    if (sameTypeCount == GameConstants.maxMidiPlayers()) {
                        limitReached = true;
                    }
                }
                else if (mimeType.equals("audio/x-wav")) {
                    if (sameTypeCount == GameConstants.maxWavPlayers()) {
                        limitReached = true;
                    }
                }
                else if (mimeType.equals("audio/amr") && sameTypeCount == GameConstants.maxAmrPlayers()) {
                    limitReached = true;
                }
                if (sounds[i] != null && sounds[i].mimeType == mimeType && this.startOrder[i] < oldestOfType) {
                    oldestOfType = this.startOrder[i];
                    oldestOfTypeIndex = i;
                }
                // The overall oldest clip is tracked only until the limit is reached, so it comes
                // from slots scanned before that point.
                if (this.startOrder[i] < oldest && !limitReached && sounds[i] != null) {
                    oldest = this.startOrder[i];
                    oldestIndex = i;
                }
            }
            // At the type limit, the oldest clip of the same type is taken instead of the overall
            // oldest.
            if (limitReached) {
                oldestIndex = oldestOfTypeIndex;
            }
            // If channel 0 is playing the chosen clip, the clip is deallocated; otherwise its
            // player is closed. The clip stays in its slot, and -1 means no slot was found and
            // nothing was freed.
            if (oldestIndex != -1) {
                final MediaClip mediaClip = sounds[oldestIndex];
                for (int j = 0; j < 1; ++j) {
                    if (Volume.getInstance().channels[j].getSource() != null && Volume.getInstance().channels[j].getSource().clip == mediaClip) {
                        mediaClip.deallocate();
                        return oldestIndex;
                    }
                }
                mediaClip.closePlayer();
            }
            return oldestIndex;
        }
    }
    
    public final void playerUpdate(final Player player, final String event, final Object eventData) {
        final MediaClip[] sounds = this.sounds;
        // Events are compared by identity with the PlayerListener constants, and only a player
        // back in PREFETCHED is handled.
        if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED) {
            final int[] groupSizes = { 1, SoundManager.maxPlayers };
            final int groupCount = groupSizes.length;
            synchronized (Volume.getInstance()) {
                // 300 is Player.PREFETCHED
                if (player.getState() == Player.PREFETCHED) {
                    // Group 0 is the current clip of Volume channel 0, group 1 the slot table; the
                    // first clip that owns this player is reset and the search stops there.
                    for (int i = 0; i < groupCount; ++i) {
                        for (int j = 0; j < groupSizes[i]; ++j) {
                            final MediaClip mediaClip = (i != 0) ? sounds[j] : (Volume.getInstance().channels[j].getSource() == null ? null : Volume.getInstance().channels[j].getSource().clip);
                            if (mediaClip != null && mediaClip.player == player) {
                                mediaClip.reset();
                                if (i == 0) {
                                    // For a channel clip, the channel's own volume and looping
                                    // settings are applied again to the reset player, and a
                                    // looping channel starts again.
                                    Volume.getInstance().channels[j].setVolume(Volume.getInstance().channels[j].getVolume());
                                    Volume.getInstance().channels[j].setLooping(Volume.getInstance().channels[j].isLooping());
                                    if (Volume.getInstance().channels[j].isLooping()) {
                                        Volume.getInstance().channels[j].play();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        synchronized (Volume.getInstance()) {}
    }
    
    public static void setGlobalMute(final boolean muted) {
        Volume.getInstance().muted = muted;
        // Muting stops the channels; unmuting only sets the flag.
        if (muted) {
            Volume.getInstance().stopChannels();
        }
    }
    
    public static boolean isMuted() {
        return Volume.getInstance().muted;
    }
    
    public SoundManager() {
        this.sounds = new MediaClip[SoundManager.maxPlayers];
        this.startOrder = new int[SoundManager.maxPlayers];
    }
    
    /**
     * For example, limits 2, 4 and 1 give 4, and all zero gives 1, so the arrays always have at
     * least one slot.
     */
    private static short computeMaxPlayers() {
        return (short)Math.max(Math.max(Math.max(GameConstants.maxMidiPlayers(), GameConstants.maxWavPlayers()), GameConstants.maxAmrPlayers()), 1);
    }
    
    static {
        SoundManager.maxPlayers = computeMaxPlayers();
    }
}
