import java.util.Vector;

/**
 * Static helpers for queues of ObjectBuffer items kept through ObjectQueue.
 */
public final class PoolUtil
{
    public static java.util.Vector newQueue()
    {
        return ObjectQueue.newQueue();
    }

    /**
     * Resumes the front item and removes it once it is loaded; stops at the
     * first item that is not loaded yet.
     */
    public static void drainQueue(java.util.Vector queue)
    {
        // Every call resumes the front item, even one that stays queued.
        while (!ObjectQueue.isEmpty(queue))
        {
            ObjectBuffer item = ObjectQueue.get(0, queue);
            item.resume();
            // An unloaded front item blocks the items behind it, so items finish in queue order.
            if (!item.isLoaded()) break;
            ObjectQueue.remove(item, queue);
        }
    }

    public static void enqueue(ObjectBuffer item, java.util.Vector queue)
    {
        // Marked as requested (state 1) before it is queued.
        item.markRequested();
        ObjectQueue.add(item, queue);
    }
    public static void remove(ObjectBuffer item, java.util.Vector queue)
    {
        // Only removes item; nothing is added.
        ObjectQueue.remove(item, queue);
    }
}
