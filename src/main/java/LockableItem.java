/**
 * Menu screen over a SelectableCardRow whose entries failing canHandle are disabled at load, with
 * focus moved onto an enabled entry. cursor carries the chosen index across focus loss, dialogs
 * and release, so the same entry is selected again later. When the row has a transition,
 * activation and deactivation start timer 11 in opposite directions and the menu slide layout is
 * rebuilt. isLocked and checkLocked report locked while that timer is not running.
 */
public class LockableItem extends MenuScreen
{
    public LockableItem(int typeId, int resourceId)
    {
        super(typeId, resourceId);
    }

    public void onFocusGained()
    {
        super.onFocusGained();
        // With no cards, the cursor search, the selection and popup activation are all skipped.
        if(items.cardCount > 0)
        {
            // advance to the next enabled entry, wrapping around
            while(!items.getCard(cursor).active)
            {
                cursor++;
                if(cursor >= items.cardCount)
                    cursor = 0;
            }

            items.select(cursor, true);
            if(popup != null)
                popup.setActive(true);
            if(popupPanel != null)
                popupPanel.setActive(true);
        }
    }

    /**
     * A dialog that opens takes the focus (-128/0 keeps the selection in cursor), so the focus
     * given back once it has started (KeyDispatcher -69, onFocusGained) finds the chosen entry.
     */
    public void showScreen(BaseScreen screen, boolean front)
    {
        // Focus is dropped only for the first dialog over a row that has a selection, so cursor is
        // saved once.
        if(activeScreen == null && items != null && items.selectedIndex >= 0)
            onFocusLost();
        super.showScreen(screen, front);
    }

    public boolean onWidgetEvent(Card source, int event, int value)
    {
        // Saves the selection in cursor and unfocuses that card before the popups are hidden. The
        // event still goes on to the superclass.
        if(event == -128 && source == focusCard && value == 0)
        {
            cursor = items.selectedIndex;
            ((ToggleSprite)items.getCard(cursor)).setFocus(false, false);
            if(popup != null)
                popup.setActive(false);
            if(popupPanel != null)
                popupPanel.setActive(false);
        }
        return super.onWidgetEvent(source, event, value);
    }

    public void loadItems()
    {
        super.loadItems();
        // The row becomes focusCard, which onWidgetEvent compares against.
        items = SelectableCardRow.fromObject(buffer.getValue(-1));
        focusCard = items;
        // Entries the screen cannot handle now are disabled.
        for(int i = 0; i < items.cardCount; i++)
            if(!canHandle(i))
                items.getCard(i).setActive(false);
    }

    public boolean canHandle(int index)
    {
        return true;
    }

    public boolean isLocked()
    {
        if(!Game.getInstance().getTimers().isRunning((byte)11))
            return true;
        return false;
    }

    public boolean checkLocked()
    {
        if(!Game.getInstance().getTimers().isRunning((byte)11))
            return true;
        return false;
    }

    public void release()
    {
        Game.getInstance().getMenuSlide().dispose();
        if(items != null)
        {
            // Keeps the selection for the next load. -1 (nothing selected) becomes 0, so
            // onFocusGained starts its search at the first entry.
            cursor = items.selectedIndex;
            if(cursor == -1)
                cursor = 0;
            items = null;
        }
        super.release();
    }

    public final void beginTransition()
    {
        super.beginTransition();
        if(items.hasTransition)
            Game.getInstance().getMenuSlide().layout(items, visibleRows, (byte)1);
    }

    public void onDeactivated(int toTypeId)
    {
        super.onDeactivated(toTypeId);
        if(items.hasTransition)
        {
            BoardLayout transition = Game.getInstance().getMenuSlide();
            // A stale layout is disposed and rebuilt with direction -1, the reverse of the 1 used
            // in beginTransition.
            if(transition.isStale(items))
            {
                transition.dispose();
                transition.layout(items, visibleRows, (byte)-1);
            }
            if(popupPanel != null)
                popupPanel.setActive(false);
            Game.getInstance().getTimers().startWithoutCommand((byte)11, (byte)-1);
        }
    }

    public void onActivated(int fromTypeId)
    {
        super.onActivated(fromTypeId);
        if(items.hasTransition)
            Game.getInstance().getTimers().startWithoutCommand((byte)11, (byte)1);
    }

    public int cursor;
    public SelectableCardRow items;
    public int visibleRows;
}
