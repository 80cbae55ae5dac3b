public final class MatchHelper {
    public static UrlLauncher getMatcher() {
        // One launcher is created lazily and kept in GameContext.
        if (GameContext.instance().browserLauncher == null) {
            GameContext.instance().browserLauncher = createMatcher();
        }
        return GameContext.instance().browserLauncher;
    }

    private static UrlLauncher createMatcher() {
        return new UrlLauncher();
    }

    private static boolean matchChecked(CString url, boolean exitFirst, UrlLauncher launcher) {
        return matchNonEmpty(url, exitFirst, launcher);
    }

    private static boolean matchNonEmpty(CString url, boolean exitFirst, UrlLauncher launcher) {
        return url.isEmpty() ? false : launcher.launchUrl(url, exitFirst);
    }

    public static boolean matches(CString property, boolean exitFirst, UrlLauncher launcher) {
        CString url = App.getProperty(property);
        // A property that resolves to "NULL", or to an empty string, returns false without
        // reaching the launcher.
        return url.contentEquals(ByteStrings.stringToBuffer("NULL")) ? false : matchChecked(url, exitFirst, launcher);
    }
}
