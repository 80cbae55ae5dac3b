/**
 * Sets key bindings on the running App by mode: mode 0 binds seven codes, mode 1 binds 13 and 14
 * to 0, and mode 2 binds 17 through 26 each to itself.
 */
public final class KeyBindings {

    public static void applyKeyBindings(final int mode) {
        final App app = Game.getInstance();

        if (mode == 0) {
            app.bindKey(25, 2);
            app.bindKey(19, 1);
            app.bindKey(22, 5);

            app.bindKey(21, 3);
            app.bindKey(23, 4);

            app.bindKey(13, 5);
            app.bindKey(14, 6);
        } else if (mode == 1) {
            app.bindKey(13, 0);
            app.bindKey(14, 0);
        } else if (mode == 2) {
            for (int i = 17; i < 27; i++)
                app.bindKey(i, i);
        }
    }
}
