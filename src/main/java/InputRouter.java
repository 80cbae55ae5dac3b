/**
 * Plays items looked up by code on a StateHolder channel and forwards
 * device calls to the VibrationManager.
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

    public final void pressKey(int keyCode)
    {
        this.sendKey(keyCode, false);
    }

    public final void releaseKey(int keyCode)
    {
        // Release flushes the channel first. Press and release both send with pulse false.
        this.flush();
        this.sendKey(keyCode, false);
    }

    private void sendKey(int keyCode, boolean pulse)
    {
        // While disabled, nothing reaches the channel.
        if (this.enabled)
        {
            this.channel.setTarget(this.slots.getItem(keyCode));
            this.channel.setFlag(pulse);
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
        // Disabling calls begin but leaves the current target set.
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

    public final void forwardKey(int keyCode)
    {
        // The key code goes to vibrate only while the device is enabled.
        if (isDeviceEnabled())
        {
            VibrationManager.getInstance().vibrate(keyCode);
        }
    }

    public static void resetDevice()
    {
        VibrationManager.getInstance().stopVibration();
    }

    public final void setTarget(SlotHolder target)
    {
        this.slots.handle = target;
    }
}
