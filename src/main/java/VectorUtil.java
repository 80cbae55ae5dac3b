import java.util.Vector;

/**
 * Static helpers for a Vector of EventHandler children. The Vector is always the last argument.
 */
public final class VectorUtil {
    public static Vector create() {
        return new Vector();
    }

    public static int size(Vector vector) {
        return vector.size();
    }

    public static EventHandler get(int index, Vector vector) {
        return (EventHandler) vector.elementAt(index);
    }

    public static int indexOf(EventHandler item, Vector vector) {
        return vector.indexOf(item);
    }

    public static void set(EventHandler item, int index, Vector vector) {
        vector.setElementAt(item, index);
    }

    public static void removeAt(int index, Vector vector) {
        vector.removeElementAt(index);
    }

    public static void add(EventHandler item, Vector vector) {
        vector.addElement(item);
    }

    // Growing pads with null slots; shrinking drops the tail.
    public static void resize(int size, Vector vector) {
        vector.setSize(size);
    }

    /**
     * Replaces the contents with a count (short) followed by that many objects, each with its tag.
     */
    public static void read(ObjectBuffer buffer, Vector vector) {
        int count = buffer.readShort();
        vector.setSize(count);
        for (int index = 0; index < count; ++index) {
            vector.setElementAt(EventHandler.cast(buffer.readValue((byte) 0, true, false)), index);
        }
    }
}
