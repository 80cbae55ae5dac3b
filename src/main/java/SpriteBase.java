import javax.microedition.lcdui.Image;

/**
 * An image the renderer can draw from: its size, the bytes it was built from (kept only when the
 * data asks for it) and the device image.
 */
public abstract class SpriteBase {
    public short width;
    public short height;
    public byte[] data;

    public static SpriteBase fromObject(Object o) {
        return (SpriteBase) o;
    }

    public abstract Image getImage();
}
