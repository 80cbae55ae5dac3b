import java.util.Vector;

/**
 * Static helpers for a Vector used as a queue of ObjectBuffer items.
 */
public final class ObjectQueue {
    public static Vector newQueue() {
        return new Vector();
    }

    public static boolean isEmpty(Vector queue) {
        return queue.isEmpty();
    }

    public static ObjectBuffer get(int index, Vector queue) {
        return (ObjectBuffer) queue.elementAt(index);
    }

    public static void add(ObjectBuffer item, Vector queue) {
        queue.addElement(item);
    }

    // Removes the first occurrence; an item that is not queued is ignored.
    public static void remove(ObjectBuffer item, Vector queue) {
        queue.removeElement(item);
    }
}
