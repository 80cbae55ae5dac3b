/**
 * Builds the object a gamelib tag stands for and has it read its own fields from the buffer. The
 * same tag numbers are written by the resource writer (src/gamelib/java/GamelibWriter.java).
 */
public final class ValueFactory {

    /**
     * Each case either returns a finished object at once or picks a container or widget class to
     * be read after the switch; a tag no case names leaves both unset, so null comes back without
     * reading from the buffer.
     */
    public static Object create(ObjectBuffer buffer, byte tag) {
        Card card = null;
        ChildContainer node = null;
        switch (tag) {
            case 1:
                // Tag 1 is an int boxed as Integer.
                return new Integer(buffer.readInt());
            case 21: {
                ImageResource image = new ImageResource();
                image.readFrom(buffer);
                return image;
            }
            case 22: {
                DataBlock block = new DataBlock();
                block.readFrom(buffer);
                return block;
            }
            case 33:
                return ByteUtil.readOptional(buffer, null);
            case 35: {
                CString text = new CString();
                text.readFrom(buffer);
                return text;
            }
            case 36: {
                StateHolder2 font = new StateHolder2();
                font.load(buffer);
                return font;
            }
            case 37: {
                SpriteFrame frames = new SpriteFrame();
                frames.read(buffer);
                return frames;
            }
            // Tags 52 and 89 share one reader and both come back as the short array SampleCodec
            // loads.
            case 52:
            case 89:
                return SampleCodec.loadShortArray(buffer);
            case 105: {
                AudioPlayer sound = new AudioPlayer();
                sound.readFrom(buffer);
                return sound;
            }
            case 111:
                // Tag 111 is two ints, read in order into a two-element array.
                return new int[] { buffer.readInt(), buffer.readInt() };
            case 112:
                // Here readFrom's own return value is the result, unlike the other readers, whose
                // object is returned after it reads.
                return new RankTable().readFrom(buffer);
            // Tags 100 and 101 only choose the class; both read their state through the shared
            // readState call below.
            case 100:
                node = new ChildContainer();
                break;
            case 101:
                node = new RangeList();
                break;
            // Tag 102 reads its track at once and skips the container path.
            case 102: {
                ShortDataLayer layer = new ShortDataLayer();
                layer.read(buffer);
                return layer;
            }
            // Tags 68 to 73 and 97 only choose the widget class; loading follows after the switch.
            case 68:
                card = new Panel();
                break;
            case 69:
                card = new SelectableCardRow();
                break;
            case 70:
                card = new TextLayout();
                break;
            case 71:
                card = new StatefulSprite();
                break;
            case 72:
                card = new FrameAnimator();
                break;
            case 73:
                card = new GridView();
                break;
            case 97:
                card = new ToggleSprite();
                break;
        }
        // Each case sets at most one of node and card, so this order of checks picks the right
        // reader.
        if (node != null) {
            node.readState(buffer);
            return node;
        }
        // Every widget reads the Card fields first, then its own.
        if (card != null) {
            card.load(buffer);
        }
        return card;
    }
}
