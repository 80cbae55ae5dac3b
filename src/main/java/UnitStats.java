/**
 * After reset, mode is 5, so none of isMode0 to isMode3 is true.
 */
public final class UnitStats {

	public int mode;
	public int modeSaved;
	public int attack;
	public int baseValue;
	public int currentValue;
	public boolean isBattle;
	public int speed;
	public int defense;
	public int count;

	public int getSlots() {
		int result = 2;
		if (isBattle) {
			result = 3;
		}
		return result;
	}

	public boolean isMode0() {
		boolean result = false;
		if (mode == 0) {
			result = true;
		}
		return result;
	}

	public boolean isMode3() {
		boolean result = false;
		if (mode == 3) {
			result = true;
		}
		return result;
	}

	public boolean isMode1() {
		boolean result = false;
		if (mode == 1) {
			result = true;
		}
		return result;
	}

	public boolean isMode2() {
		boolean result = false;
		if (mode == 2) {
			result = true;
		}
		return result;
	}

	public void setMode(int mode) {
		modeSaved = mode;
		this.mode = mode;
	}

	public boolean isModeSaved0() {
		boolean result = false;
		if (modeSaved == 0) {
			result = true;
		}
		return result;
	}

	public boolean isModeSaved3() {
		boolean result = false;
		if (modeSaved == 3) {
			result = true;
		}
		return result;
	}

	public boolean isModeSaved2() {
		boolean result = false;
		if (modeSaved == 2) {
			result = true;
		}
		return result;
	}

	/**
	 * In battle the value goes to currentValue, otherwise to baseValue. getValue reads from the
	 * same field.
	 */
	public void setValue(int value) {
		if (isBattle) {
			currentValue = value;
		} else {
			baseValue = value;
		}
	}

	public int getValue() {
		int result;
		if (isBattle) {
			result = currentValue;
		} else {
			result = baseValue;
		}
		return result;
	}

	public void increaseCount() {
		count++;
	}

	/**
	 * Count 1 gives a limit of 3, 2 gives 5, and 3 gives 6. Any other count gives 3.
	 */
	public int getCountLimit() {
		int limit = 3;
		switch (count) {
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

	public int getCurrent() {
		return tableC(baseValue, mode);
	}

	public int lookupA(int index1, int index2) {
		return computeValue(index1, index2, mode, isBattle);
	}

	public int lookupB(int index1, int index2) {
		return computeHalf(index1, index2, mode, isBattle);
	}

	/**
	 * State 3 returns 0 without a lookup. State 2 reads from entry 25 + type, and other states
	 * read entry type. State 0 is multiplied by 5, so an entry of 40 yields 200.
	 */
	public static int tableC(int type, int state) {
		int base = 0;
		if (state != 3) {
			int common;
			SlotHolder holder = ResourceManager.load(851994);
			ObjectBuffer db = holder.owner;
			int slot = 0;
			if (state == 2) {
				slot = 25;
			}
			base = db.getInt(slot + type);

			ResourceManager.release(holder);
			common = base;
			if (state == 0) {
				common = base * 5;
			}
			base = common;
		}
		return base;
	}

	public static int tableD(int slots, int state) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.owner;
		// Rows of five entries start at 30. Example: slots 1 and state 2 read entry 37.
		int slot = 30 + slots * 5 + state;
		int result = db.getInt(slot);
		ResourceManager.release(holder);
		return result;
	}

	public static int tableE(int slot, int holder) {
		int result = 0;
		// A holder of -1 gives 0 without a lookup.
		if (holder != -1) {
			SlotHolder holder2 = ResourceManager.load(851994);
			ObjectBuffer db = holder2.owner;
			int index = 55 + slot * 5 + holder;
			result = db.getInt(index);
			ResourceManager.release(holder2);
		}
		return result;
	}

	/**
	 * In immediate mode any slot except 2 reads entry 92 + state. Slots 0 and 1 read 5 + type*4 +
	 * state, with slot 0 multiplied by 5. Slots 2 and 3 read 80 + state, and other slots give 0.
	 * Example: type 1, state 2, slot 1 reads entry 11.
	 */
	public static int computeValue(int type, int state, int slot, boolean immediate) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.owner;
		int value = 0;
		if (immediate && slot != 2) {
			value = db.getInt(92 + state);
		} else {
			switch (slot) {
				case 0:
				case 1:
					int index = 5 + type * 4 + state;
					int raw = db.getInt(index);
					int common2 = raw;
					if (slot == 0) {
						common2 = raw * 5;
					}
					value = common2;
					break;
				case 2:
				case 3:
					value = db.getInt(80 + state);
					break;
			}
		}
		ResourceManager.release(holder);
		return value;
	}

	public static int computeHalf(int type, int state, int slot, boolean immediate) {
		// Integer halving, so 7 becomes 3.
		return computeValue(type, state, slot, immediate) / 2;
	}

	public static int rateFor(int type) {
		int raw = 0;
		switch (type) {
			case 0:
				raw = 5;
				break;
			case 1:
				raw = 10;
				break;
			case 2:
				raw = 5;
				break;
			case 3:
				raw = 5;
				break;
		}
		return raw;
	}

	public static int rateForMode(int type) {
		int rate = 0;
		switch (type) {
			case 0:
			case 1:
				rate = 3;
				break;
			case 2:
			case 3:
				rate = 6;
				break;
		}
		return rate;
	}

	public static CString itemFor(int slot) {
		SlotHolder holder = ResourceManager.load(851994);
		ObjectBuffer db = holder.owner;
		int index = 87 + slot;
		Object raw = db.getValue(index);
		CString result = CString.from(raw);
		ResourceManager.release(holder);
		return result;
	}

	public static int computeDefault(int data, int operand, int op) {
		return computeValue(data, operand, op, false);
	}

	public static int computeHalfDefault(int data, int operand, int op) {
		return computeHalf(data, operand, op, false);
	}

	public UnitStats() {
		reset();
	}

	public void reset() {
		mode = 5;
		modeSaved = 5;
		isBattle = false;
		attack = 4;
		baseValue = 0;
		currentValue = 0;
		speed = 0;
		defense = 0;
		count = 0;
	}

	public void readState(DataStream data) {
		// Without loaded data, the fields keep their current values.
		if (data.loaded) {
			mode = data.readByte();
			modeSaved = data.readByte();
			attack = data.readByte();
			baseValue = data.readByte();
			currentValue = data.readByte();
			speed = data.readByte();
			defense = data.readByte();
			count = data.readByte();
		}
	}

	public void writeState(DataStream data) {
		// Each field is cast to a byte, so values outside -128 to 127 do not round-trip. The order
		// must match readState.
		data.writeByte((byte)mode);
		data.writeByte((byte)modeSaved);
		data.writeByte((byte)attack);
		data.writeByte((byte)baseValue);
		data.writeByte((byte)currentValue);
		data.writeByte((byte)speed);
		data.writeByte((byte)defense);
		data.writeByte((byte)count);
		data.setDirty(true);
	}

}
