/**
 * Global static counter that starts at zero; increment adds one, with no locking.
 */
public final class Counter
{
    public static int count;
    
    public static void increment() {
        ++Counter.count;
    }
    
    static {
        Counter.count = 0;
    }
}
