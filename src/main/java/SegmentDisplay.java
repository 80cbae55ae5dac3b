public final class SegmentDisplay {
	public PlayerSlot[] cards;

	public SegmentDisplay() {
		this.cards = null;
		this.cards = new PlayerSlot[5];
		for (int i = 0; i < 5; ++i) {
			this.cards[i] = null;
		}
	}

	public final void setFrames(final SpriteFrame suits, final SpriteFrame redRanks, final SpriteFrame blackRanks) {
		for (int i = 0; i < 5; ++i) {
			this.setCardFrames(suits, redRanks, blackRanks, i);
		}
	}

	public final void createCards() {
		// Cards are built only once, at offsets 64, 68, ... 80 in the loaded buffer; the buffer is
		// released afterwards.
		final SlotHolder holder = ResourceManager.load(1376298);
		final ObjectBuffer buffer = holder.buffer;
		buffer.getValue(124);
		if (this.cards[0] == null) {
			for (int i = 0; i < 5; ++i) {
				this.cards[i] = new PlayerSlot(buffer, 64 + i * 4);
			}
		}
		ResourceManager.release(holder);
	}

	public final void release() {
		for (int i = 0; i < 5; ++i) {
			if (this.cards[i] != null) {
				this.cards[i] = null;
			}
		}
		// After this, every other method throws until the array is set again.
		this.cards = null;
	}

	public final void setCardFrames(final SpriteFrame suits, final SpriteFrame redRanks, final SpriteFrame blackRanks, final int index) {
		this.cards[index].setFrames(suits, redRanks, blackRanks);
	}

	public final void setCard(final byte index, final byte card) {
		this.cards[index].setCard(card);
	}

	public final void setMode(final byte mode) {
		// Mode 0 turns all off and mode 2 shows only the first three (the flop). Mode 3 turns on 3
		// and off 4, and mode 4 turns on 4; neither changes the others. Any other mode does nothing.
		switch (mode) {
		case 0: {
			for (int i = 0; i < 5; ++i) {
				this.cards[i].setActive(false);
			}
			break;
		}
		case 2: {
			for (int j = 0; j <= 2; ++j) {
				this.cards[j].setActive(true);
			}
			this.cards[3].setActive(false);
			this.cards[4].setActive(false);
			break;
		}
		case 3: {
			this.cards[3].setActive(true);
			this.cards[4].setActive(false);
			break;
		}
		case 4: {
			this.cards[4].setActive(true);
			break;
		}
		}
	}

	/**
	 * The list needs at least five entries; only entries equal to 1 send that card's face.
	 */
	public final void flashCards(final ByteList list) {
		final TimerWheel wheel = Game.getInstance().getTimers();
		for (int i = 0; i < 5; ++i) {
			if (list.get(i) == 1) {
				wheel.setTarget((byte)8, this.cards[i].getFace());
			}
		}
	}

	public final void restoreState() {
		// All cards go off first, then the first cursor cards get their saved values back; cursor
		// must be at most 5.
		this.setMode((byte)0);
		final ArrayState table = ArrayState.current();
		final byte[] frontBuffer = table.board;
		for (int cursor = table.cursor, i = 0; i < cursor; ++i) {
			this.setCard((byte)i, frontBuffer[i]);
			this.cards[i].setActive(true);
		}
	}
}
