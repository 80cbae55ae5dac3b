public final class ShotCounter {

	public UnitStats source;
	public int blindLevel = 0;
	public boolean levelRaised;
	public int dealtChips;
	public int stacksDealt;
	public int handsPlayed;

	public ShotCounter() {
		source = Game.getInstance().getGameMode();
	}

	/**
	 * In round 1 each stack is 1000. Otherwise three stacks fill a total of 5000, or 10000 in
	 * round 3, and each stack is at least minimum. Example in round 2: draws of 2000 and then 1500
	 * leave 5000 - 3500 = 1500 for the third.
	 */
	private int nextTournamentStack() {
		int result;
		int round = source.round;
		if (round == 1) {
			result = 1000;
		} else {
			int total = 5000;
			int minimum = 1000;
			if (round == 3) {
				total = 10000;
				minimum = 2000;
			}

			if (stacksDealt == 2) {
				result = total - dealtChips;
				dealtChips = 0;
				stacksDealt = 0;
			} else {
				// (3 - stacksDealt) * minimum reserves the minimum for this stack and for each one
				// still to come.
				int steps = SinTable.randomInt(0, (total - dealtChips - (3 - stacksDealt) * minimum) / 500);
				result = minimum + steps * 500;
				dealtChips += result;
				stacksDealt++;
			}
		}
		return result;
	}

	private boolean reachedLimit() {
		boolean result = false;
		if (source.isTournament()) {
			// Only a tournament has this extra cap.
			result = blindLevel >= source.getRoundLevelCap();
		}
		return result;
	}

	public int nextStack() {
		int result;

		if (source.isTournament()) {
			result = nextTournamentStack();
		} else if (source.isQuickGame) {
			result = 1000;
		} else if (source.isHeadsUp()) {
			result = UnitStats.buyIn(source.getCasino(), 0);
		} else if (source.isMillionaireGame()) {
			result = 1000;
		} else {
			result = UnitStats.buyIn(source.getCasino(), 1);
		}

		return result;
	}

	/**
	 * Resumes the blind level from source.blindLevel.
	 */
	public void restore(int hands) {
		handsPlayed = hands;
		blindLevel = source.blindLevel;
	}

	public void reset() {
		restore(0);
	}

	public void advance() {
		handsPlayed++;
		UnitStats stats = source;
		int rate = UnitStats.handsPerLevel(stats.mode);

		int limit = UnitStats.levelCap(stats.mode);
		// Rises on every rate-th hand, at most to the mode's cap; modes without a rate never rise.
		// The level is mirrored into blindLevel so it survives in UnitStats.
		if (rate == 0 || handsPlayed % rate != 0 || blindLevel >= limit || reachedLimit()) {

			levelRaised = false;
			return;
		}

		blindLevel++;
		levelRaised = true;
		stats.blindLevel = blindLevel;
	}

	public int getBigBlind() {
		int levels = 4;
		if (source.isTournament()) levels = 7;

		int topLevel = 3;
		if (source.isTournament()) topLevel = 5;

		int casino = source.getCasino();
		int level = topLevel;
		// A level below levels indexes directly; a higher one uses topLevel, for example 3 outside
		// a tournament.
		if (blindLevel < levels) level = blindLevel;

		return source.getBigBlind(casino, level);
	}

	public int getSmallBlind() {
		int levels = 4;
		if (source.isTournament()) levels = 7;

		int topLevel = 3;
		if (source.isTournament()) topLevel = 5;

		int casino = source.getCasino();
		int level = topLevel;
		if (blindLevel < levels) level = blindLevel;

		return source.getSmallBlind(casino, level);
	}

	public int clampBigBlind(int max) {
		int result = getBigBlind();
		if (result > max) {
			result = max;
		}
		return result;
	}

}
