/**
 * Base widget: a rectangle in its parent's content space that can draw itself, take timeline
 * values and pass events up the tree. Siblings are linked through next; parent is the Panel that
 * holds the card.
 */
public class Card extends EventHandler {
    public Card next;
    public Panel parent;
    public short x, y;
    public short width, height;
    public short id;
    public boolean visible = true;
    public boolean active = true;
    /**
     * Set by a size change and cleared by refresh, so subclasses can lay out again once.
     */
    public boolean resized;

    public static Card cast(Object o) {
        return (Card) o;
    }

    /**
     * Read order: x, y, width, height, visible flag, id. Subclasses read their own fields after.
     */
    public void load(ObjectBuffer buffer) {
        x = buffer.readShort();
        y = buffer.readShort();
        width = buffer.readShort();
        height = buffer.readShort();
        visible = buffer.readFlag();
        id = buffer.readShort();
    }

    public void draw(Renderer renderer) {
    }

    /**
     * Asks for a new frame: the renderer reports ready until its next flush.
     */
    public final void invalidate() {
        Renderer renderer = RendererHolder.renderer;
        if (renderer != null) {
            renderer.dirty = true;
        }
    }

    public void refresh() {
        resized = false;
        invalidate();
    }

    /**
     * Moves the card from its parent, if any, to the end of the new parent's children. Null
     * only detaches it.
     */
    public final void setParent(Panel newParent) {
        if (parent != null) {
            parent.removeChild(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.appendChild(this);
        }
    }

    public final void setPosition(short newX, short newY) {
        x = newX;
        y = newY;
        invalidate();
    }

    public final void setSize(short newWidth, short newHeight) {
        if (newWidth != width || newHeight != height) {
            width = newWidth;
            height = newHeight;
            resized = true;
            invalidate();
        }
    }

    public final void setBounds(short newX, short newY, short newWidth, short newHeight) {
        setPosition(newX, newY);
        setSize(newWidth, newHeight);
    }

    /**
     * The bounds in screen space: each parent adds its position less its scroll offset.
     */
    public final short[] getBounds() {
        int left = x;
        int top = y;
        for (Panel p = parent; p != null; p = p.parent) {
            left += p.x - p.offsetX;
            top += p.y - p.offsetY;
        }
        return RectUtils.makeRect((short) left, (short) top, width, height);
    }

    public final short getY() {
        return RectUtils.getY(getBounds());
    }

    public void setVisible(boolean shown) {
        visible = shown;
        invalidate();
    }

    /**
     * A plain card is active while shown; ToggleSprite gives active its own meaning.
     */
    public void setActive(boolean on) {
        active = on;
        setVisible(on);
    }

    /**
     * Offers the event to this card and then to each parent in turn, until one handles it.
     */
    public final boolean postEvent(Card source, int event, int value) {
        for (Card card = this; card != null; card = card.parent) {
            if (card.handleEvent(source, event, value)) {
                return true;
            }
        }
        return false;
    }

    public boolean handleEvent(Card source, int event, int value) {
        return false;
    }

    /**
     * Timeline channels of every card: 1 position (x, y), 5 visibility (odd value = shown). With
     * apply set the mover's value is applied, otherwise the card's current value is given to it.
     */
    public void handleCommand(int channel, boolean apply, Mover mover) {
        switch (channel) {
        case 1:
            if (apply) {
                setPosition(mover.getX(), mover.getY());
            } else {
                mover.setPosition(x, y);
            }
            break;
        case 5:
            if (apply) {
                setVisible(mover.isOdd());
            } else {
                mover.setFlag(visible);
            }
            break;
        default:
            break;
        }
    }
}
