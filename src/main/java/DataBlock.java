public final class DataBlock extends ImageResource {
    public SpriteBase source;

    public static DataBlock fromObject(Object value) {
        return (DataBlock)value;
    }

    public final void applyBytes(byte[] bytes) {
        this.applyBytesTo(this.source, bytes);
    }

    private void applyBytesTo(SpriteBase sprite, byte[] bytes) {
        this.loadFromBytes(sprite, bytes);
    }

    /**
     * The sprite (tag 21) is read before its byte array (tag 33), in stream order. source is set
     * last.
     */
    public final void readFrom(ObjectBuffer buffer) {
        SpriteBase sprite = SpriteBase.fromObject(buffer.readValue((byte)21, true, false));
        this.copyFrom(sprite);
        this.applyBytesTo(sprite, ByteUtil.cast(buffer.readValue((byte)33, false, false)));
        this.source = sprite;
    }
}
