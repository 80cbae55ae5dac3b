import javax.microedition.lcdui.Display;

/**
 * What the device's display supports, as MIDP reports it.
 */
public final class DeviceInfo {

    /**
     * The number of colours the display shows.
     */
    public static int colorCount() {
        return Display.getDisplay(GameContext.instance().midlet).numColors();
    }
}
