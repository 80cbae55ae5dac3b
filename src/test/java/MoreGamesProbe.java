/**
 * Reads what the "more games" screen (InventoryScreen) shows, inside the game's class loader.
 */
public class MoreGamesProbe {

    /**
     * The selected entry's row label, headline and description, the selected action's label and
     * the text of the open message box ("" when none), joined by "|".
     */
    public static String shown() {
        synchronized (texasholdem09.lock) {
            InventoryScreen screen = (InventoryScreen) Game.getInstance().services.screenDisplay.activeScreen;
            SelectableCardRow pane = SelectableCardRow.fromObject(screen.buffer.getValue(4));
            return text(((Panel) screen.items.getCard(screen.items.selectedIndex)).childAt(0)) + "|"
                    + text(screen.buffer.getValue(7)) + "|" + text(screen.buffer.getValue(9)) + "|"
                    + text(((Panel) pane.getCard(pane.selectedIndex)).childAt(0)) + "|"
                    + (screen.activeScreen instanceof SpriteSpawner
                            ? ByteStrings.bufferToString(((SpriteSpawner) screen.activeScreen).message) : "");
        }
    }

    private static String text(Object label) {
        return ByteStrings.bufferToString(((TextLayout) label).text);
    }
}
