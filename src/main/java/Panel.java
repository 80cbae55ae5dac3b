/**
 * A Card that holds a singly linked list of child cards (firstChild through next to lastChild) and
 * shows them through a scrollable, optionally clipped viewport. The draw method shifts the
 * renderer by the panel's position minus its scroll offset (offsetX, offsetY) and draws each
 * visible child in list order. The computeOffset method finds how far to scroll so a descendant
 * comes into view, and layoutRelativeTo adds that amount to the offsets. The load method restores
 * the offsets, the clip flag and depth, then reads the children and attaches each one.
 */
public class Panel extends Card
{
	public byte depth = -1;
	public boolean clipped;
	public Card firstChild, lastChild;
	public short offsetX, offsetY;

	// =============== TREE MANIPULATION ====================

	public final void appendChild(Card child)
	{
		Card last = lastChild;
		// Clearing next makes the appended child the end of the list, even if it was linked
		// elsewhere.
		child.next = null;

		if (last != null)
			last.next = child;
		else
			firstChild = child;

		lastChild = child;
		child.invalidate();
	}

	public final void removeChild(Card child)
	{
		Card next = child.next;
		// prev is null when child is the head, so firstChild then moves to next.
		Card prev = findPrevious(child);

		// When child is the tail, lastChild falls back to prev, which is null if the list is now
		// empty.
		if (next == null)
			lastChild = prev;

		if (prev != null)
			prev.next = next;
		else
			firstChild = next;

		child.next = null;
		child.invalidate();
	}

	public final Card findPrevious(Card target)
	{
		// Returns the node before target, or null when target is first. If target is absent, it
		// returns the last node.
		Card item = null;
		Card current = firstChild;

		while (current != null)
		{
			if (target == current)
				return item;

			item = current;
			current = current.next;
		}

		return item;
	}

	public final void moveToEnd(Card child)
	{
		// With zero or one child, first equals last and nothing moves.
		if (lastChild != firstChild)
		{
			removeChild(child);
			appendChild(child);
		}
	}

	public final Card childAt(int index)
	{
		Card item = firstChild;

		// index must be below the child count, because item becomes null past the tail.
		for (int i = 0; i < index; i++)
		{
			item = item.next;
		}

		return item;
	}

	public final void prependChild(Card child)
	{
		if (lastChild != firstChild)
		{
			removeChild(child);

			child.next = firstChild;
			firstChild = child;
		}
	}

	public final void computeOffset(short[] out, Card target, boolean farEdge)
	{
		int worldLeft = 0;
		int worldTop = 0;

		Panel iter = target.parent;

		// Each ancestor between target and this panel adds its position minus its own scroll.
		while (iter != null && iter != this)
		{
			worldLeft += iter.x - iter.offsetX;
			worldTop += iter.y - iter.offsetY;
			iter = iter.parent;
		}

		// A target outside this panel's subtree gives a zero delta.
		if (iter == null)
		{
			ShortPair.setFirst((short) 0, out);
			ShortPair.setSecond((short) 0, out);
			return;
		}

		int x = worldLeft + target.x - offsetX;
		int y = worldTop + target.y - offsetY;
		// right and bottom are how far the target overshoots the panel's far edges.
		int right = x + target.width - width;
		int bottom = y + target.height - height;

		int wider = target.width > width ? 1 : 0;
		int taller = target.height > height ? 1 : 0;

		int scrollX = 0;
		int scrollY = 0;

		// A target larger than the panel is aligned to its far edge when farEdge is set, and to
		// its near edge otherwise.
		if (wider != 0)
		{
			scrollX = farEdge ? right : x;
		}
		else
		{
			// Example with panel width 100: a target at x 120 and width 30 gives right 50, so
			// scrollX is 50. A target at x -20 gives right -90, so scrollX is -20.
			if (x < 0)
				scrollX = x;

			if (right > 0)
				scrollX = right;
		}

		if (taller != 0)
		{
			scrollY = farEdge ? bottom : y;
		}
		else
		{
			if (y < 0)
				scrollY = y;

			if (bottom > 0)
				scrollY = bottom;
		}

		ShortPair.setFirst((short) scrollX, out);
		ShortPair.setSecond((short) scrollY, out);
	}

	public static Panel cast(Object obj)
	{
		return (Panel) obj;
	}

	// ===== LIFECYCLE =====

	public void draw(Renderer r)
	{
		short ox = (short) (x - offsetX);
		short oy = (short) (y - offsetY);

		r.translate(ox, oy);

		if (clipped)
		{
			short clipX = r.getClipX();
			short clipY = r.getClipY();
			short clipW = r.getClipWidth();
			short clipH = r.getClipHeight();

			short left = offsetX;
			short top = offsetY;
			int right = offsetX + width;
			int bottom = offsetY + height;

			int clipRight = clipX + clipW;
			int clipBottom = clipY + clipH;

			// intersect the current clip with this panel's visible area
			if (clipX > left)
				left = clipX;
			if (clipY > top)
				top = clipY;

			if (clipRight < right)
				right = clipRight;
			if (clipBottom < bottom)
				bottom = clipBottom;

			short visibleW = (short) (right - left);
			short visibleH = (short) (bottom - top);

			// An empty intersection skips the children entirely. Otherwise the previous clip is
			// restored after drawing.
			if (visibleW > 0 && visibleH > 0)
			{
				r.setClip(left, top, visibleW, visibleH);
				drawChildren(r);
				r.setClip(clipX, clipY, clipW, clipH);
			}
		}
		else
		{
			drawChildren(r);
		}

		// Undoes the translation so later siblings draw from the original origin.
		r.translate((short) -ox, (short) -oy);
	}

	public final void drawChildren(Renderer r)
	{
		Card iter = firstChild;

		while (iter != null)
		{
			if (iter.visible)
			{
				iter.draw(r);
			}

			iter = iter.next;
		}
	}

	public final void layoutRelativeTo(Card target, boolean farEdge)
	{
		short[] out = ShortPair.newPair();
		computeOffset(out, target, farEdge);

		translate(ShortPair.getFirst(out), ShortPair.getSecond(out));
	}

	public final void translate(short dx, short dy)
	{
		offsetX += dx;
		offsetY += dy;

		super.invalidate();
	}

	public final void scrollTo(short x, short y)
	{
		offsetX = x;
		offsetY = y;

		super.invalidate();
	}

	// ===== EVENT HANDLING =====

	public final void setVisible(boolean visible)
	{
		// Children change visibility before the panel, and event -122 then reports 1 or 0.
		Card iter = firstChild;

		while (iter != null)
		{
			iter.setVisible(visible);
			iter = iter.next;
		}

		super.setVisible(visible);

		postEvent(this, -122, visible ? 1 : 0);
	}

	public final void handleCommand(int channel, boolean apply, Mover mover)
	{
		if (apply)
		{
			switch (channel)
			{
			case 14:
				short[] bounds = mover.getRect();
				short x = RectUtils.getX(bounds);
				short y = RectUtils.getY(bounds);
				short width = RectUtils.getWidth(bounds);
				short height = RectUtils.getHeight(bounds);

				// The old position is kept so the scroll shifts by the same delta. x - offsetX
				// stays the same, and the children do not move on screen.
				short oldLeft = this.x;
				short oldTop = this.y;

				setBounds(x, y, width, height);
				translate((short) (x - oldLeft), (short) (y - oldTop));
				return;

			default:
				break;
			}
		}
		else
		{
			switch (channel)
			{
			case 14:
				// When apply is false, the panel reports its current bounds to the mover.
				mover.setRect(this.x, this.y, width, this.height);
				return;

			default:
				break;
			}
		}

		// Every other channel, in either direction, goes to the superclass.
		super.handleCommand(channel, apply, mover);
	}

	// ===== SERIALIZATION =====

	public void load(ObjectBuffer stream)
	{
		super.load(stream);

		offsetX = stream.readShort();
		offsetY = stream.readShort();
		clipped = stream.readFlag();
		depth = stream.readByte();

		short childCount = stream.readShort();

		// Each child is read as a value tagged 67 and handed to setParent with this panel.
		for (int i = 0; i < childCount; i++)
			Card.cast(stream.readValue((byte) 67, true, false)).setParent(this);
	}
}
