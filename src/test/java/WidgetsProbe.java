import javax.microedition.lcdui.Image;

/**
 * Runs inside the game (Emulator.run): samples widgets that timelines move and draws the widget
 * tree through the game's Renderer.
 */
public final class WidgetsProbe {

    private static GameContext3 shown(int typeId) {
        GameContext3 screen = Game.getInstance().services.screenDisplay.activeScreen;
        return screen != null && screen.typeId == typeId && screen.root != null ? screen : null;
    }

    /** The x of the main menu's title (the root's child 1), or -1000 while the menu is not shown. */
    public static int menuTitleX() {
        synchronized (texasholdem09.lock) {
            GameContext3 menu = shown(9);
            return menu == null ? -1000 : menu.root.childAt(1).x;
        }
    }

    /** One letter a row of the main menu's list: V shown, - hidden. */
    public static String menuRows() {
        synchronized (texasholdem09.lock) {
            SelectableCardRow items = ((GameScene) shown(9)).items;
            StringBuffer rows = new StringBuffer();
            for (int k = 0; k < items.cardCount; k++) {
                rows.append(items.getCard(k).visible ? 'V' : '-');
            }
            return rows.toString();
        }
    }

    /** The lines of "AB" broken in the main menu's font to a width narrower than one letter. */
    public static int narrowLines() {
        TextLayout text = new TextLayout();
        synchronized (texasholdem09.lock) {
            text.setFont(((TextLayout) ((Panel) ((GameScene) shown(9)).items.getCard(0)).childAt(0)).font);
        }
        text.setSize((short) 1, (short) 20);
        text.setBreakable(true);
        text.setText(ByteStrings.stringToBuffer("AB"));
        return text.count;
    }

    /**
     * Draws the App root through a ClipRenderer into an image, with and without the label of the
     * main menu's first row, and returns where the two differ -- {pixels, left, top, right,
     * bottom} -- and the label's box on the screen {left, top, right, bottom}.
     */
    public static int[] drawFirstMenuLabel() {
        synchronized (texasholdem09.lock) {
            Card label = ((Panel) ((GameScene) shown(9)).items.getCard(0)).childAt(0);
            int[] with = draw();
            label.setVisible(false);
            int[] without = draw();
            label.setVisible(true);
            int[] found = {0, 240, 320, -1, -1, 0, 0, 0, 0};
            for (int k = 0; k < with.length; k++) {
                if (with[k] != without[k]) {
                    found[0]++;
                    found[1] = Math.min(found[1], k % 240);
                    found[2] = Math.min(found[2], k / 240);
                    found[3] = Math.max(found[3], k % 240);
                    found[4] = Math.max(found[4], k / 240);
                }
            }
            int x = label.x, y = label.y;
            for (Panel p = label.parent; p != null; p = p.parent) {
                x += p.x - p.offsetX;
                y += p.y - p.offsetY;
            }
            found[5] = x;
            found[6] = y;
            found[7] = x + label.width;
            found[8] = y + label.height;
            return found;
        }
    }

    private static int[] draw() {
        Image image = Image.createImage(240, 320);
        ClipRenderer renderer = new ClipRenderer(new int[] {240, 320, 0});
        renderer.graphics = image.getGraphics();
        renderer.flush();
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }
}
