/*
 * A lazily created single instance, kept on the game context, that passes vibration requests to
 * the MIDlet's display only while enabled. Disabling stops vibration first, while enabled is still
 * true. vibrate divides milliseconds by a unit from GameConstants, so shorter requests become 0.
 */
import javax.microedition.lcdui.Display;

public final class VibrationManager
{
	public boolean enabled;

	public final void stopVibration()
	{
		vibrate(0);
	}

	public final void setEnabled(boolean value)
	{
		if(this.enabled != value)
		{
			if(!value)
			{
				stopVibration();
			}
			this.enabled = value;
		}
	}

	public static VibrationManager getInstance()
	{
		if(GameContext.instance().vibrationManager == null)
		{
			GameContext.instance().vibrationManager = new VibrationManager();
		}

		return GameContext.instance().vibrationManager;
	}

	public final void vibrate(int msec)
	{
		int length = msec / GameConstants.getVibrationUnit();

		if(this.enabled)
		{
			Display.getDisplay(GameContext.instance().midlet).vibrate(length);
		}
	}
}
