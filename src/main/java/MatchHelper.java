/**
 * Resolves a URL from an application property and passes it to a UrlLauncher. getLauncher builds
 * that launcher on first use and keeps it on the shared GameContext, so later calls reuse the same
 * one.
 */
public final class MatchHelper {
    public static UrlLauncher getLauncher() {
        if (GameContext.instance().browserLauncher == null) {
            GameContext.instance().browserLauncher = createLauncher();
        }
        return GameContext.instance().browserLauncher;
    }

    private static UrlLauncher createLauncher() {
        return new UrlLauncher();
    }

    private static boolean launchChecked(CString url, boolean exitFirst, UrlLauncher launcher) {
        return launchNonEmpty(url, exitFirst, launcher);
    }

    private static boolean launchNonEmpty(CString url, boolean exitFirst, UrlLauncher launcher) {
        // The launcher's own result is returned, and exitFirst is passed through unchanged.
        return url.isEmpty() ? false : launcher.launchUrl(url, exitFirst);
    }

    public static boolean launchProperty(CString property, boolean exitFirst, UrlLauncher launcher) {
        CString url = App.getProperty(property);
        // A property that resolves to "NULL", or to an empty string, returns false without
        // reaching the launcher.
        return url.contentEquals(ByteStrings.stringToBuffer("NULL")) ? false : launchChecked(url, exitFirst, launcher);
    }
}
