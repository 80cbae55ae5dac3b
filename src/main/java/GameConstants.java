import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Timing, screen size and media limits of the device the game runs on. The screen size is read
 * from a full-screen canvas, as MIDP tells it.
 */
public final class GameConstants {

    private static int width = -1;
    private static int height;

    /**
     * Milliseconds slept between two frames of the game loop.
     */
    public static int frameDelay() {
        return 30;
    }

    /**
     * Milliseconds slept per loop turn while the game is paused.
     */
    public static int pauseDelay() {
        return 200;
    }

    public static int displayWidth() {
        measure();
        return width;
    }

    public static int displayHeight() {
        measure();
        return height;
    }

    private static void measure() {
        if (width < 0) {
            Canvas probe = new Canvas() {
                protected void paint(Graphics g) {
                }
            };
            probe.setFullScreenMode(true);
            width = probe.getWidth();
            height = probe.getHeight();
        }
    }

    /**
     * Shift from the game's volume levels to the player's; negative shifts right.
     */
    public static int volumeShift() {
        return 0;
    }

    /**
     * Milliseconds per unit of a vibration length.
     */
    public static int getVibrationUnit() {
        return 1;
    }

    public static int maxMidiPlayers() {
        return 1;
    }

    public static int maxWavPlayers() {
        return 1;
    }

    public static int maxAmrPlayers() {
        return 0;
    }
}
