public final class ShotCounter {

	public UnitStats source;
	public int count = 0;
	public boolean ready;
	public int interval;
	public int phase;
	public int tick;

	public ShotCounter() {
		source = Game.getInstance().getCamera();
	}

	/**
	 * With count 1 each delay is 1000. Otherwise three delays fill a window of 5000, or 10000 when
	 * count is 3, and each delay is at least base. Example with count 2: draws of 2000 and then
	 * 1500 leave 5000 - 3500 = 1500 for the third.
	 */
	private int nextDelay() {
		int result;
		int value = source.count;
		if (value == 1) {
			result = 1000;
		} else {
			int maxExtra = 5000;
			int base = 1000;
			if (value == 3) {
				maxExtra = 10000;
				base = 2000;
			}

			if (phase == 2) {
				result = maxExtra - interval;
				interval = 0;
				phase = 0;
			} else {
				// (3 - phase) * base reserves the minimum for this delay and for each one still to
				// come.
				int rand = SinTable.randomInt(0, (maxExtra - interval - (3 - phase) * base) / 500);
				result = base + rand * 500;
				interval += result;
				phase++;
			}
		}
		return result;
	}

	private boolean reachedLimit() {
		boolean result = false;
		if (source.isMode2()) {
			// Only mode 2 has this extra cap.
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
	 * Resumes the count from source.defense.
	 */
	public void setTimer(int value) {
		tick = value;
		count = source.defense;
	}

	public void reset() {
		setTimer(0);
	}

	public void advance() {
		tick++;
		UnitStats camera = source;
		int rate = UnitStats.rateFor(camera.mode);

		int limit = UnitStats.rateForMode(camera.mode);
		// Counts up on every rate-th tick, at most to the mode's limit; modes without a rate never
		// count up. The value is mirrored into defense so it survives in UnitStats.
		if (rate == 0 || tick % rate != 0 || count >= limit || reachedLimit()) {

			ready = false;
			return;
		}

		count++;
		ready = true;
		camera.defense = count;
	}

	public int getCount() {
		int capA = 4;
		if (source.isMode2()) capA = 7;

		int capB = 3;
		if (source.isMode2()) capB = 5;

		int value = source.getValue();
		UnitStats camera = source;
		int primary = capB;
		// Counts below capA index directly. Higher counts use capB, for example 3 outside mode 2.
		if (count < capA) primary = count;

		return camera.lookupA(value, primary);
	}

	public int getMaxCount() {
		int capA = 4;
		if (source.isMode2()) capA = 7;

		int capB = 3;
		if (source.isMode2()) capB = 5;

		int value = source.getValue();
		UnitStats camera = source;
		int primary = capB;
		if (count < capA) primary = count;

		return camera.lookupB(value, primary);
	}

	public int clampCount(int maxCount) {
		int result = getCount();
		if (result > maxCount) {
			result = maxCount;
		}
		return result;
	}

}
