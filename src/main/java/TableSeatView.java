public final class TableSeatView extends Panel {
	public SlotHolder templates;
	public TextLayout valueView;
	public TextLayout titleView;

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
		final TextLayout titleTemplate = TextLayout.from(this.templates.buffer.getValue(0));
		titleView = new TextLayout();
		titleView.setBreakable(false);
		// With useTemplateFont each view takes its template's font; otherwise it takes a font from
		// the temporarily loaded font bank.
		if (useTemplateFont) {
			titleView.setFont(titleTemplate.font);
		} else {
			titleView.setFont(titleFont);
		}
		titleView.setSize(width, height);
		titleView.setMode(titleTemplate.mode);
		final CString titleText = new CString(title);
		titleView.setText(titleText);
		titleView.setParent(this);
		final TextLayout valueTemplate = TextLayout.from(this.templates.buffer.getValue(1));
		valueView = new TextLayout();
		valueView.setBreakable(false);
		if (useTemplateFont) {
			valueView.setFont(valueTemplate.font);
		} else {
			valueView.setFont(valueFont);
		}
		valueView.setSize(width, height);
		valueView.setMode(valueTemplate.mode);
		final CString valueText = new CString(value);
		valueView.setText(valueText);
		valueView.setParent(this);
		this.setSize(width, height);
		// The font bank is released only after both fonts have been taken from it.
		ResourceManager.release(fontData);
	}

	public final void acquireResources() {
		templates = ResourceManager.load(1441836);
	}

	public final void releaseViews() {
		// Each view is detached from this panel before its field is dropped.
		if (titleView != null) {
			titleView.setParent((Panel)null);
			titleView = null;
		}
		if (valueView != null) {
			valueView.setParent((Panel)null);
			valueView = null;
		}
		if (templates != null) {
			ResourceManager.release(templates);
		}
	}
}
