/*
 * Keeps SaveTask values in a Vector that starts empty and grows by 32 slots. copyFrom replaces
 * this list's contents with another list's elements, in the same order.
 */
import java.util.Vector;

public final class ElementList {

	public Vector items;

	public void clear() {
		items.removeAllElements();
	}

	public ElementList() {
		this(0, 32);
	}

	public int size() {
		return items.size();
	}

	public ElementList copyFrom(ElementList other) {
		Vector target = items;
		Vector source = other.items;
		int len = source.size();
		// setSize first truncates or pads with nulls, so every setElementAt below len stays in
		// range.
		target.setSize(len);

		for (int i = 0; i < len; i++) {
			target.setElementAt(source.elementAt(i), i);
		}

		return this;
	}

	private ElementList(int capacity, int increment) {
		items = new Vector(capacity, increment);
	}

	public int indexOf(SaveTask value) {
		return items.indexOf(value);
	}

	/**
	 * A bad index throws, and a stored non-SaveTask fails the cast.
	 */
	public SaveTask get(int index) {
		return (SaveTask) items.elementAt(index);
	}

	public void add(SaveTask value) {
		items.addElement(value);
	}

}
