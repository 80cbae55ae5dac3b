/**
 * Static helpers for int arrays used as triples at indexes 0, 1 and 2.
 */
public final class IntTriple {
	public static int[] toTriple(final int[] values) {
		// Copies the first three values into a new array; values needs at least three entries.
		final int[] copy = new int[3];
		copy[0] = getFirst(values);
		copy[1] = getSecond(values);
		copy[2] = getThird(values);
		return copy;
	}

	public static int[] makeTriple(final int first, final int second, final int third) {
		final int[] values = new int[3];
		values[0] = first;
		values[1] = second;
		values[2] = third;
		return values;
	}

	public static int getFirst(final int[] values) {
		return values[0];
	}

	private static int getThird(final int[] values) {
		return values[2];
	}

	public static int getSecond(final int[] values) {
		return values[1];
	}
}
