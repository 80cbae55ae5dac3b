/**
 * Builds rectangles as four-element short arrays of x, y, width and height, reads their parts
 * back, and tests two rectangles given as separate coordinates for overlap and containment.
 */
public final class RectUtils {

    public static short[] makeRect(
        short x,short y,short width,short height) {
        short[] rect = new short[4];
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
        return rect;
    }

    public static short getX(short[] rect) {
        return rect[0];
    }

    public static short getY(short[] rect) {
        return rect[1];
    }

    public static short getWidth(short[] rect) {
        return rect[2];
    }

    public static short getHeight(short[] rect) {
        return rect[3];
    }

    public static boolean intersects(short x0,short y0,
        short width0,short height0,short x1,
        short y1,short width1,short height1) {
        // Sums in int, so short edges cannot overflow. Edges are exclusive, so touching rectangles
        // do not intersect: x0 0 with width 10 and x1 10 gives 10 < 10, which is false.
        int bottom1 = y1 + height1;
        int bottom0 = y0 + height0;
        int right1 = x1 + width1;
        int right0 = x0 + width0;
        return x1 < right0 && y1 < bottom0
                && right1 > x0 && bottom1 > y0;
    }

    public static boolean contains(short x0,short y0,
        short width0,short height0,short x1,
        short y1,short width1,short height1) {
        // The right and bottom edges are inclusive through the - 1, so equal rectangles contain
        // each other. The sums are cast back to short.
        short right1 = (short) (x1 + width1 - 1);
        short right0 = (short) (x0 + width0 - 1);
        short bottom1 = (short) (y1 + height1 - 1);
        short bottom0 = (short) (y0 + height0 - 1);
        return x1 >= x0 && y1 >= y0 && right1 <= right0
                && bottom1 <= bottom0;
    }

}
