/**
 * Converts a CString to a String, transforms it, and stores the result
 * in a reused CString.
 */
public abstract class TextTransformer {
    public CString output = new CString();

    public final CString transformText(CString text) {
        String inText = ByteStrings.bufferToString(text);
        String outText = transform(inText);
        // output is reused, so each call overwrites the result returned by the previous one.
        output.setString(outText);
        return output;
    }

    public abstract String transform(String text);
}
