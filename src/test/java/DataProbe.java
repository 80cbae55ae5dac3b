/**
 * Runs inside the game (Emulator.run): reads gamelib entries through ResourceManager, TileTable
 * and ObjectBuffer as the screens do. A failed check throws AssertionError.
 */
public final class DataProbe {

    private static void check(boolean holds, String what) {
        if (!holds) {
            throw new AssertionError(what);
        }
    }

    /** Loads an entry (and its dependencies) at once, as a screen's acquire does in the background. */
    private static SlotHolder load(int entry) {
        ResourceManager resources = Game.getInstance().getResourceManager();
        boolean fast = resources.setFastMode(true);
        SlotHolder held = ResourceManager.load(entry << 15 | entry);
        resources.setFastMode(fast);
        check(held.isReady(), "E" + entry + " loaded");
        return held;
    }

    /**
     * A reference is the very object of the entry it names: E31's fonts are E90's, E28's label
     * (E28 depends on E90, E83, E82) shows E83's first text in an E90 font, and a back-reference
     * inside E28 is the icon its bar already holds.
     */
    public static void referencesNameTheObjectsOfTheirEntries() {
        synchronized (texasholdem09.lock) {
            SlotHolder shared = load(31);
            SlotHolder bank = load(28);
            try {
                SlotHolder[] cache = Game.getInstance().getResourceManager().cache;
                Object[] fonts = cache[90].buffer.values;
                for (int k = 0; k < 5; k++) {
                    check(fonts[k] instanceof StateHolder2 && shared.buffer.values[k] == fonts[k], "E31 value " + k + " is E90's font " + k);
                }
                Panel bar = (Panel) bank.buffer.values[1];
                TextLayout label = (TextLayout) bar.childAt(2);
                check(label.text == cache[83].buffer.values[0], "E28's label text is E83 value 0");
                check(label.font == fonts[1], "E28's label font is E90 value 1");
                check(bank.buffer.values[2] == bar.childAt(1), "E28 value 2 is the icon inside its bar");
            } finally {
                ResourceManager.release(bank);
                ResourceManager.release(shared);
            }
        }
    }

    /**
     * Numbers (ints) and texts read back as written (E26: buy-ins and a casino name); widget
     * coordinates are compact shorts of one and two bytes (E0's indicator at 55,125; E28's lower
     * bar at 0,298, 240 wide).
     */
    public static void valuesReadAsWritten() {
        synchronized (texasholdem09.lock) {
            SlotHolder shared = load(31);
            SlotHolder bank = load(28);
            SlotHolder spinner = load(0);
            try {
                Object[] economy = Game.getInstance().getResourceManager().cache[26].buffer.values;
                int[] buyIns = {100, 500, 2000, 10000, 50000};
                for (int c = 0; c < 5; c++) {
                    check(((Integer) economy[c]).intValue() == buyIns[c], "E26 buy-in " + c + " is " + buyIns[c] + ": " + economy[c]);
                }
                String name = ByteStrings.bufferToString(CString.from(economy[87]));
                check("Silver Saloon".equals(name), "E26 casino name 0: " + name);
                Card indicator = (Card) spinner.buffer.values[0];
                check(indicator.x == 55 && indicator.y == 125 && indicator.width == 130, "E0 at 55,125, 130 wide");
                Card lower = (Card) bank.buffer.values[4];
                check(lower.x == 0 && lower.y == 298 && lower.width == 240 && lower.height == 2, "E28's lower bar at 0,298, 240x2");
            } finally {
                ResourceManager.release(spinner);
                ResourceManager.release(bank);
                ResourceManager.release(shared);
            }
        }
    }

    /**
     * Reads count compact shorts from the start of a blocked resource's stream (after its header),
     * through ResourceReader and ObjectBuffer.
     */
    public static short[] readCompactShorts(String resource, int count) {
        ObjectBuffer buffer = new ObjectBuffer();
        buffer.input = new ResourceReader(ByteStrings.stringToBuffer(resource));
        buffer.input.seekTo(8);
        return buffer.readShorts(count);
    }

    /**
     * Every entry of TileTable's offsets loads through ResourceManager, and a fresh read of it
     * with the same dependencies ends exactly where the next entry starts, with as many values of
     * the same kinds. Returns the entries whose bytes run across a block boundary.
     */
    public static String everyEntryLoadsWhole() {
        synchronized (texasholdem09.lock) {
            TileTable table = Game.getInstance().getResourceManager().loader;
            ResourceReader input = table.reader;
            int size = input.blockSize;
            String crossing = "";
            for (int entry = 0; entry < table.offsets.length - 1; entry++) {
                SlotHolder held = load(entry);
                try {
                    ObjectBuffer first = held.buffer;
                    ObjectBuffer again = table.createReader(entry);
                    again.setChildCount(first.childCount);
                    for (int k = 0; k < first.childCount; k++) {
                        again.setChild(k, first.children[k]);
                    }
                    again.load(false);
                    int at = input.blockIndex * size + input.position;
                    check(again.isLoaded() && at == end(table, entry), "E" + entry + " read to " + at + ", ends at " + end(table, entry));
                    check(again.valueCount == first.valueCount, "E" + entry + " value count");
                    for (int k = 0; k < first.valueCount; k++) {
                        Object a = first.values[k], b = again.values[k];
                        check(a == null ? b == null : b != null && a.getClass() == b.getClass(), "E" + entry + " value " + k);
                    }
                } finally {
                    ResourceManager.release(held);
                }
                if (table.offsets[entry] / size != (end(table, entry) - 1) / size) {
                    crossing += "E" + entry + " ";
                }
            }
            return crossing;
        }
    }

    private static int end(TileTable table, int entry) {
        return entry + 1 < table.offsets.length - 1 ? table.offsets[entry + 1] : table.reader.totalLength;
    }
}
