/**
 * Static byte-array helpers, including reading a counted block of three-byte entries from an
 * ObjectBuffer.
 */
public final class ByteUtil {
	public static byte[] empty() {
		return null;
	}

	private static int dataLength(final short count) {
		// Three bytes per entry plus four: a count of 5 gives 19.
		return count * getEntrySize() + 4;
	}

	private static int getEntrySize() {
		return 3;
	}

	public static byte[] readOptional(final ObjectBuffer objectBuffer, final byte[] fallback) {
		// The count is read whether or not the block itself is then read.
		final short count = objectBuffer.readShort();
		byte[] result = fallback;
		if (ObjectBuffer.isSupported()) {
			result = objectBuffer.readBytes(dataLength(count));
		}
		return result;
	}

	public static byte[] cast(final Object o) {
		return (byte[])o;
	}

	public static byte[] identity(final byte[] bytes) {
		return bytes;
	}
}
