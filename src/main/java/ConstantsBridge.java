import javax.microedition.lcdui.Canvas;

/**
 * The device's key codes. The arrows and select come from MIDP's game actions; the soft keys and
 * clear use the codes common to MIDP phones, and keys the device lacks get a code no key sends.
 */
public final class ConstantsBridge {

    private static final int NONE = Integer.MIN_VALUE;

    private static int actionKey(int gameAction) {
        return texasholdem09.getCanvas().getKeyCode(gameAction);
    }

    public static int upKey() {
        return actionKey(Canvas.UP);
    }

    public static int downKey() {
        return actionKey(Canvas.DOWN);
    }

    public static int leftKey() {
        return actionKey(Canvas.LEFT);
    }

    public static int rightKey() {
        return actionKey(Canvas.RIGHT);
    }

    public static int selectKey() {
        return actionKey(Canvas.FIRE);
    }

    public static int leftSoftKey() {
        return -6;
    }

    public static int rightSoftKey() {
        return -7;
    }

    public static int clearKey() {
        return -8;
    }

    public static int poundKey() {
        return Canvas.KEY_POUND;
    }

    public static int starKey() {
        return Canvas.KEY_STAR;
    }

    public static int backKey() {
        return NONE;
    }

    public static int sendKey() {
        return NONE;
    }

    public static int endKey() {
        return NONE;
    }

    public static int volumeUpKey() {
        return NONE;
    }

    public static int volumeDownKey() {
        return NONE;
    }

    public static int editKey() {
        return NONE;
    }

    public static int menuKey() {
        return NONE;
    }
}
