import java.util.Vector;

/**
 * Static helpers for queues of ObjectBuffer items kept through ObjectQueue.
 */
public final class PoolUtil
{
    public static java.util.Vector getAll()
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
            ObjectBuffer e = ObjectQueue.get(0, queue);
            e.resume();
            // An unloaded front item blocks the items behind it, so items finish in queue order.
            if (!e.isLoaded()) break;
            ObjectQueue.remove(e, queue);
        }
    }

    public static void recycle(ObjectBuffer obj, java.util.Vector queue)
    {
        // Marked dirty before it is queued.
        obj.markDirty();
        ObjectQueue.add(obj, queue);
    }
    public static void requeue(ObjectBuffer obj, java.util.Vector queue)
    {
        // Only removes obj; nothing is added.
        ObjectQueue.remove(obj, queue);
    }
}
