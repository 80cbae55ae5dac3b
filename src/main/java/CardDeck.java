/**
 * Holds a 52-card deck as packed bytes and deals them in order through nextIndex. shuffle reorders
 * the list in place and does not reset nextIndex.
 */
public final class CardDeck {
	public ByteList cards;
	public int nextIndex;

	public CardDeck() {
		this.cards = new ByteList();
		this.initDeck();
	}

	public final byte drawCard() {
		// Returns the card at nextIndex and advances it; only initDeck sets it back to 0.
		return this.cards.get(this.nextIndex++);
	}

	private void initDeck() {
		this.nextIndex = 0;
		this.cards.clear();
		this.cards.setSize(52);
		for (int i = 0; i < 13; ++i) {
			for (int j = 0; j < 4; ++j) {
				// Entry i * 4 + j packs (j, i); for example i 2 and j 3 go to index 11.
				this.cards.set(BitPacking.pack((byte)j, (byte)i), i * 4 + j);
			}
		}
	}

	public final void shuffle() {
		for (int i = 0; i < 52; ++i) {
			final int swapIndex = i + SinTable.randomShort((short)0, (short)(52 - i - 1));
			final byte card = this.cards.get(i);
			this.cards.set(this.cards.get(swapIndex), i);
			this.cards.set(card, swapIndex);
		}
	}
}
