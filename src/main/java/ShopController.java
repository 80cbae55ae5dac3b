/**
 * The "more games" catalogue (Game.getMoreGames), set up from the application's properties when
 * the game starts (OpStack): MG_Impl gives its kind (PlatformDetector: 1 static, 2 wap,
 * 3 wapstatic, 0 none), MG_1 to MG_4 the ids of the entries shown, in that order (InventoryScreen
 * keeps those its data has). The entry with id X links to the address in MG_URL_X (static kinds)
 * and in MG_WAP_X (wap kinds); a property that is not set leaves its item or link out.
 */
public final class ShopController {
    public CString[] unlockedItems = new CString[4];
    public int unlockedCount;
    /**
     * The id of the entry whose action runs (KeyDispatcher -36/-37 open its link).
     */
    public CString cache;
    /**
     * The catalogue kind; -1 until initBilling has read it.
     */
    public int kind = -1;

    public final void initBilling() {
        kind = Game.getInstance().services.scripts.detect();
    }

    public final boolean isBillingReady() {
        return kind != -1;
    }

    public final void refreshState() {
        unlockedCount = 0;
        for (int n = 1; n <= 4 && kind != 0; n++) {
            CString id = App.getProperty(ByteStrings.stringToBuffer("MG_").concat(new CString(n)));
            if (isSet(id)) {
                unlockedItems[unlockedCount++] = id;
            }
        }
    }

    /**
     * False hides "More games" in the main menu.
     */
    public final boolean isStarted() {
        return unlockedCount > 0;
    }

    public final void select(CString id) {
        cache = id;
    }

    /**
     * -34 asks to open the entry's static link (then -36), 0 when there is none.
     */
    public final int firstActionFor(CString id) {
        return (kind & 1) != 0 && isSet(App.getProperty(getPrimaryText(id))) ? -34 : 0;
    }

    /**
     * -35 asks to open the entry's wap link (then -37); without one the info text shows (-30).
     */
    public final int secondActionFor(CString id) {
        return (kind & 2) != 0 && isSet(App.getProperty(ByteStrings.stringToBuffer(getSecondaryText(id)))) ? -35 : -30;
    }

    /**
     * The name of the property that holds the entry's static link.
     */
    public static CString getPrimaryText(CString id) {
        return ByteStrings.stringToBuffer("MG_URL_").concat(id);
    }

    /**
     * The name of the property that holds the entry's wap link.
     */
    public static String getSecondaryText(CString id) {
        return ByteStrings.bufferToString(ByteStrings.stringToBuffer("MG_WAP_").concat(id));
    }

    /**
     * True when the link opens only once the game has closed: Browser-Launch-Enabled is "false".
     */
    public static boolean getMatchFlag() {
        return App.getProperty(ByteStrings.stringToBuffer("Browser-Launch-Enabled")).contentEquals(ByteStrings.stringToBuffer("false"));
    }

    private static boolean isSet(CString value) {
        return !value.contentEquals(ByteStrings.stringToBuffer("NULL"));
    }
}
