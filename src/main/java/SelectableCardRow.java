/**
 * A row of cards scrolled by moving the board panel, with optional forward and backward buttons.
 * With vertical set, the cards are stacked and the scroll axis is y: getScrollPosition,
 * setScrollPosition and moveSelection all use y (the second bound) for vertical rows and x (the
 * first bound) for the others.
 */
public class SelectableCardRow extends Panel {
    public boolean vertical = true;
    public boolean centered = false;
    public int selectedIndex = -1;
    /**
     * Set for menu rows that slide in and out through BoardLayout (timer slot 11).
     */
    public boolean hasTransition;

    /**
     * Reallocates to the new capacity and keeps the first min(max, cardCount) cards. For max 3 and
     * cardCount 5, only cards 0 to 2 are copied.
     */
    public final void setMaxCards(int max) {
        this.maxCards = max;
        Card[] newCards = this.newCardArray();
        int end = this.maxCards < this.cardCount ? this.maxCards : this.cardCount;
        for (int index = 0; index < end; index++) {
            newCards[index] = this.cards[index];
        }
        this.cards = newCards;
        this.cardCount = end;
    }

    public final void setCard(int index, Card card) {
        this.cards[index] = card;
    }

    public final Card getCard(int index) {
        return this.cards[index];
    }

    /**
     * Focuses the card at index, the previous selection losing focus, and scrolls it into view.
     * With notify the focused card also posts -124.
     */
    public final void select(int index, boolean notify) {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.cardCount && this.selectedIndex != index
                && this.cards[this.selectedIndex] instanceof ToggleSprite) {
            ((ToggleSprite) this.cards[this.selectedIndex]).setFocused(false);
        }
        this.selectedIndex = index;
        Card card = this.cards[index];
        if (card instanceof ToggleSprite) {
            ((ToggleSprite) card).setFocus(true, notify);
        }
        this.board.layoutRelativeTo(card, false);
        this.updateState();
    }

    public final short getScrollPosition() {
        return this.vertical ? this.board.offsetY : this.board.offsetX;
    }

    /**
     * previousButton is dereferenced only behind the nextButton check, because load always reads
     * both together. Any non-zero value means focused.
     */
    public final void setButtonsFocused(int focused) {
        if (this.nextButton != null) {
            boolean on = (focused != 0);
            this.nextButton.setFocused(on);
            this.previousButton.setFocused(on);
        }
    }

    /**
     * With no cards the board stays where it is, but the button state is still refreshed.
     */
    public final void layoutCards() {
        if (this.cardCount > 0) {
            Card first = this.firstSelectable();
            Card last = this.lastSelectable();
            Panel group = this.board;
            boolean overflows = this.vertical
                        ? this.getHeightExtent() > group.height
                        : this.getWidthExtent()  > group.width;
            short x = group.offsetX;
            short y = group.offsetY;
            // Centering applies only when the card extent does not exceed the board. For example,
            // a vertical row with board height 100, first.y 10 and last bottom edge 70 gives total
            // 40, so y = -20.
            if (this.centered && !overflows) {
                if (this.vertical) {
                    int total = group.height + first.y - (last.y + last.height);
                    y = (short) (-total / 2);
                } else {
                    int total = group.width + first.x - (last.x + last.width);
                    x = (short) (-total / 2);
                }
            } else {
                if (this.vertical) {
                    y = first.y;
                } else {
                    x = first.x;
                }
            }
            group.scrollTo(x, y);
        }
        this.updateState();
    }

    public final void updateState() {
        this.updateButtons();
        this.updateScrollButtons();
    }

    public final void setScrollPosition(short pos) {
        short x = 0;
        short y = 0;
        if (this.vertical) {
            y = pos;
        } else {
            x = pos;
        }
        this.board.scrollTo(x, y);
    }

    public final Card[] newCardArray() {
        return new Card[this.maxCards];
    }

    /**
     * nextButton is the forward (+1) control and previousButton the backward (-1) one, the same
     * pairing handleEvent uses. Backward is active when the first selectable card sits at a
     * negative offset, and forward when the last one sits at a positive offset.
     */
    public void updateScrollButtons() {
        if (this.nextButton == null) {
            return;
        }
        if (this.cardCount > 0) {
            short[] bounds = ShortPair.newPair();
            this.board.computeOffset(bounds, this.firstSelectable(), false);
            int canGoBack = (this.vertical ? ShortPair.getSecond(bounds) : ShortPair.getFirst(bounds)) >= 0 ? 0 : 1;
            this.previousButton.setActive(canGoBack != 0);
            this.board.computeOffset(bounds, this.lastSelectable(), true);
            int canGoForward = 0;
            if ((this.vertical ? ShortPair.getSecond(bounds) : ShortPair.getFirst(bounds)) > 0) {
                canGoForward = 1;
            }
            this.nextButton.setActive(canGoForward != 0);
        }
    }

    public final void updateButtons() {
        if (this.nextButton == null) {
            return;
        }
        boolean enabled = false;
        if (this.cardCount > 0) {
            short[] bounds = ShortPair.newPair();
            this.board.computeOffset(bounds, this.firstSelectable(), false);
            boolean atStart = ShortPair.getFirst(bounds) == 0
                           && ShortPair.getSecond(bounds) == 0;
            this.board.computeOffset(bounds, this.lastSelectable(), true);
            boolean atEnd = ShortPair.getFirst(bounds) == 0
                         && ShortPair.getSecond(bounds) == 0;
            // Both buttons are disabled when neither end card needs any offset, meaning everything
            // is already in view. They are also disabled when the row is empty.
            enabled = !(atStart && atEnd);
        }
        this.nextButton.setVisible(enabled);
        this.previousButton.setVisible(enabled);
    }

    /**
     * Forward scans from the start for the first selectable card at a positive offset on the
     * scroll axis, or after the selected card. Backward scans from the end for one at a negative
     * offset, or before the selected card. Nothing moves and no command is sent when no such card
     * exists.
     */
    public void moveSelection(int direction, boolean update) {
        int index = -1;
        short[] bounds = ShortPair.newPair();
        Card[] items = this.cards;
        if (direction == 1) {
            for (int i = 0; i < this.cardCount; i++) {
                this.board.computeOffset(bounds, items[i], true);
                boolean foundForward = this.vertical
                                     ? ShortPair.getSecond(bounds) > 0
                                     : ShortPair.getFirst(bounds) > 0;
                if ((foundForward || this.selectedIndex >= 0 && i > this.selectedIndex) && items[i].active) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = this.cardCount - 1; i >= 0; i--) {
                this.board.computeOffset(bounds, items[i], false);
                boolean foundBackward = this.vertical
                                      ? ShortPair.getSecond(bounds) < 0
                                      : ShortPair.getFirst(bounds) < 0;
                if ((foundBackward || i < this.selectedIndex) && items[i].active) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            // Text cards are stepped by their line height along y instead of being scrolled to.
            if (items[index] instanceof TextLayout) {
                TextLayout label = (TextLayout) items[index];
                short offset = (short)(direction * label.getLineHeight());
                this.board.translate((short) 0, offset);
            } else {
                this.select(index, false);
            }
            this.updateScrollButtons();
            postEvent(this, -111, 0);
        }
    }

    /**
     * Any other key goes to the selected card, so OK checks a menu entry.
     */
    public boolean handleKey(int key, int action) {
        return this.selectedIndex >= 0 && this.selectedIndex < this.cardCount
                && this.cards[this.selectedIndex].handleEvent(this.cards[this.selectedIndex], key, action);
    }

    /**
     * Falls back to the first card when none is both active and visible, so the row must
     * hold at least one card.
     */
    public final Card firstSelectable() {
        Card[] items = this.cards;
        for (int i = 0; i < this.cardCount; i++) {
            if (items[i].active && items[i].visible) {
                return items[i];
            }
        }
        return items[0];
    }

    /**
     * Same fallback at the other end. With cardCount 0 this indexes -1, so callers check cardCount
     * first.
     */
    public final Card lastSelectable() {
        Card[] items = this.cards;
        for (int i = this.cardCount - 1; i >= 0; i--) {
            if (items[i].active && items[i].visible) {
                return items[i];
            }
        }
        return this.cards[this.cardCount - 1];
    }

    /**
     * For example, last half-width 5 and width 20 give 25, and subtracting a first half-width of 3
     * gives 22. The result wraps at short range.
     */
    public final short getWidthExtent() {
        Card last = this.lastSelectable();
        short right = (short)(last.x + last.width);
        return (short)(right - this.firstSelectable().x);
    }

    public final short getHeightExtent() {
        Card last = this.lastSelectable();
        short bottom = (short)(last.y + last.height);
        return (short)(bottom - this.firstSelectable().y);
    }

    public void scrollSelection(int direction) {
        this.moveSelection(direction, true);
    }

    public boolean handleEvent(Card source, int cmd, int arg) {
        int dir = 0;

        if (cmd == -114) {
            // Re-layout cards
            this.layoutCards();
            return true;
        }
        if (cmd == -128) {
            // Apply focus state to both navigation buttons
            this.setButtonsFocused(arg);
            // Returns false so the command is not treated as consumed.
            return false;
        }
        if (cmd == -125) {
            // Notify when one of the navigation buttons is the source
            boolean onStart = this.nextButton != null && this.nextButton == source;
            boolean onEnd   = this.previousButton   != null && this.previousButton == source;
            if ((arg == 0 || 3 == arg) && (onStart || onEnd)) {
                postEvent(this, -111, 1);
            }
            return super.handleEvent(source, cmd, arg);
        }
        // Vertical rows map arg 1 (up) to -1 and arg 2 (down) to +1; other rows map 3 (left) to -1
        // and 4 (right) to +1. All three commands update the button checked state, but only -119
        // actually scrolls.
        if (cmd == -121 || cmd == -120 || cmd == -119) {
            if (this.vertical) {
                if (arg == 1) {
                    dir = -1;
                } else if (arg == 2) {
                    dir = 1;
                }
            } else if (arg == 3) {
                dir = -1;
            } else if (arg == 4) {
                dir = 1;
            }
            if (dir == 0) {
                // Not a scroll-direction key — ask subclass to handle
                return this.handleKey(cmd, arg) || super.handleEvent(source, cmd, arg);
            }
            // An empty row still consumes the key.
            if (this.cardCount <= 0) {
                return true;
            }
            if (this.nextButton != null) {
                ToggleSprite btn = (dir == 1 ? this.nextButton : this.previousButton);
                btn.setChecked(-121 != cmd);
            } else if (-121 == cmd) {
                postEvent(this, -111, 1);
            }
            if (cmd == -119) {
                this.scrollSelection(dir);
            }
            return true;
        }
        return super.handleEvent(source, cmd, arg);
    }

    public static SelectableCardRow fromObject(Object obj) {
        return (SelectableCardRow)obj;
    }

    /**
     * Read order is fixed: two buttons, board, the three flags, cardCount, maxCards, then cardCount
     * cards. A cardCount above maxCards would overrun the array.
     */
    public void load(ObjectBuffer buffer) {
        super.load(buffer);
        this.nextButton = ToggleSprite.of(buffer.readValue((byte) 97, true, false));
        this.previousButton   = ToggleSprite.of(buffer.readValue((byte) 97, true, false));
        this.board       = Panel.cast(buffer.readValue((byte) 68, true, false));
        this.vertical  = buffer.readFlag();
        this.centered    = buffer.readFlag();
        this.hasTransition = buffer.readFlag();
        this.cardCount   = buffer.readInt();
        this.maxCards    = buffer.readInt();
        this.cards       = this.newCardArray();
        for (int i = 0; i < this.cardCount; i++) {
            this.cards[i] = Card.cast(buffer.readValue((byte) 67, true, false));
        }
        if (ObjectBuffer.isSupported()) {
            this.layoutCards();
        }
    }

    public ToggleSprite nextButton;
    public ToggleSprite previousButton;
    public Card[] cards;
    public int cardCount;
    public int maxCards;
    public Panel board;
}
