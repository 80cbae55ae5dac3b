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

    private static boolean matchChecked(CString str, boolean matchKind, UrlLauncher launcher) {
        return matchNonEmpty(str, matchKind, launcher);
    }

    private static boolean matchNonEmpty(CString str, boolean matchKind, UrlLauncher launcher) {
        return str.isEmpty() ? false : launcher.launchUrl(str, matchKind);
    }

    public static boolean matches(CString str, boolean matchKind, UrlLauncher launcher) {
        CString resolved = App.getProperty(str);
        // A string that resolves to "NULL", or to an empty string, returns false without reaching
        // the launcher.
        return resolved.contentEquals(ByteStrings.stringToBuffer("NULL")) ? false : matchChecked(resolved, matchKind, launcher);
    }
}
