public final class BufferUtil {
	public static Transform createBuffer() {
      return new Transform();
   }

	/**
	 * The result is whatever transform.apply returns for the text.
	 */
	public static CString transform(CString text, Transform transform) {
      return transform.apply(text);
   }
}
