/**
 * Stacks the container's cards down its board, cardHeight plus spacing apart, using the first
 * card's height for every card. When the total count * cardHeight + (count - 1) * spacing exceeds
 * the container height, only the cards that fit above the scroll bar count as visible. The board
 * shrinks to those cards and the bar moves to the bottom. For example, five cards of 20 with
 * spacing 4, height 100 and bar 10 give 116, so visible is 90 / 24 = 3 and the board is 72. A
 * selection other than -1 is selected afterwards.
 */
public final class SpacedRowLayout {
	public static int layoutRow(SelectableCardRow container, int spacing) {
		return layoutRow(container, spacing, -1);
	}

	// Stacks the cards with the given spacing and returns how many fit.
	public static int layoutRow(SelectableCardRow container, int spacing, int selection) {
		int visible = container.cardCount;
		Panel board = (Panel)container.childAt(0);
		Panel scrollBar = (Panel)container.childAt(1);
		ToggleSprite previousButton = (ToggleSprite)scrollBar.childAt(0);
		ToggleSprite nextButton = (ToggleSprite)scrollBar.childAt(1);
		short width = container.width;
		short height = container.height;
		short fullHeight = height;
		short barHeight = scrollBar.height;
		container.nextButton = nextButton;
		container.previousButton = previousButton;
		container.board = board;
		int count = container.cardCount;
		short cardHeight = container.getCard(0).height;
		int totalHeight = count * cardHeight + (count - 1) * spacing;
		if(totalHeight > height) {
			visible = (height - barHeight) / (cardHeight + spacing);
			height = (short)(visible * (cardHeight + spacing));
			scrollBar.setPosition(scrollBar.x, (short)(fullHeight - barHeight));
		}

		board.setSize(width, height);
		int offset = 0;

		for(int index = 0; index < count; ++index) {
			Card card = container.getCard(index);
			card.setPosition((short)0, (short)offset);
			card.setParent(board);
			offset += cardHeight + spacing;
		}

		container.layoutCards();
		if(selection != -1) {
			container.select(selection, false);
		}

		return visible;
	}
}
