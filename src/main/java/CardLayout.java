/**
 * Lays out a SelectableCardRow. Child 0 becomes a viewport one card wide, centred across the row,
 * and child 1 a full-size frame whose first two children are arrows placed just left and right of
 * the viewport. The cards are moved into the viewport side by side, then the row lays out its
 * cards and selects the given index.
 */
public final class CardLayout {
	public static void arrangeCards(final SelectableCardRow group, final int selectedIndex) {
		final Panel viewport = (Panel)group.childAt(0);
		final Panel frame = (Panel)group.childAt(1);
		final Card firstCard = group.getCard(0);
		final ToggleSprite leftArrow = (ToggleSprite)frame.childAt(0);
		final ToggleSprite rightArrow = (ToggleSprite)frame.childAt(1);
		final short width = group.width;
		final short height = group.height;
		final short cardWidth = firstCard.width;
		final short cardHeight = firstCard.height;
		final short y = firstCard.y;
		// Centres the arrows vertically on the first card.
		final int arrowY = y + (cardHeight - leftArrow.height) / 2;
		// Example: row width 240 and card width 100 put the viewport at x 70, the left arrow
		// ending at 70 and the right arrow starting at 170.
		final int viewportX = (width - cardWidth) / 2;
		viewport.setPosition((short)viewportX, (short)0);
		viewport.setSize(cardWidth, cardHeight);
		group.nextButton = rightArrow;
		group.previousButton = leftArrow;
		group.board = viewport;
		frame.setSize(width, height);
		frame.setPosition((short)0, (short)0);
		leftArrow.setPosition((short)(viewportX - leftArrow.width), (short)arrowY);
		rightArrow.setPosition((short)(viewportX + cardWidth), (short)arrowY);
		int offsetX = 0;
		final int count = group.cardCount;
		for (int i = 0; i < count; ++i) {
			final ToggleSprite item = (ToggleSprite)group.getCard(i);
			item.setParent(viewport);
			item.setPosition((short)offsetX, (short)y);
			offsetX += cardWidth;
			// Only a TextLayout first child is centred vertically in its card; its x is kept.
			if (item.childAt(0) instanceof TextLayout) {
				final Card label = item.childAt(0);
				label.setPosition(label.x, (short)((cardHeight - label.height) / 2));
			}
		}
		// Runs after all positions and the button and board fields above are set.
		group.layoutCards();
		group.select(selectedIndex, false);
	}
}
