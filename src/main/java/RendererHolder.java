/**
 * Holds one static Renderer shared by all the methods. loadRenderer replaces it with one built
 * from the given data and returns whether that renderer is non-null.
 */
public final class RendererHolder {
    public static Renderer renderer;

    public static void flushRenderer() {
        renderer.flush();
    }

    public static Renderer getRenderer() {
        return renderer;
    }

    public static short[] getScreenBounds() {
        return renderer.screenBounds;
    }

    public static boolean loadRenderer(int[] data) {
        return createRenderer(data);
    }

    private static boolean createRenderer(int[] data) {
        Renderer r = Renderer.create(data);
        renderer = null;
        renderer = r;
        return renderer != null;
    }
}
