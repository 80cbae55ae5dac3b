public final class BufferUtil {
	/**
	 * The result is whatever transform.transformText returns for the text.
	 */
	public static CString transform(CString text, TextTransformer transform) {
      return transform.transformText(text);
   }
}
