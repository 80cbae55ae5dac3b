public final class SegmentDisplay {
	public PlayerSlot[] segments;

	public SegmentDisplay() {
		this.segments = null;
		this.segments = new PlayerSlot[5];
		for (int i = 0; i < 5; ++i) {
			this.segments[i] = null;
		}
	}

	public final void updateAll(final SpriteFrame suits, final SpriteFrame redRanks, final SpriteFrame blackRanks) {
		for (int i = 0; i < 5; ++i) {
			this.updateSegment(suits, redRanks, blackRanks, i);
		}
	}

	public final void createSegments() {
		// Cards are built only once, at offsets 64, 68, ... 80 in the loaded buffer; the buffer is
		// released afterwards.
		final SlotHolder holder = ResourceManager.load(1376298);
		final ObjectBuffer buffer = holder.buffer;
		buffer.getValue(124);
		if (this.segments[0] == null) {
			for (int i = 0; i < 5; ++i) {
				this.segments[i] = new PlayerSlot(buffer, 64 + i * 4);
			}
		}
		ResourceManager.release(holder);
	}

	public final void release() {
		for (int i = 0; i < 5; ++i) {
			if (this.segments[i] != null) {
				this.segments[i] = null;
			}
		}
		// After this, every other method throws until the array is set again.
		this.segments = null;
	}

	public final void updateSegment(final SpriteFrame suits, final SpriteFrame redRanks, final SpriteFrame blackRanks, final int index) {
		this.segments[index].setAmounts(suits, redRanks, blackRanks);
	}

	public final void setSegmentValue(final byte index, final byte card) {
		this.segments[index].applyAction(card);
	}

	public final void setMode(final byte mode) {
		// Mode 0 turns all off and mode 2 shows only the first three (the flop). Mode 3 turns on 3
		// and off 4, and mode 4 turns on 4; neither changes the others. Any other mode does nothing.
		switch (mode) {
		case 0: {
			for (int i = 0; i < 5; ++i) {
				this.segments[i].setActive(false);
			}
			break;
		}
		case 2: {
			for (int j = 0; j <= 2; ++j) {
				this.segments[j].setActive(true);
			}
			this.segments[3].setActive(false);
			this.segments[4].setActive(false);
			break;
		}
		case 3: {
			this.segments[3].setActive(true);
			this.segments[4].setActive(false);
			break;
		}
		case 4: {
			this.segments[4].setActive(true);
			break;
		}
		}
	}

	/**
	 * The list needs at least five entries; only entries equal to 1 send that card's face.
	 */
	public final void display(final ByteList list) {
		final TimerWheel wheel = Game.getInstance().getTimers();
		for (int i = 0; i < 5; ++i) {
			if (list.get(i) == 1) {
				wheel.setTarget((byte)8, this.segments[i].getHand());
			}
		}
	}

	public final void restoreState() {
		// All cards go off first, then the first cursor cards get their saved values back; cursor
		// must be at most 5.
		this.setMode((byte)0);
		final ArrayState table = ArrayState.current();
		final byte[] frontBuffer = table.frontBuffer;
		for (int cursor = table.cursor, i = 0; i < cursor; ++i) {
			this.setSegmentValue((byte)i, frontBuffer[i]);
			this.segments[i].setActive(true);
		}
	}
}
