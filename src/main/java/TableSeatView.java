public final class TableSeatView extends Panel {
	public SlotHolder resources;
	public TextLayout leftView;
	public TextLayout rightView;

	/**
	 * Builds two non-breaking text views of the same size. The title goes to titleView with
	 * template 0 (left-aligned), and the value to valueView with template 1 (right-aligned). Call
	 * acquireResources first: it loads the templates.
	 */
	public final void addViews(final CString title, final CString value, final short width, final short height, final boolean useTemplateFont) {
		final SlotHolder fontData = ResourceManager.load(2949210);
		final ObjectBuffer fonts = fontData.buffer;
		final StateHolder2 valueFont = StateHolder2.cast(fonts.getValue(3));
		final StateHolder2 titleFont = StateHolder2.cast(fonts.getValue(1));
		final TextLayout titleTemplate = TextLayout.from(this.resources.buffer.getValue(0));
		rightView = new TextLayout();
		rightView.setBreakable(false);
		// With useTemplateFont each view takes its template's font; otherwise it takes a font from
		// the temporarily loaded font bank.
		if (useTemplateFont) {
			rightView.setFont(titleTemplate.font);
		} else {
			rightView.setFont(titleFont);
		}
		rightView.setSize(width, height);
		rightView.setMode(titleTemplate.mode);
		final CString titleText = new CString(title);
		rightView.setText(titleText);
		rightView.setParent(this);
		final TextLayout valueTemplate = TextLayout.from(this.resources.buffer.getValue(1));
		leftView = new TextLayout();
		leftView.setBreakable(false);
		if (useTemplateFont) {
			leftView.setFont(valueTemplate.font);
		} else {
			leftView.setFont(valueFont);
		}
		leftView.setSize(width, height);
		leftView.setMode(valueTemplate.mode);
		final CString valueText = new CString(value);
		leftView.setText(valueText);
		leftView.setParent(this);
		this.setSize(width, height);
		// The font bank is released only after both fonts have been taken from it.
		ResourceManager.release(fontData);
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
