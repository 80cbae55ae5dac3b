/**
 * The help screen: the text row shows the text of the selected topic.
 */
public final class StatusPanel extends TextPanel {

    public StatusPanel(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    /**
     * Indices 0 to 6 use resource 5+index, e.g. index 3 gives resource 8, and index 1 also appends
     * resource 14. Index 7 puts the upper-cased player name and a newline between resources 12 and
     * 13. Any other index appends nothing.
     */
    public final CString buildLabel(int index) {
        CString result = ByteStrings.toBuffer("");
        switch (index) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                result.concat(CString.from(buffer.getValue(5 + index)));
                break;

            case 1:
                result.concat(CString.from(buffer.getValue(5 + index)));
                result.concat(CString.from(buffer.getValue(0x0E)));
                break;

            case 7:
                result.concat(CString.from(buffer.getValue(0x0C)));

                CString name = new CString();
                name.concat(App.getMidletName());
                GameUtils.toUpperCase(name);
                result.concat(name);

                result.concat(ByteStrings.stringToBuffer("\n"));

                result.concat(CString.from(buffer.getValue(0x0D)));
                break;

            default:
                break;
        }
        return result;
    }

    public final void onEnter() {
        super.onEnter();
        GameContext3 context = prev;
        // The chip counter's bar is switched off only under a parent screen with typeId 16 (the
        // game menu at the table); other parents leave it unchanged.
        if (context != null && context.typeId == 16) {
            chipCounter.setBarVisible(false);
        }
    }
}
