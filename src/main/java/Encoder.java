/**
 * Works in time slices through onNotify: mode 0 fills holdingValues, mode 1 counts the wins, ties
 * and losses of the seat's hand against every holding, mode 2 is idle. Each seat is visited once
 * per pass, for passes 0 to 2 (flop, turn, river).
 */
public final class Encoder extends EventHandler
{
	public short firstSeat;
	public short pos;
	public ElementList table;
	public ByteList deck;
	public ByteList opponentDeck;
	public ContextModel evaluator;
	public byte[] board;
	public byte[] fullBoard;
	public int boardLength;
	public int handValue;
	public int wins;
	public int ties;
	public int losses;
	public short seat;
	public int limit = 100;
	/**
	 * Symmetric, indexed by ByteUtils.cardIndex of each card; both orders are always written.
	 */
	public int[][] holdingValues = new int[52][52];
	public byte mode;
	public byte pass;
	public byte bestType;

	public Encoder()
	{
		this.fullBoard = null;
		this.board = null;
		this.seat = -1;
		this.firstSeat = -1;
		// Idle until setData starts a run.
		this.mode = 2;
		this.pass = -1;
		this.bestType = 0;
		this.table = new ElementList();
		this.deck = new ByteList();
		this.opponentDeck = new ByteList();
		this.evaluator = new ContextModel();
		this.board = new byte[5];
		this.fullBoard = new byte[5];
		ByteUtils.fillBytes(this.board, 5);
		ByteUtils.fillBytes(this.fullBoard, 5);
	}

	/**
	 * Orders the pair so high never compares below low, then maps both groups to a tier from 0 to
	 * 16. Tiers are tested in order and the first match wins: suited 12 and 11 is tier 1, not 3.
	 * Anything unmatched is 16.
	 */
	public static byte classifyPair(byte[] pair)
	{
		byte high = pair[0];
		byte low = pair[1];
		if (ByteUtils.compare(high, low) < 0)
		{
			final byte swap = high;
			high = low;
			low = swap;
		}

		final byte hi = Rank.of(high);
		final byte lo = Rank.of(low);
		// Equal suits count as suited.
		final boolean suited = BitPacking.suitOf(high) == BitPacking.suitOf(low);
		return (byte)((hi == 12 && lo == 12) || (hi == 11 && lo == 11) ? 0 :
			((hi == 10 && lo == 10) || (hi == 9 && lo == 9) || (hi == 12 && lo == 11 && suited) ? 1 :
				((hi == 8 && lo == 8) || (hi == 12 && lo == 10 && suited) ? 2 :
					((hi == 12 && lo == 9 && suited) || (hi == 11 && lo == 10 && suited) || (hi == 12 && lo == 11) ? 3 :
						((hi == 7 && lo == 7) || (hi == 9 && lo == 8 && suited) || (hi == 10 && lo == 9 && suited) ? 4 :
							((hi == 11 && lo == 9 && suited) || (hi == 12 && lo == 8 && suited) || (hi == 12 && lo == 10) ? 5 :
								((hi == 8 && lo == 7 && suited) || (hi == 11 && lo == 10) || (hi == 6 && lo == 6) || (hi == 10 && lo == 8 && suited) ? 6 :
									((hi == 7 && lo == 6 && suited) || (hi == 9 && lo == 7 && suited) || (hi == 12 && lo == 9) || (hi == 11 && lo == 8 && suited) ? 7 :
										((hi == 5 && lo == 5) || (hi == 6 && lo == 5 && suited) || (hi == 10 && lo == 7 && suited) || (hi == 8 && lo == 6 && suited) || (hi == 11 && lo == 9) ? 8 :
											((hi == 10 && lo == 9) || (hi == 9 && lo == 8) || (hi == 5 && lo == 4 && suited) || (hi == 7 && lo == 5 && suited) || (hi == 12 && suited) || (hi == 4 && lo == 3 && suited) ? 9 :
												((hi == 4 && lo == 4) || (hi == 12 && lo == 8) || (hi == 3 && lo == 3) || (hi == 6 && lo == 4 && suited) || (hi == 11 && lo == 8) ? 10 :
													((hi == 10 && lo == 8) || (hi == 3 && lo == 2 && suited) || (hi == 11 && lo == 7 && suited) || (hi == 9 && lo == 6 && suited) || (hi == 5 && lo == 3 && suited) ? 11 :
														((hi == 2 && lo == 2) || (hi == 9 && lo == 7) || (hi == 4 && lo == 2 && suited) || (hi == 8 && lo == 7) || (hi == 3 && lo == 1 && suited) || (hi == 1 && lo == 1) ? 12 :
															((hi == 7 && lo == 6) || (hi == 2 && lo == 1 && suited) || (hi == 0 && lo == 0) || (hi == 11 && suited) || (hi == 8 && lo == 5 && suited) || (hi == 10 && lo == 6 && suited) ? 13 :
																((hi == 6 && lo == 5) || (hi == 12 && lo == 7) || (hi == 10 && lo == 7) || (hi == 5 && lo == 4) || (hi == 2 && lo == 0 && suited) || (hi == 1 && lo == 0 && suited) || (hi == 7 && lo == 4 && suited) ? 14 :
																	((hi == 6 && lo == 3 && suited) || (hi == 9 && lo == 6) || (hi == 9 && lo == 5 && suited) || (hi == 4 && lo == 3) || (hi == 3 && lo == 2) || (hi == 5 && lo == 2 && suited) || (hi == 11 && lo == 7) || (hi == 8 && lo == 6) ? 15 : 16))))))))))))))));
	}

	public final void stop()
	{
		this.table.clear();
		this.unregister();
	}

	private void initPass()
	{
		// Rebuilds deck as the full deck minus the first pass + 3 board cards: 3 on pass 0, 4 on
		// pass 1, 5 on pass 2. pass must stay within 0 to 2, since fullBoard holds 5 cards.
		final CardDeck fullDeck = new CardDeck();
		this.deck.copyFrom(fullDeck.cards);
		ByteUtils.fillBytes(this.board, 5);
		this.boardLength = 0;

		for (int i = 0; i < this.pass + 3; ++i)
		{
			final byte card = this.fullBoard[i];
			this.deck.removeValue(card);
			this.board[this.boardLength++] = card;
		}

		this.pos = 0;
		this.evaluator.reset();
		this.evaluator.load(this.board, this.boardLength);
		this.mode = 0;
	}

	private void prepareSeat()
	{
		// The seat's two cards are removed from opponentDeck so no compared pair shares a card
		// with it; handValue is its hand on the known board.
		final Item item = this.table.get(this.seat);
		final byte[] cards = item.holeCards;
		this.opponentDeck.copyFrom(this.deck);
		this.opponentDeck.removeValue(cards[0]);
		this.opponentDeck.removeValue(cards[1]);
		this.evaluator.reset();
		this.evaluator.load(this.board, this.boardLength);
		this.handValue = this.evaluator.bestHand(item.holeCards);
		this.wins = 0;
		this.ties = 0;
		this.losses = 0;
		this.pos = 0;
	}

	public final void onNotify(int time, int delta)
	{
		final int startTime = (int)App.now();
		switch (this.mode)
		{
			case 0:
			{
				final byte[] pair = new byte[2];

				for (int index = this.pos; index < this.deck.size; ++index)
				{
					final byte card = this.deck.get(index);
					pair[0] = card;

					for (int other = index + 1; other < this.deck.size; ++other)
					{
						final byte otherCard = this.deck.get(other);
						pair[1] = otherCard;
						final int code = this.evaluator.bestHand(pair);
						short row = ByteUtils.cardIndex(card);
						short col = ByteUtils.cardIndex(otherCard);
						this.holdingValues[row][col] = code;
						this.holdingValues[col][row] = code;
						// Only the last pass tracks the largest hand type.
						if (this.pass == 2)
						{
							final byte type = NibblePacker.handType(code);
							if (type > this.bestType)
							{
								this.bestType = type;
							}
						}
					}

					// give up after the time budget and resume from the next index on the following call
					if (((int)App.now() - startTime > this.limit) && (this.limit != 0))
					{
						this.pos = (short)(index + 1);
						return;
					}
				}

				this.prepareSeat();
				this.mode = 1;
				return;
			}

			case 1:
				// Inactive seats are skipped without counting.
				if (!this.table.get(this.seat).active)
				{
					this.advance();
					return;
				}

				for (int index = this.pos; index < this.opponentDeck.size; ++index)
				{
					final byte card = this.opponentDeck.get(index);

					for (int other = index + 1; other < this.opponentDeck.size; ++other)
					{
						final byte otherCard = this.opponentDeck.get(other);
						short row = ByteUtils.cardIndex(card);
						short col = ByteUtils.cardIndex(otherCard);
						// Positive results count as wins, negative as losses, zero as ties.
						short result = NibblePacker.compareHands(this.handValue, this.holdingValues[row][col]);
						if (result > 0)
						{
							this.wins++;
						}
						else if (result < 0)
						{
							this.losses++;
						}
						else
						{
							this.ties++;
						}
					}

					// Same time budget as mode 0; a limit of 0 disables it.
					if (((int)App.now() - startTime > this.limit) && (this.limit != 0))
					{
						this.pos = (short)(index + 1);
						return;
					}
				}

				this.writeStrength();
				this.advance();
				return;
			case 2:
				return;
			default:
				return;
		}
	}

	private void writeStrength()
	{
		// Writes a value built from the three counters, then the draw weight on passes 0 and 1 or
		// a fixed value on pass 2, and finishes this seat's pass.
		final SaveTask task = this.table.get(this.seat);
		final int gain = FixedMath.withBits(this.wins, 8);
		int match = FixedMath.blend(FixedMath.withBits(this.ties, 8), gain);
		final int gainAgain = FixedMath.withBits(this.wins, 8);
		int nonMatch = FixedMath.blend(FixedMath.withBits(this.losses, 8), gainAgain);
		task.setStrength(FixedMath.scaleUp(FixedMath.blend(FixedMath.withBits(this.ties, 8), nonMatch), 8, match), this.pass);
		if (this.pass < 2)
		{
			this.writeDrawWeight();
		}
		else
		{
			task.setDrawWeight(FixedMath.withBits(-1, 8), this.pass);
		}

		task.markEvaluated(this.pass);
	}

	private void advance()
	{
		// seat wraps around the table; reaching firstSeat again means every seat was visited this
		// pass. An empty table divides by zero here.
		this.seat = (short)((this.seat + 1) % this.table.size());
		if (this.seat == this.firstSeat)
		{
			if (this.pass < 2)
			{
				++this.pass;
				this.initPass();
			}
			else
			{
				// After pass 2, seat becomes -1 and the encoder goes idle.
				this.seat = -1;
				this.mode = 2;
			}
		}
		else
		{
			this.prepareSeat();
			this.mode = 1;
		}
	}

	private void writeDrawWeight()
	{
		final SaveTask task = this.table.get(this.seat);
		final byte[] cards = task.holeCards;

		// Weight depends on the draw type and the pass; pass 0 always starts from the larger base.
		final byte drawType = ContextModel.drawType(cards[0], cards[1], this.board, false, this.boardLength);
		int weight = FixedMath.zero();
		int count;
		switch (drawType)
		{
			case 0:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(19, 8);
				}
				else
				{
					weight = FixedMath.withBits(10, 8);
				}
				break;
			case 1:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(14, 8);
				}
				else
				{
					weight = FixedMath.withBits(5, 8);
				}
				break;
			case 2:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(48, 8);
				}
				else
				{
					weight = FixedMath.withBits(30, 8);
				}

				if (ContextModel.isPaired(this.board, this.boardLength))
				{
					weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
				}
				break;
			case 3:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(44, 8);
				}
				else
				{
					weight = FixedMath.withBits(25, 8);
				}

				if (ContextModel.isPaired(this.board, this.boardLength))
				{
					weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
				}
				break;
			case 4:
				// On pass 0 only a count of exactly 3 changes the weight; later passes take off 10
				// for a count of 4 and 5 for 3.
				count = ContextModel.mostOfOneSuit(this.board, this.boardLength);
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(45, 8);
					if (count != 3)
					{
						break;
					}

					weight = FixedMath.subtract(FixedMath.withBits(10, 8), weight);
				}
				else
				{
					weight = FixedMath.withBits(25, 8);
					if (count == 4)
					{
						weight = FixedMath.subtract(FixedMath.withBits(10, 8), weight);
					}
					else if (count == 3)
					{
						weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
					}
				}
				break;
			case 5:
				count = ContextModel.mostOfOneSuit(this.board, this.boardLength);
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(38, 8);
					if (count != 3)
					{
						break;
					}

					weight = FixedMath.subtract(FixedMath.withBits(8, 8), weight);
				}
				else
				{
					weight = FixedMath.withBits(22, 8);
					if (count >= 3)
					{
						weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
					}
				}
				break;
			case 6:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(32, 8);
				}
				else
				{
					weight = FixedMath.withBits(20, 8);
				}

				if (ContextModel.mostOfOneSuit(this.board, this.boardLength) >= 3)
				{
					weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
				}
				break;
			case 7:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(26, 8);
				}
				else
				{
					weight = FixedMath.withBits(15, 8);
				}

				if (ContextModel.mostOfOneSuit(this.board, this.boardLength) >= 3)
				{
					weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
				}
				break;
			case 8:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(65, 8);
				}
				else
				{
					weight = FixedMath.withBits(42, 8);
				}

				if (ContextModel.isPaired(this.board, this.boardLength))
				{
					weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
				}
				break;
			case 9:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(58, 8);
				}
				else
				{
					weight = FixedMath.withBits(36, 8);
				}
				break;
			case 10:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(56, 8);
				}
				else
				{
					weight = FixedMath.withBits(36, 8);
				}
				break;
			case 11:
				if (this.pass == 0)
				{
					weight = FixedMath.withBits(50, 8);
				}
				else
				{
					weight = FixedMath.withBits(31, 8);
				}
				break;
			// Draw types outside 0 to 11 keep FixedMath.zero().
			default:
				break;
		}

		// Draw types 2 and up lose 5 again here, on top of anything taken off inside their case.
		if (drawType >= 2)
		{
			weight = FixedMath.subtract(FixedMath.withBits(5, 8), weight);
		}

		// A draw type of -1 skips the clamp.
		if (drawType != -1)
		{
			weight = FixedMath.clampWeight(100, weight);
		}

		task.setDrawWeight(weight, this.pass);
	}

	public static int codeLength(byte length)
	{
		final int value = FixedMath.withBits(length, 8);
		return FixedMath.subtract(FixedMath.scaleUp(FixedMath.withBits(18 - 1, 8), 8, value), FixedMath.withBits(1, 8));
	}

	public final void setTable(ElementList list)
	{
		this.table.copyFrom(list);
	}

	public final void setData(byte[] cards, int start)
	{
		for (int i = 0; i < this.table.size(); ++i)
		{
			final SaveTask task = this.table.get(i);
			// Seats with mode 0 are inactive and skipped in mode 1.
			task.active = task.mode != 0;
			task.setEvaluated((byte)0, false);
			task.setEvaluated((byte)1, false);
			task.setEvaluated((byte)2, false);
		}

		// cards must hold at least 5 values, and the table must not be empty.
		ByteUtils.copyBytes(cards, this.fullBoard, 5);
		// The run starts at start, and each pass ends when seat wraps back to it.
		this.firstSeat = (short)start;
		this.seat = this.firstSeat;
		this.pass = 0;
		this.bestType = 0;
		this.initPass();
	}
}
