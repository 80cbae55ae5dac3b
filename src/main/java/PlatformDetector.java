/**
 * Maps the trimmed, lowercased MG_Impl application property to a platform code by comparing it
 * with the stored records: the static record gives 1, the wap record 2 and the wapstatic record 3,
 * while the null record or any other value gives 0. Because isSupported always returns true, the
 * fallbacks to 0 and 1 in the wap branches are never taken.
 */
public final class PlatformDetector {
    public CString wapStaticRecord;
    public CString wapRecord;
    public CString nullRecord;
    public CString staticRecord = new CString(ByteStrings.stringToBuffer("static"));

    public PlatformDetector() {
        wapRecord = new CString(ByteStrings.stringToBuffer("wap"));
        wapStaticRecord = new CString(ByteStrings.stringToBuffer("wapstatic"));
        new CString(ByteStrings.stringToBuffer(""));
        nullRecord = new CString(ByteStrings.stringToBuffer("NULL"));
    }

    public final int detect() {
        CString impl = new CString(App.getProperty(ByteStrings.stringToBuffer("MG_Impl")));
        new CString(App.getProperty(ByteStrings.stringToBuffer("MG_Impl")));
        impl.trim();
        impl.toLowerCase();
        if (impl.contentEquals(nullRecord)) {
            return 0;
        } else if (impl.contentEquals(staticRecord)) {
            return 1;
        } else if (impl.contentEquals(wapRecord)) {
            return isSupported() ? 2 : 0;
        } else if (impl.contentEquals(wapStaticRecord)) {
            return isSupported() ? 3 : 1;
        } else {
            return 0;
        }
    }

    private static boolean isSupported() {
        return true;
    }
}
