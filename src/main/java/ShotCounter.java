public final class ShotCounter {

	public UnitStats source;
	public int count = 0;
	public boolean ready;
	public int interval;
	public int phase;
	public int tick;

	public ShotCounter() {
		source = Game.getInstance().getGameMode();
	}

	/**
	 * In round 1 each stack is 1000. Otherwise three stacks fill a total of 5000, or 10000 in
	 * round 3, and each stack is at least minimum. Example in round 2: draws of 2000 and then 1500
	 * leave 5000 - 3500 = 1500 for the third.
	 */
	private int nextDelay() {
		int result;
		int round = source.count;
		if (round == 1) {
			result = 1000;
		} else {
			int total = 5000;
			int minimum = 1000;
			if (round == 3) {
				total = 10000;
				minimum = 2000;
			}

			if (phase == 2) {
				result = total - interval;
				interval = 0;
				phase = 0;
			} else {
				// (3 - stacksDealt) * minimum reserves the minimum for this stack and for each one
				// still to come.
				int steps = SinTable.randomInt(0, (total - interval - (3 - phase) * minimum) / 500);
				result = minimum + steps * 500;
				interval += result;
				phase++;
			}
		}
		return result;
	}

	private boolean reachedLimit() {
		boolean result = false;
		if (source.isMode2()) {
			// Only a tournament has this extra cap.
			result = count >= source.getCountLimit();
		}
		return result;
	}

	public int nextInterval() {
		int result;

		if (source.isMode2()) {
			result = nextDelay();
		} else if (source.isBattle) {
			result = 1000;
		} else if (source.isMode0()) {
			result = UnitStats.tableC(source.getValue(), 0);
		} else if (source.isMode3()) {
			result = 1000;
		} else {
			result = UnitStats.tableC(source.getValue(), 1);
		}

		return result;
	}

	/**
	 * Resumes the blind level from source.blindLevel.
	 */
	public void setTimer(int hands) {
		tick = hands;
		count = source.defense;
	}

	public void reset() {
		setTimer(0);
	}

	public void advance() {
		tick++;
		UnitStats stats = source;
		int rate = UnitStats.rateFor(stats.mode);

		int limit = UnitStats.rateForMode(stats.mode);
		// Rises on every rate-th hand, at most to the mode's cap; modes without a rate never rise.
		// The level is mirrored into blindLevel so it survives in UnitStats.
		if (rate == 0 || tick % rate != 0 || count >= limit || reachedLimit()) {

			ready = false;
			return;
		}

		count++;
		ready = true;
		stats.defense = count;
	}

	public int getCount() {
		int levels = 4;
		if (source.isMode2()) levels = 7;

		int topLevel = 3;
		if (source.isMode2()) topLevel = 5;

		int casino = source.getValue();
		UnitStats stats = source;
		int level = topLevel;
		// A level below levels indexes directly; a higher one uses topLevel, for example 3 outside
		// a tournament.
		if (count < levels) level = count;

		return stats.lookupA(casino, level);
	}

	public int getMaxCount() {
		int levels = 4;
		if (source.isMode2()) levels = 7;

		int topLevel = 3;
		if (source.isMode2()) topLevel = 5;

		int casino = source.getValue();
		UnitStats stats = source;
		int level = topLevel;
		if (count < levels) level = count;

		return stats.lookupB(casino, level);
	}

	public int clampCount(int max) {
		int result = getCount();
		if (result > max) {
			result = max;
		}
		return result;
	}

}
