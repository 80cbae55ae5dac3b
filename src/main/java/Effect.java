public abstract class Effect
{

    /**
     * Unchecked cast: any other type throws ClassCastException.
     */
    public static Effect cast(Object obj)
    {
        return (Effect)obj;
    }

    public abstract int applyToBuffer(SpriteFrame frame, CString text, int i, int k, boolean flag, boolean flag1);

    public abstract int applyOp(SpriteFrame frame, byte byte0, boolean flag, boolean flag1, boolean flag2);

    public abstract void paintInto(SpriteFrame frame, Renderer renderer, CString text, short word0, short word1, int i, int l);

    public abstract byte getKind();

    public abstract byte getCode();
}
