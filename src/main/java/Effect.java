/**
 * Abstract text renderer contract: measuring a span or a single char code within a SpriteFrame,
 * drawing a span of a CString at x,y, and reporting line height and leading.
 */
public abstract class Effect
{

    public static Effect cast(Object obj)
    {
        return (Effect)obj;
    }

    public abstract int measureText(SpriteFrame frame, CString text, int offset, int length, boolean trimLast, boolean isFirst);

    public abstract int measureChar(SpriteFrame frame, byte code, boolean isFirst, boolean isLast, boolean trimLast);

    public abstract void drawText(SpriteFrame frame, Renderer renderer, CString text, short x, short y, int offset, int length);

    public abstract byte getLineHeight();

    public abstract byte getLeading();
}
