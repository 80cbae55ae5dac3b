public class LockableItem extends MenuScreen
{
    public LockableItem(int x, int y)
    {
        super(x, y);
    }

    /**
     * At least one entry must be enabled, or the skip loop never ends.
     */
    public void selectNext()
    {
        super.selectNext();
        if(items.size() > 0)
        {
            // advance to the next enabled entry, wrapping around
            while(!items.get(cursor).enabled)
            {
                cursor++;
                if(cursor > items.size())
                    cursor = 0;
            }

            items.get(cursor).activate();
            items.setFocused(cursor, true);
            if(popup != null)
                popup.setActive(true);
            if(secondaryPopup != null)
                secondaryPopup.setActive(true);
        }
    }

    public boolean onKeyEvent(Card comp, int flag, int num)
    {
        // Before the superclass sees this event, the list's selection is kept in cursor and its
        // highlight and popups are switched off.
        if(flag == -128 && comp == focusCard && num == 0)
        {
            cursor = items.selectedIndex;
            items.get(cursor).setHighlight(false, false);
            if(popup != null)
                popup.setActive(false);
            if(secondaryPopup != null)
                secondaryPopup.setActive(false);
        }
        return super.onKeyEvent(comp, flag, num);
    }

    public void loadItems()
    {
        super.loadItems();
        items = MenuList.fromList(ElementList.forId(-1));
    }

    /**
     * Locked whenever entry 11 of the score wheel is not running.
     */
    public final boolean isLocked()
    {
        if(!Game.getInstance().getScore().isRunning((byte)11))
            return true;
        return false;
    }

    public boolean checkLocked()
    {
        if(!Game.getInstance().getScore().isRunning((byte)11))
            return true;
        return false;
    }

    /**
     * Input is disposed first. The last selected index is kept for the next load, with -1 becoming
     * 0.
     */
    public void release()
    {
        Game.getInstance().getInput().dispose();
        if(items != null)
        {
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
            Game.getInstance().getInput().layout(items, slot, (byte)1);
    }

    public void onDeactivated(int i)
    {
        super.onDeactivated(i);
        // Lists without a transition skip relayout and the entry 11 timer. A stale layout is
        // rebuilt, and entry 11 is started with -1 here and 1 on activation.
        if(items.hasTransition)
        {
            BoardLayout input = Game.getInstance().getInput();
            if(input.isStale(items))
            {
                input.dispose();
                input.layout(items, slot, (byte)-1);
            }
            if(secondaryPopup != null)
                secondaryPopup.setActive(false);
            Game.getInstance().getScore().startWithDelay((byte)11, (byte)-1);
        }
    }

    public void onActivated(int i)
    {
        super.onActivated(i);
        if(items.hasTransition)
            Game.getInstance().getScore().startWithDelay((byte)11, (byte)1);
    }

    public int cursor;
    public MenuList items;
    public int slot;
}
