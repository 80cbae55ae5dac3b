public final class TableSeatView extends Panel {
	public SlotHolder resources;
	public TextLayout leftView;
	public TextLayout rightView;

	/**
	 * Builds two non-breaking text views of the same size. The first string goes to rightView with
	 * template 0, and the second to leftView with template 1. Call acquireResources first, because
	 * both templates are read from resources.
	 */
	public final void addViews(final CString first, final CString second, final short x, final short y, final boolean useLayoutFont) {
		final SlotHolder holder = ResourceManager.load(2949210);
		final ObjectBuffer buffer = holder.owner;
		final StateHolder2 secondFont = StateHolder2.cast(buffer.getValue(3));
		final StateHolder2 firstFont = StateHolder2.cast(buffer.getValue(1));
		final TextLayout firstTemplate = TextLayout.from(this.resources.owner.getValue(0));
		rightView = new TextLayout();
		rightView.setBreakable(false);
		// With useLayoutFont each view takes its template's font; otherwise it takes a font from
		// the temporarily loaded holder.
		if (useLayoutFont) {
			rightView.setFont(firstTemplate.font);
		} else {
			rightView.setFont(firstFont);
		}
		rightView.setSize(x, y);
		rightView.setMode(firstTemplate.mode);
		final CString firstText = new CString(first);
		rightView.setText(firstText);
		rightView.setParent(this);
		final TextLayout secondTemplate = TextLayout.from(this.resources.owner.getValue(1));
		leftView = new TextLayout();
		leftView.setBreakable(false);
		if (useLayoutFont) {
			leftView.setFont(secondTemplate.font);
		} else {
			leftView.setFont(secondFont);
		}
		leftView.setSize(x, y);
		leftView.setMode(secondTemplate.mode);
		final CString secondText = new CString(second);
		leftView.setText(secondText);
		leftView.setParent(this);
		this.setSize(x, y);
		// The holder is released only after both fonts have been taken from it.
		ResourceManager.release(holder);
	}

	public final void acquireResources() {
		resources = ResourceManager.load(1441836);
	}

	public final void releaseViews() {
		// Each view is detached from this panel before its field is dropped.
		if (rightView != null) {
			rightView.setParent((Panel)null);
			rightView = null;
		}
		if (leftView != null) {
			leftView.setParent((Panel)null);
			leftView = null;
		}
		if (resources != null) {
			ResourceManager.release(resources);
		}
	}
}
