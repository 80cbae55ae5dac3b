/**
 * A pair is a short array of length two. Shorter arrays throw on access.
 */
public final class ShortPair {

	public static short getFirst(short[] pair) {
		return pair[0];
	}

	public static short getSecond(short[] pair) {
		return pair[1];
	}

	public static void setFirst(short first, short[] pair) {
		pair[0] = first;
	}

	public static void setSecond(short second, short[] pair) {
		pair[1] = second;
	}

	public static short[] pair(short first, short second) {
		short[] tup = newPair();
		tup[0] = first;
		tup[1] = second;
		return tup;
	}

	/**
	 * Returns a new array, so later writes to either pair do not affect the other.
	 */
	public static short[] copyPair(short[] pair) {
		short pair1 = pair[0];
		short pair2 = pair[1];
		short[] tup = newPair();
		tup[0] = pair1;
		tup[1] = pair2;
		return tup;
	}

	public static short[] newPair() {
		return new short[2];
	}

}
