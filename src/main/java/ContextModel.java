/**
 * Hold'em hand evaluator. load() takes the board (places below 0 are empty and skipped), bestHand()
 * adds two hole cards and returns the best five-card hand of them in NibblePacker form: the low
 * nibble is the type (0 high card, 1 pair, 2 two pair, 3 trips, 4 straight, 5 flush, 6 full house,
 * 7 quads, 8 straight flush, 9 royal flush), and nibbles 0 upward hold the ranks compareHands reads
 * for that type, highest first. result then flags every card (board first, then the two hole
 * cards) with 1 when it is one of those five.
 */
public final class ContextModel {
    public ByteList result;
    public byte[] cards;
    public int length;

    public ContextModel() {
        this.result = new ByteList();
        this.cards = new byte[7];
        this.length = 0;
    }

    public final void reset() {
        this.length = 0;
    }

    public final void load(byte[] board, int count) {
        for (int i = 0; i < count; i++) {
            this.cards[this.length++] = board[i];
        }
    }

    public final int bestHand(byte[] hole) {
        this.cards[this.length] = hole[0];
        this.cards[this.length + 1] = hole[1];
        return evaluate(this.cards, this.length + 2, this.result);
    }

    /**
     * Draw type of two hole cards on a board of 3 or 4 cards, for Encoder's draw weights: 8 flush
     * draw and open-ended straight draw, 2 flush draw and gutshot, 9 flush draw and two overcards,
     * 11 flush draw and one overcard, 3 flush draw, 10 open-ended and two overcards, 4 open-ended
     * and one overcard, 6 open-ended, 5 gutshot and overcards, 7 gutshot, 0 two overcards, 1 one
     * overcard, -1 none or a straight or flush already made. A draw must use a hole card; with
     * both set it must use both of them.
     */
    public static byte drawType(byte first, byte second, byte[] board, boolean both, int count) {
        int boardMask = 0;
        int high = -1;
        int[] suits = new int[4];
        for (int i = 0; i < count; i++) {
            int rank = Rank.of(board[i]);
            boardMask |= 1 << rank;
            suits[BitPacking.suitOf(board[i])]++;
            if (rank > high) {
                high = rank;
            }
        }
        int firstRank = Rank.of(first);
        int secondRank = Rank.of(second);
        int firstSuit = BitPacking.suitOf(first);
        int secondSuit = BitPacking.suitOf(second);
        int allMask = boardMask | 1 << firstRank | 1 << secondRank;
        suits[firstSuit]++;
        suits[secondSuit]++;
        boolean flushDraw = false;
        for (int s = 0; s < 4; s++) {
            if (suits[s] >= 5) {
                return -1;
            }
            if (suits[s] == 4 && (both ? firstSuit == s && secondSuit == s : firstSuit == s || secondSuit == s)) {
                flushDraw = true;
            }
        }
        if (straightTop(allMask) >= 0) {
            return -1;
        }
        // Outs counted by rank: two ranks complete an open-ended (or double gutshot) draw, one a
        // gutshot.
        int outs = 0;
        for (int r = 0; r < 13; r++) {
            int bit = 1 << r;
            if ((allMask & bit) != 0 || straightTop(allMask | bit) < 0) {
                continue;
            }
            if (both ? straightTop(boardMask | bit | 1 << firstRank) < 0 && straightTop(boardMask | bit | 1 << secondRank) < 0
                    : straightTop(boardMask | bit) < 0) {
                outs++;
            }
        }
        int over = 0;
        if (firstRank != secondRank) {
            if (firstRank > high) {
                over++;
            }
            if (secondRank > high) {
                over++;
            }
        }
        if (flushDraw) {
            if (outs >= 2) {
                return 8;
            }
            if (outs == 1) {
                return 2;
            }
            return over == 2 ? (byte) 9 : over == 1 ? (byte) 11 : 3;
        }
        if (outs >= 2) {
            return over == 2 ? (byte) 10 : over == 1 ? (byte) 4 : 6;
        }
        if (outs == 1) {
            return over > 0 ? (byte) 5 : 7;
        }
        return over == 2 ? (byte) 0 : over == 1 ? (byte) 1 : -1;
    }

    /**
     * True when two board cards share a rank (a paired board).
     */
    public static boolean isPaired(byte[] board, int count) {
        int mask = 0;
        for (int i = 0; i < count; i++) {
            int bit = 1 << Rank.of(board[i]);
            if ((mask & bit) != 0) {
                return true;
            }
            mask |= bit;
        }
        return false;
    }

    /**
     * The largest number of board cards of one suit.
     */
    public static int mostOfOneSuit(byte[] board, int count) {
        int[] suits = new int[4];
        int most = 0;
        for (int i = 0; i < count; i++) {
            int n = ++suits[BitPacking.suitOf(board[i])];
            if (n > most) {
                most = n;
            }
        }
        return most;
    }

    /**
     * Top rank of the highest straight in a 13-bit rank mask, 3 for the wheel (ace to five), or
     * -1.
     */
    private static int straightTop(int mask) {
        for (int top = 12; top >= 4; top--) {
            if ((mask >> (top - 4) & 31) == 31) {
                return top;
            }
        }
        if ((mask & 15) == 15 && (mask & 1 << 12) != 0) {
            return 3;
        }
        return -1;
    }

    private static int evaluate(byte[] hand, int count, ByteList used) {
        int[] ranks = new int[13];
        int[] suitMasks = new int[4];
        int[] suitCounts = new int[4];
        int mask = 0;
        used.setSize(count);
        for (int i = 0; i < count; i++) {
            used.set((byte) 0, i);
            if (hand[i] < 0) {
                continue;
            }
            int rank = Rank.of(hand[i]);
            int suit = BitPacking.suitOf(hand[i]);
            ranks[rank]++;
            suitMasks[suit] |= 1 << rank;
            suitCounts[suit]++;
            mask |= 1 << rank;
        }
        int flushSuit = -1;
        for (int s = 0; s < 4; s++) {
            if (suitCounts[s] >= 5) {
                flushSuit = s;
            }
        }
        byte[] picked = new byte[5];
        int n = 0;
        int type;
        int top = flushSuit >= 0 ? straightTop(suitMasks[flushSuit]) : -1;
        if (top >= 0) {
            type = top == 12 ? 9 : 8;
            picked[n++] = (byte) top;
            markStraight(hand, count, used, top, flushSuit);
        } else if (highest(ranks, 4, -1, -1) >= 0) {
            type = 7;
            picked[n++] = (byte) highest(ranks, 4, -1, -1);
            picked[n++] = (byte) highest(ranks, 1, picked[0], -1);
        } else if (highest(ranks, 3, -1, -1) >= 0 && highest(ranks, 2, highest(ranks, 3, -1, -1), -1) >= 0) {
            type = 6;
            picked[n++] = (byte) highest(ranks, 3, -1, -1);
            picked[n++] = (byte) highest(ranks, 2, picked[0], -1);
        } else if (flushSuit >= 0) {
            type = 5;
            for (int r = 12; r >= 0 && n < 5; r--) {
                if ((suitMasks[flushSuit] & 1 << r) != 0) {
                    picked[n++] = (byte) r;
                    mark(hand, count, used, r, flushSuit, 1);
                }
            }
        } else if ((top = straightTop(mask)) >= 0) {
            type = 4;
            picked[n++] = (byte) top;
            markStraight(hand, count, used, top, -1);
        } else if (highest(ranks, 3, -1, -1) >= 0) {
            type = 3;
            picked[n++] = (byte) highest(ranks, 3, -1, -1);
            picked[n++] = (byte) highest(ranks, 1, picked[0], -1);
            picked[n++] = (byte) highest(ranks, 1, picked[0], picked[1]);
        } else if (highest(ranks, 2, -1, -1) >= 0 && highest(ranks, 2, highest(ranks, 2, -1, -1), -1) >= 0) {
            type = 2;
            picked[n++] = (byte) highest(ranks, 2, -1, -1);
            picked[n++] = (byte) highest(ranks, 2, picked[0], -1);
            picked[n++] = (byte) highest(ranks, 1, picked[0], picked[1]);
        } else if (highest(ranks, 2, -1, -1) >= 0) {
            type = 1;
            picked[n++] = (byte) highest(ranks, 2, -1, -1);
            for (int r = 12; r >= 0 && n < 4; r--) {
                if (ranks[r] > 0 && r != picked[0]) {
                    picked[n++] = (byte) r;
                }
            }
        } else {
            type = 0;
            for (int r = 12; r >= 0 && n < 5; r--) {
                if (ranks[r] > 0) {
                    picked[n++] = (byte) r;
                }
            }
        }
        // Straights and flushes are marked above; the other types take their cards by rank, as
        // many of each as the type uses (all four of quads, three then two of a full house...).
        if (type != 9 && type != 8 && type != 5 && type != 4) {
            for (int i = 0; i < n; i++) {
                int take = 1;
                if (i == 0) {
                    take = type == 7 ? 4 : type == 6 || type == 3 ? 3 : type == 2 || type == 1 ? 2 : 1;
                } else if (i == 1 && (type == 6 || type == 2)) {
                    take = 2;
                }
                if (picked[i] >= 0) {
                    mark(hand, count, used, picked[i], -1, take);
                }
            }
        }
        int value = type;
        for (int i = 0; i < n; i++) {
            if (picked[i] >= 0) {
                value = NibblePacker.packNibble(picked[i], i, value);
            }
        }
        return value;
    }

    /**
     * Highest rank held at least times, other than skip and skipToo; -1 if none.
     */
    private static int highest(int[] ranks, int times, int skip, int skipToo) {
        for (int r = 12; r >= 0; r--) {
            if (ranks[r] >= times && r != skip && r != skipToo) {
                return r;
            }
        }
        return -1;
    }

    private static void markStraight(byte[] hand, int count, ByteList used, int top, int suit) {
        for (int i = 0; i < 5; i++) {
            int rank = top - i;
            mark(hand, count, used, rank < 0 ? 12 : rank, suit, 1);
        }
    }

    /**
     * Flags up to take unflagged cards of the rank (and of the suit unless it is -1).
     */
    private static void mark(byte[] hand, int count, ByteList used, int rank, int suit, int take) {
        for (int i = 0; i < count && take > 0; i++) {
            if (hand[i] >= 0 && used.get(i) == 0 && Rank.of(hand[i]) == rank
                    && (suit < 0 || BitPacking.suitOf(hand[i]) == suit)) {
                used.set((byte) 1, i);
                take--;
            }
        }
    }
}
