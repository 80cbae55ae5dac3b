/**
 * Keeps a doubly linked list of TimerSlot nodes through their prev and next fields, with head as
 * the first node; pushFront adds a node at the head and remove unlinks one from any position.
 */
public final class NodeList {

    public TimerSlot head;

    public final void pushFront(TimerSlot node) {
        node.prev = null;
        TimerSlot old = head;
        if (old != null) {
            node.next = old;
            old.prev = node;
        } else {
            node.next = null;
        }
        head = node;
    }

    public final void remove(TimerSlot node) {
        if (node != null) {
            TimerSlot prev = node.prev;
            TimerSlot next = node.next;
            if (next != null) {
                next.prev = prev;
                node.next = null;
            }
            if (prev != null) {
                prev.next = next;
                node.prev = null;
            } else {
                // A node with no prev is taken as the head, so its next becomes the new head.
                head = next;
            }
        }
    }
}
