/**
 * After reset, mode is 5, so none of isHeadsUp, isCashGame, isTournament and isMillionaireGame is
 * true.
 */
public final class UnitStats {

	public int mode;
	public int careerMode;
	public int attack;
	public int careerCasino;
	public int quickCasino;
	public boolean isQuickGame;
	public int opponentLevel;
	public int blindLevel;
	public int round;

	public int getSaveHandle() {
		int result = 2;
		if (isQuickGame) {
			result = 3;
		}
		return result;
	}

	public boolean isHeadsUp() {
		return mode == 0;
	}

	public boolean isMillionaireGame() {
		return mode == 3;
	}

	public boolean isCashGame() {
		return mode == 1;
	}

	public boolean isTournament() {
		return mode == 2;
	}

	public void setMode(int mode) {
		careerMode = mode;
		this.mode = mode;
	}

	public boolean isCareerHeadsUp() {
		return careerMode == 0;
	}

	public boolean isCareerMillionaireGame() {
		return careerMode == 3;
	}

	public boolean isCareerTournament() {
		return careerMode == 2;
	}

	/**
	 * In a quick game the casino goes to quickCasino, otherwise to careerCasino. getCasino reads
	 * from the same field.
	 */
	public void setCasino(int casino) {
		if (isQuickGame) {
			quickCasino = casino;
		} else {
			careerCasino = casino;
		}
	}

	public int getCasino() {
		int result;
		if (isQuickGame) {
			result = quickCasino;
		} else {
			result = careerCasino;
		}
		return result;
	}

	public void nextRound() {
		round++;
	}

	/**
	 * Round 1 gives a limit of 3, 2 gives 5, and 3 gives 6. Any other round gives 3.
	 */
	public int getRoundLevelCap() {
		int limit = 3;
		switch (round) {
			case 1:
				limit = 3;
				break;
			case 2:
				limit = 5;
				break;
			case 3:
				limit = 6;
				break;
		}
		return limit;
	}

	public int getBuyIn() {
		return buyIn(careerCasino, mode);
	}

	public int getBigBlind(int casino, int level) {
		return bigBlind(casino, level, mode, isQuickGame);
	}

	public int getSmallBlind(int casino, int level) {
		return smallBlind(casino, level, mode, isQuickGame);
	}

	/**
	 * Mode 3 returns 0 without a lookup. Mode 2 reads from entry 25 + casino, and other modes
	 * read entry casino. Mode 0 is multiplied by 5, so an entry of 40 yields 200.
	 */
	public static int buyIn(int casino, int mode) {
		int base = 0;
		if (mode != 3) {
			SlotHolder holder = ResourceManager.load(851994);
			ObjectBuffer db = holder.buffer;
			int slot = 0;
			if (mode == 2) {
				slot = 25;
			}
			base = db.getInt(slot + casino);

			ResourceManager.release(holder);
			if (mode == 0) {
				base = base * 5;
			}
		}
		return base;
	}

	public static int prize(int casino, int place) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.buffer;
		// Rows of five entries start at 30. Example: casino 1 and place 2 read entry 37.
		int slot = 30 + casino * 5 + place;
		int result = db.getInt(slot);
		ResourceManager.release(holder);
		return result;
	}

	public static int vipWeight(int casino, int band) {
		int result = 0;
		// A band of -1 gives 0 without a lookup.
		if (band != -1) {
			SlotHolder holder = ResourceManager.load(851994);
			ObjectBuffer db = holder.buffer;
			int index = 55 + casino * 5 + band;
			result = db.getInt(index);
			ResourceManager.release(holder);
		}
		return result;
	}

	/**
	 * In a quick game any mode except 2 reads entry 92 + level. Modes 0 and 1 read 5 + casino*4 +
	 * level, with mode 0 multiplied by 5. Modes 2 and 3 read 80 + level, and other modes give 0.
	 * Example: casino 1, level 2, mode 1 reads entry 11.
	 */
	public static int bigBlind(int casino, int level, int mode, boolean quickGame) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.buffer;
		int value = 0;
		if (quickGame && mode != 2) {
			value = db.getInt(92 + level);
		} else {
			switch (mode) {
				case 0:
				case 1:
					int index = 5 + casino * 4 + level;
					value = db.getInt(index);
					if (mode == 0) {
						value = value * 5;
					}
					break;
				case 2:
				case 3:
					value = db.getInt(80 + level);
					break;
			}
		}
		ResourceManager.release(holder);
		return value;
	}

	public static int smallBlind(int casino, int level, int mode, boolean quickGame) {
		// Integer halving, so 7 becomes 3.
		return bigBlind(casino, level, mode, quickGame) / 2;
	}

	public static int handsPerLevel(int mode) {
		int hands = 0;
		switch (mode) {
			case 0:
				hands = 5;
				break;
			case 1:
				hands = 10;
				break;
			case 2:
				hands = 5;
				break;
			case 3:
				hands = 5;
				break;
		}
		return hands;
	}

	public static int levelCap(int mode) {
		int cap = 0;
		switch (mode) {
			case 0:
			case 1:
				cap = 3;
				break;
			case 2:
			case 3:
				cap = 6;
				break;
		}
		return cap;
	}

	public static CString casinoName(int casino) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.buffer;
		int index = 87 + casino;
		Object raw = db.getValue(index);
		CString result = CString.from(raw);
		ResourceManager.release(holder);
		return result;
	}

	public static int careerBigBlind(int casino, int level, int mode) {
		return bigBlind(casino, level, mode, false);
	}

	public static int careerSmallBlind(int casino, int level, int mode) {
		return smallBlind(casino, level, mode, false);
	}

	public UnitStats() {
		reset();
	}

	public void reset() {
		mode = 5;
		careerMode = 5;
		isQuickGame = false;
		attack = 4;
		careerCasino = 0;
		quickCasino = 0;
		opponentLevel = 0;
		blindLevel = 0;
		round = 0;
	}

	public void readState(DataStream data) {
		// Without loaded data, the fields keep their current values.
		if (data.loaded) {
			mode = data.readByte();
			careerMode = data.readByte();
			attack = data.readByte();
			careerCasino = data.readByte();
			quickCasino = data.readByte();
			opponentLevel = data.readByte();
			blindLevel = data.readByte();
			round = data.readByte();
		}
	}

	public void writeState(DataStream data) {
		// Each field is cast to a byte, so values outside -128 to 127 do not round-trip. The order
		// must match readState.
		data.writeByte((byte)mode);
		data.writeByte((byte)careerMode);
		data.writeByte((byte)attack);
		data.writeByte((byte)careerCasino);
		data.writeByte((byte)quickCasino);
		data.writeByte((byte)opponentLevel);
		data.writeByte((byte)blindLevel);
		data.writeByte((byte)round);
		data.setDirty(true);
	}

}
