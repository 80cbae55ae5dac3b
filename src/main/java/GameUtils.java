/**
 * Static helpers for strings, sprite lists and numbers.
 */
public final class GameUtils {

    /**
     * Returns whether oldText occurs in s, and changes s in place only at the first occurrence;
     * when there is no match, s is left as it was.
     */
    public static boolean replaceSubstring(
        CString s, CString oldText, CString newText) {
        // indexOf gives -1 (0xffffffff) when oldText is not found.
        int index = s.indexOf(oldText);
        if (index != 0xffffffff) {
            // Overwrites as many characters as oldText has, starting at that position.
            s.overwrite(index, newText, oldText.length());
        }
        return index != 0xffffffff;
    }

    public static CString trimSpaces(CString s) {
        CString result = new CString(s);
        // Strips leading spaces one at a time. An all-space string ends up empty here, so the
        // trailing loop starts with e = -1 and stops at once.
        while (result.length() > 0 &&
                result.charAt(0) == (byte) ' ') {
            result.deleteChar(0);
        }
        while (true) {
            int e = result.length() - 1;
            if (e >= 0 &&
                    result.charAt(e) == (byte) ' ') {
                result.deleteChar(e);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Caps a value at plus or minus 2,140,000,000. For example, 2,147,483,647 becomes
     * 2,140,000,000, while 5 and -5 pass through unchanged.
     */
    public static int clamp(int value) {
        if (value >= 2140000000) {
            return 2140000000;
        } else if (value <= -2140000000) {
            return -2140000000;
        }
        return value;
    }

    /**
     * Maps ids 17 to 26 onto 0 to 9, so 20 gives 3. Any id outside that range gives -1.
     */
    public static int toRelativeIndex(int id) {
        if (id >= 17 && id <= 26) {
            return id - 17;
        }
        return -1;
    }

    /**
     * Scans only the first cardCount cards and returns the first index whose id matches, or -1
     * when none does.
     */
    private static int indexOfId(SelectableCardRow list, int id) {
        int n = list.cardCount;
        int i = 0;
        while (i < n) {
            if (list.getCard(i).id == id) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * The index must lie between 0 and cardCount. Every card's y is set to its slot times the
     * inserted item's height, so rows are laid out as if all cards had that height.
     */
    public static void insertItem(
            SelectableCardRow list, ToggleSprite item, int index) {
        item.setVisible(true);
        int n = list.cardCount;
        list.cardCount = n + 1;
        short step = item.height;
        int i = n;
        // Walks from the end down to index, so each card is moved up one slot before the slot
        // below overwrites it.
        while (i > index) {
            list.setCard(i, list.getCard(i-1));
            list.getCard(i).setPosition((short) 0, (short)(i * step));
            i--;
        }
        list.setCard(index, item);
        item.setPosition((short) 0, (short)(index * step));
        list.layoutCards();
    }

    public static void removeById(SelectableCardRow list, int id) {
        // An id that is not in the list leaves the list untouched.
        int index = indexOfId(list, id);
        if (index >= 0) {
            removeAt(list, index);
        }
    }

    public static void removeAt(SelectableCardRow list, int index) {
        // The removed card is hidden first. The later cards then slide down one slot, and each is
        // placed at its slot times the removed card's height.
        list.getCard(index).setVisible(false);
        int n = list.cardCount;
        short step = list.getCard(index).height;
        int i = index;
        while (i < n - 1) {
            list.setCard(i, list.getCard(i+1));
            list.getCard(i).setPosition((short) 0, (short)(i * step));
            i++;
        }
        list.cardCount = n - 1;
        list.layoutCards();
    }

    /**
     * Changes only the ASCII letters a to z, in place. For example, 'q' (113) becomes 'Q' (81),
     * and digits and spaces stay as they are.
     */
    public static void toUpperCase(CString text) {
        int i = 0;
        int length = text.length();
        while (i < length) {
            byte c = text.charAt(i);
            if (c >= 'a' && c <= 'z') {
                text.setChar(i, (byte)(c - 'a' + 'A'));
            }
            i++;
        }
    }

    /**
     * Bubble sort over the first count entries, largest first. Each pass moves the smallest
     * unsorted value to slot count - i. For example, {3, 9, 5} becomes {9, 3, 5} and then {9, 5,
     * 3} in pass one, and pass two swaps nothing.
     */
    public static void sortDescending(int[] values, int count) {
        int i = 1;
        while (i < count) {
            int j = 0;
            while (j < count - i) {
                if (values[j] <= values[j+1]) {
                    int swap = values[j];
                    values[j] = values[j+1];
                    values[j+1] = swap;
                }
                j++;
            }
            i++;
        }
    }
}
