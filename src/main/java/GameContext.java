import java.util.Vector;

public final class GameContext {
	public texasholdem09 midlet;
	public App screen;
	public KeyMapper sound;
	public UrlLauncher browserLauncher;
	public Volume mainCanvas;
	public VibrationManager resources;
	public Vector pending = PoolUtil.getAll();
	public int randomSeed;

	/**
	 * The shared context is held on the midlet class; this only reads it.
	 */
	public static GameContext instance() {
		return texasholdem09.session;
	}
}
