/*
 * Holds the shared session objects, a pending queue and the random seed; instance returns
 * texasholdem09.session.
 */
import java.util.Vector;

public final class GameContext {
	public texasholdem09 midlet;
	public App app;
	public KeyMapper keyMapper;
	public UrlLauncher browserLauncher;
	public Volume volume;
	public VibrationManager vibrationManager;
	public Vector pending = PoolUtil.newQueue();
	public int randomSeed;

	public static GameContext instance() {
		return texasholdem09.session;
	}
}
