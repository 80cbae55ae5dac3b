/**
 * Gives random numbers from a linear congruential generator whose seed lives in the shared
 * GameContext, plus small integer helpers. The int form multiplies in 64 bits, keeps the low 32
 * bits as the next seed and returns the high 32 bits masked to be non-negative. The short form
 * wraps in 32 bits and returns bits 16 to 30, so 0 to 32767. From seed 1 it gives 2745024 >> 16 =
 * 41, and randomShort(0, 9) then returns 41 % 10 = 1. Equal bounds return low without advancing
 * the seed. mod keeps the remainder non-negative for a positive divisor, so mod(-7, 3) is 2.
 */
public final class SinTable {
	static {
		// Sine of 0 to 90 degrees scaled to 1024; the table is built but not kept.
		int[] table = {
			0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
			178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
			350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
			512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
			658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
			784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
			887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
			962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
			1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
			1024
		};
	}

	public static short randomShort(short low, short high) {
		return high == low?low:(short)(low + nextRandom(true) % (high - low + 1));
	}

	public static int randomInt(int low, int high) {
		return high == low?low:low + nextRandom() % (high - low + 1);
	}

	// Linear congruential generator; the short form uses 32-bit arithmetic.
	private static int nextRandom(boolean shortForm) {
		int seed = GameContext.instance().randomSeed;
		GameContext context;
		if(!shortForm) {
			context = GameContext.instance();
			long next = (long)seed * 214013L + 2531011L;
			int high = (int)(next >> 32);
			seed = high & 2147483647;
			context.randomSeed = (int)next;
		} else {
			seed = seed * 214013 + 2531011;
			context = GameContext.instance();
			int next = seed;
			seed = seed >> 16 & 32767;
			context.randomSeed = next;
		}

		return seed;
	}

	public static void setSeed(int seed) {
		GameContext.instance().randomSeed = seed;
	}

	public static int mod(int value, int divisor) {
		int result = value % divisor;
		if(result < 0) {
			result += divisor;
		}

		return result;
	}

	public static int abs(int value) {
		return value < 0?-value:value;
	}

	public static short minShort(short first, short second) {
		return first < second?first:second;
	}

	public static int minInt(int first, int second) {
		return first < second?first:second;
	}

	public static short maxShort(short first, short second) {
		return first > second?first:second;
	}

	public static int maxInt(int first, int second) {
		return first > second?first:second;
	}

	private static int nextRandom() {
		return nextRandom(false);
	}
}
