/*
 * Drives one MediaClip player for an AudioPlayer source. setSource swaps the clip, play prefetches
 * and starts it, and stopAndRewind halts it and rewinds or rebuilds it. Every read or change of
 * player state locks the shared Volume instance, so the fields and player stay consistent across
 * threads. interrupted records a stop made by pauseIfPlaying and is cleared on a start, rewind or
 * restart.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioChannel {
	public short volume;
	public boolean suspended;
	public boolean loop;
	public boolean interrupted;
	public int retryCount;
	public AudioPlayer source;
	public MediaClip clip;

	public AudioChannel() {
		super();
		// The raw level starts at 255; applyVolume passes it through Volume.scaleOf before setting
		// it.
		this.volume = 255;
	}

	public final void setSource(final AudioPlayer source) {
		synchronized (Volume.getInstance()) {
			if (this.clip != null) {
				// Stops the current clip if it is playing, or if it is interrupted while sound is
				// unmuted.
				if (this.isPlaying() || this.isInterrupted() && !SoundManager.isMuted()) {
					this.stopAndRewind();
				}
				// Setting the same source again keeps its live player, after the stop above.
				if (this.source == source && this.clip.player != null) {
					return;
				}
				// A player that is not prefetched is closed here; a prefetched one stays open.
				if (this.clip.getState() != Player.PREFETCHED && this.clip.player != null) {
					this.clip.closePlayer();
				}
			}
			this.source = source;
			// Each new source gets a fresh retry budget for play.
			this.retryCount = 0;
			if (this.source != null) {
				final MediaClip clip = source.clip;
				this.clip = clip;
				if (clip.player == null) {
					clip.createPlayer();
				}
				// Applies the stored loop flag to the new clip's player.
				this.setLooping(this.loop);
			} else {
				this.clip = null;
			}
		}
	}

	public final void play() {
		final MediaClip clip = this.clip;
		// A realized clip is prefetched first; if that does not reach PREFETCHED, the check below
		// returns without starting.
		if (clip.getState() == Player.REALIZED) {
			clip.prefetchAll();
		}
		try {
			synchronized (Volume.getInstance()) {
				if (clip.getState() != Player.PREFETCHED || this.suspended) {
					return;
				}
				// When muted, play returns without starting and leaves interrupted as it was.
				if (!Volume.getInstance().isMuted()) {
					this.applyVolume();
					if (this.interrupted) {
						this.interrupted = false;
					}
					clip.player.start();
				}
			}
		} catch (Throwable t) {
			// Any failure calls play again, at most 20 times for each source, since setSource
			// resets the counter.
			if (this.retryCount < 20) {
				++this.retryCount;
				this.play();
			}
		}
	}

	private void pauseIfPlaying() {
		try {
			synchronized (Volume.getInstance()) {
				if (!this.isPlaying()) {
					return;
				}
				this.clip.player.stop();
				this.interrupted = true;
			}
		}
		catch (final Throwable t) {
		}
	}

	private boolean isPlaying() {
		final MediaClip clip = this.clip;
		if (clip == null || clip.player == null) {
			return false;
		}
		synchronized (Volume.getInstance()) {
			return clip != null && clip.getState() == Player.STARTED;
		}
	}

	public final void setLooping(final boolean loop) {
		synchronized (Volume.getInstance()) {
			this.loop = loop;
			if (this.clip != null && this.clip.player != null) {
				try {
					// In MMAPI a loop count of -1 repeats without end and 1 plays once.
					this.clip.player.setLoopCount(loop ? -1 : 1);
				} catch (Exception ex) {}
			}
		}
	}

	public final void setVolume(final short volume) {
		this.volume = volume;
		this.applyVolume();
	}

	public final void stopAndRewind() {
		final MediaClip clip = this.clip;
		if (clip == null || clip.player == null) {
			return;
		}
		// Wav, midi and amr clips are recreated through restart; other types are paused and
		// rewound.
		if (clip.supportsType((byte)0)) {
			synchronized (Volume.getInstance()) {
				if (!this.isPlaying() && !this.isInterrupted()) {
					return;
				}
				if (clip.supportsType((byte)1)) {
					this.restart(true);
				} else {
					clip.deallocate();
					this.interrupted = false;
				}
				return;
			}
		}
		// Other types: pause if playing, then rewind to time 0 and clear interrupted; failures are
		// ignored.
		this.pauseIfPlaying();
		try {
			synchronized (Volume.getInstance()) {
				this.interrupted = false;
				clip.player.setMediaTime(0L);
			}
		}
		catch (Throwable t) {
		}
	}

	private boolean isInterrupted() {
		synchronized (Volume.getInstance()) {
			return this.interrupted;
		}
	}

	public final void applyVolume() {
		try {
			synchronized (Volume.getInstance()) {
				if (this.clip != null) {
					final VolumeControl volumeControl = (VolumeControl)this.clip.player.getControl("VolumeControl");
					if (volumeControl != null) {
						volumeControl.setLevel(Volume.getInstance().scaleOf(volume));
					}
				}
			}
		}
		catch (Exception ex) {
		}
	}

	public final short getVolume() {
		synchronized (Volume.getInstance()) {
			return this.volume;
		}
	}

	public final boolean isLooping() {
		synchronized (Volume.getInstance()) {
			return this.loop;
		}
	}

	public final void restart(final boolean clearInterrupted) {
		synchronized (Volume.getInstance()) {
			if (clearInterrupted) {
				this.interrupted = false;
			}
			// reset closes and rebuilds the player, so volume and loop count must be applied
			// again.
			this.clip.reset();
			this.applyVolume();
			this.setLooping(this.loop);
		}
	}
}
