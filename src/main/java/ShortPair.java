/**
 * Static helpers that treat a two-element short array as a pair of values; pair and copyPair each
 * return a new array, so a copy shares no storage with its source.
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
		short[] pair = newPair();
		pair[0] = first;
		pair[1] = second;
		return pair;
	}

	public static short[] copyPair(short[] pair) {
		short first = pair[0];
		short second = pair[1];
		short[] copy = newPair();
		copy[0] = first;
		copy[1] = second;
		return copy;
	}

	public static short[] newPair() {
		return new short[2];
	}

}
