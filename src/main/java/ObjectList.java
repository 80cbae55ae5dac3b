/*
 * Wraps a Vector of Item objects that starts empty and grows 32 slots at a time. It offers
 * index-based access, and reads cast the elements to Item.
 */
import java.util.Vector;

/**
 * List of items backed by a growable Vector for index-based storage.
 */
public final class ObjectList {
	public Vector items;

	public ObjectList() {
		this(0, 32);
	}

	private ObjectList(int initialSize, int increment) {
		items = new Vector(initialSize, increment);
	}

	public final int size() {
		return items.size();
	}

	public final Item get(int index) {
		// An index outside 0 to size - 1 throws, as Vector.elementAt does.
		return (Item) items.elementAt(index);
	}

	public final int indexOf(Item object) {
		return items.indexOf(object);
	}

	public final void add(Item object) {
		items.addElement(object);
	}

	public final void insert(Item object, int index) {
		items.insertElementAt(object, index);
	}

	public final void removeAt(int index) {
		items.removeElementAt(index);
	}

	public final void clear() {
		items.removeAllElements();
	}
}
