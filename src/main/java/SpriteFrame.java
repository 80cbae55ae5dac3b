/**
 * Describes the frames of a sprite sheet as a flat short array with eight entries per frame: the
 * source x, y, width and height on the sheet, then the destination offset x and y and the
 * destination box width and height. draw reads one frame's entries and hands them, with the sheet,
 * to the renderer. read fills data and sheet from an ObjectBuffer.
 */
public final class SpriteFrame {
    public short[] data;
    public SpriteBase sheet;

    public static SpriteFrame from(Object o) {
        return (SpriteFrame) o;
    }

    public final int count() {
        return ShortArrays.size(this.data);
    }

    public final void draw(int frame, Renderer renderer, short x, short y, short width, short height, boolean mirrorX, boolean mirrorY, boolean stretchX, boolean stretchY) {
        int flags = LayoutFlags.withStretch(LayoutFlags.withTransform(255, LayoutFlags.flagsFor(mirrorX, mirrorY)), stretchX, stretchY);
        // Shifting by 3 multiplies by eight, so frame 3 starts at entry 24.
        int base = frame << 3;
        // A mirror also mirrors the offset inside the destination box. For example, x 100, dstW 32,
        // dstX 4 and srcW 20 give 108 mirrored and 104 unmirrored.
        short drawX = mirrorX ? (short) ((x + this.data[base + 6]) - this.data[base + 4] - this.data[base + 2]) : (short) (x + this.data[base + 4]);
        short drawY = mirrorY ? (short) ((y + this.data[base + 7]) - this.data[base + 5] - this.data[base + 3]) : (short) (y + this.data[base + 5]);
        // A stretch passes the destination box size, the offset relative to x and y, and the
        // requested width and height. Otherwise only the source region and drawX, drawY go to the
        // renderer.
        if (stretchX || stretchY) {
            renderer.drawRegionTransformed(this.sheet, this.data[base + 6], this.data[base + 7], (short) (drawX - x), (short) (drawY - y), this.data[base + 0], this.data[base + 1], this.data[base + 2], this.data[base + 3], x, y, width, height, flags);
        } else {
            renderer.drawRegion(this.sheet, drawX, drawY, this.data[base + 0], this.data[base + 1], this.data[base + 2], this.data[base + 3], flags);
        }
    }

    public final short getSrcX(int i) {
        return this.data[(i << 3) + 0];
    }

    public final short getSrcY(int i) {
        return this.data[(i << 3) + 1];
    }

    public final short getSrcW(int i) {
        return this.data[(i << 3) + 2];
    }

    public final short getSrcH(int i) {
        return this.data[(i << 3) + 3];
    }

    public final short getDstX(int i) {
        return this.data[(i << 3) + 4];
    }

    public final short getDstY(int i) {
        return this.data[(i << 3) + 5];
    }

    public final short getDstW(int i) {
        return this.data[(i << 3) + 6];
    }

    public final short getDstH(int i) {
        return this.data[(i << 3) + 7];
    }

    public final void read(ObjectBuffer dataBuffer) {
        this.data = ShortArrays.from(dataBuffer.readValue((byte) 52, false, false));
        this.sheet = SpriteBase.fromObject(dataBuffer.readValue((byte) 21, true, false));
    }
}
