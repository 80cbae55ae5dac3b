/**
 * Plays sounds looked up by id on a StateHolder channel and forwards
 * vibration calls to the VibrationManager.
 */
public final class InputRouter
{
    public boolean enabled;
    public ItemLookup slots;
    public StateHolder channel;

    public InputRouter()
    {
        this.slots = new ItemLookup();
        this.channel = Volume.getInstance().getChannel(0);
        this.enabled = true;
        // Construction turns the vibration device on for every user of VibrationManager.
        VibrationManager.getInstance().setEnabled(true);
    }

    public final void pressKey(int soundId)
    {
        this.sendKey(soundId, false);
    }

    public final void releaseKey(int soundId)
    {
        // This one flushes the channel first. Both play the sound once, without looping.
        this.flush();
        this.sendKey(soundId, false);
    }

    private void sendKey(int soundId, boolean loop)
    {
        // While disabled, nothing reaches the channel.
        if (this.enabled)
        {
            this.channel.setTarget(this.slots.getItem(soundId));
            this.channel.setFlag(loop);
            this.channel.reset();
        }
    }

    private void flush()
    {
        // flush and clearChannel run the same two steps.
        this.channel.begin();
        this.channel.setTarget(null);
    }

    private void clearChannel()
    {
        this.channel.begin();
        this.channel.setTarget(null);
    }

    public final short getChannelValue()
    {
        return this.channel.getValue();
    }

    public final void clearAll()
    {
        this.flush();
    }

    public final void stopAll()
    {
        this.clearChannel();
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Disabling stops and rewinds the channel but leaves its source set.
        if (!enabled)
        {
            this.channel.begin();
        }
    }

    public static void setDeviceEnabled(boolean enabled)
    {
        VibrationManager.getInstance().setEnabled(enabled);
    }

    public static boolean isDeviceEnabled()
    {
        return VibrationManager.getInstance().enabled;
    }

    public final void forwardKey(int duration)
    {
        // Vibrates only while vibration is enabled.
        if (isDeviceEnabled())
        {
            VibrationManager.getInstance().vibrate(duration);
        }
    }

    public static void resetDevice()
    {
        VibrationManager.getInstance().stopVibration();
    }

    public final void setTarget(SlotHolder bank)
    {
        this.slots.handle = bank;
    }
}
