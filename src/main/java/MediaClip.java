/*
 * Holds an encoded clip and its MIME type and manages one MMAPI Player built from them.
 * createPlayer builds and realizes the player with the sound manager as its listener. prefetchAll
 * asks the sound manager for a slot before each prefetch and registers the clip under that slot.
 * deallocate and closePlayer unregister the clip before releasing the player. Player work is done
 * under the shared Volume lock.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MediaClip {
	public ByteReader data;
	public String mimeType;
	public Player player;

	public final void prefetchAll() {
		// A missing player is created first; if that fails, nothing is prefetched.
		if (this.player == null && !this.createPlayer()) {
			return;
		}
		final Volume volume = Volume.getInstance();
		boolean firstAttempt = true;
		boolean done = false;
		// Retries until the player is prefetched or no slot is available.
		while (!done) {
			try {
				synchronized (volume) {
					int slot;
					// The loop ends when the player is already prefetched or acquire returns -1.
					if (this.player.getState() != Player.PREFETCHED && (slot = volume.soundManager.acquire(firstAttempt, this.mimeType)) != -1) {
						this.player.prefetch();
						volume.soundManager.register(this, slot);
					} else {
						done = true;
					}
				}
			} catch (Throwable t) {
				// After a failure, the next acquire is passed false.
				firstAttempt = false;
			}
		}
	}

	public MediaClip() {
		super();
		this.mimeType = new String();
		this.data = new ByteReader();
	}

	public final void deallocate() {
		try {
			synchronized (Volume.getInstance()) {
				Volume.getInstance().soundManager.unregister(this);
				this.player.deallocate();
			}
		}
		catch (Throwable t) {
		}
	}

	public final void closePlayer() {
		if (this.player == null) {
			return;
		}
		synchronized (Volume.getInstance()) {
			Volume.getInstance().soundManager.unregister(this);
			try {
				this.player.close();
			}
			catch (Exception ex) {}
			// Clearing player lets createPlayer build a new one.
			this.player = null;
		}
		// A garbage collection is requested after the player is released.
		Runtime.getRuntime().gc();
	}

	public final int getState() {
		// Stays 0 when there is no player; the MMAPI state constants are all positive, so 0
		// matches none of them.
		int state = 0;
		synchronized (Volume.getInstance()) {
			if (this.player != null) {
				state = this.player.getState();
			}
		}
		return state;
	}

	public final void reset() {
		synchronized (Volume.getInstance()) {
			this.closePlayer();
			this.createPlayer();
		}
	}

	public final boolean createPlayer() {
		try {
			synchronized (Volume.getInstance()) {
				this.player = Manager.createPlayer(new ByteArrayInputStream(this.data.data), this.mimeType);
				// The listener is added before realize so realize events reach the sound manager.
				this.player.addPlayerListener(Volume.getInstance().soundManager);
				this.player.realize();
			}
		}
		catch (Throwable t) {
			// A partly built player is closed and cleared, so the method returns false.
			if (this.player != null) {
				this.player.close();
			}
			this.player = null;
		}
		return this.player != null;
	}

	public final boolean supportsType(final byte mode) {
		// Modes 0 and 1 are true for wav, midi and amr clips; any other mode is false.
		if (mode == 1) {
			return this.mimeType.equals("audio/x-wav")
			|| this.mimeType.equals("audio/midi")
			|| this.mimeType.equals("audio/amr");
		}
		if (mode == 0) {
			return this.mimeType.equals("audio/x-wav")
			|| this.mimeType.equals("audio/midi")
			|| this.mimeType.equals("audio/amr");
		}
		return false;
	}

	public final void load(final ObjectBuffer objectBuffer) {
		this.data = this.data.read(objectBuffer);
	}
}
