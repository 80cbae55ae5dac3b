/**
 * Holds header, name, detail and footer texts, each stored as a new CString built from the
 * matching constructor argument.
 */
public final class TextBundle
{
    public CString detail;
    public CString name;
    public CString header;
    public CString footer;
    
    public TextBundle(final CString headerText, final CString nameText, final CString extraText, final CString detailText, final CString footerText) {
        this.header = new CString(headerText);
        this.name = new CString(nameText);
        this.footer = new CString(footerText);
        this.detail = new CString(detailText);
        new CString(extraText);
    }
}
