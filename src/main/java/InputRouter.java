/**
 * Plays sounds looked up by id on a StateHolder channel and forwards
 * vibration calls to the VibrationManager.
 */
public final class InputRouter
{
    public boolean enabled;
    public ItemLookup sounds;
    public StateHolder channel;

    public InputRouter()
    {
        this.sounds = new ItemLookup();
        this.channel = Volume.getInstance().getChannel(0);
        this.enabled = true;
        // Construction turns the vibration device on for every user of VibrationManager.
        VibrationManager.getInstance().setEnabled(true);
    }

    public final void playSound(int soundId)
    {
        this.startSound(soundId, false);
    }

    public final void stopAndPlaySound(int soundId)
    {
        // This one flushes the channel first. Both play the sound once, without looping.
        this.flush();
        this.startSound(soundId, false);
    }

    private void startSound(int soundId, boolean loop)
    {
        // While disabled, nothing reaches the channel.
        if (this.enabled)
        {
            this.channel.setSource(this.sounds.getSound(soundId));
            this.channel.setLooping(loop);
            this.channel.play();
        }
    }

    private void flush()
    {
        // flush and clearChannel run the same two steps.
        this.channel.stopAndRewind();
        this.channel.setSource(null);
    }

    private void clearChannel()
    {
        this.channel.stopAndRewind();
        this.channel.setSource(null);
    }

    public final short getVolume()
    {
        return this.channel.getVolume();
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
            this.channel.stopAndRewind();
        }
    }

    public static void setVibrationEnabled(boolean enabled)
    {
        VibrationManager.getInstance().setEnabled(enabled);
    }

    public static boolean isVibrationEnabled()
    {
        return VibrationManager.getInstance().enabled;
    }

    public final void vibrate(int duration)
    {
        // Vibrates only while vibration is enabled.
        if (isVibrationEnabled())
        {
            VibrationManager.getInstance().vibrate(duration);
        }
    }

    public static void stopVibration()
    {
        VibrationManager.getInstance().stopVibration();
    }

    public final void setSoundBank(SlotHolder bank)
    {
        this.sounds.bank = bank;
    }
}
