/**
 * Puts text into the row's first card, a TextLayout sized to the row, and wires the row's board
 * and scroll buttons from its first two children. When the text has more lines than fit, the board
 * shrinks to whole lines above the scroll bar and the bar is shown. For example, height 100, line
 * height 12 and bar 16 give a board of 84 for ten lines. Otherwise the bar is hidden, and with
 * fitHeight the row shrinks to the text height.
 */
public final class RowRefresher {
	public static void refreshRow(SelectableCardRow row, CString text) {
		refreshRow(row, text, false);
	}

	public static void refreshRow(SelectableCardRow row, CString text, boolean fitHeight) {
		Panel board = (Panel)row.childAt(0);
		Panel scrollBar = (Panel)row.childAt(1);
		ToggleSprite previousButton = (ToggleSprite)scrollBar.childAt(0);
		ToggleSprite nextButton = (ToggleSprite)scrollBar.childAt(1);
		short width = row.width;
		short height = row.height;
		short fullHeight = height;
		short barHeight = scrollBar.height;
		row.nextButton = nextButton;
		row.previousButton = previousButton;
		row.board = board;
		TextLayout layout = (TextLayout)row.getCard(0);
		layout.setParent(board);
		layout.setSize(width, height);
		layout.setText(text);
		// The line height must be non-zero.
		short lineSize = layout.getLineHeight();
		short lineCount = layout.count;
		// Text taller than the row: show whole lines only and enable the scroll bar.
		if(lineCount > height / lineSize) {
			height = (short)(lineSize * ((height - barHeight) / lineSize));
			scrollBar.setPosition(scrollBar.x, (short)(fullHeight - barHeight));
			scrollBar.setActive(true);
		} else {
			if(fitHeight) {
				height = (short)(lineSize * lineCount);
				scrollBar.setPosition(scrollBar.x, (short)(height - barHeight));
				row.setSize(row.width, height);
			}

			scrollBar.setActive(false);
		}

		board.setSize(width, height);
		row.layoutCards();
	}
}
