public final class OptionsScene extends LockableItem {
    public OptionsScene(int typeId, int resourceId) {
        super(typeId, resourceId);
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }

    public final boolean canHandle(int index) {
        // Entry 1 is available only while music is enabled.
        if (index == 1) {
            return !SoundManager.isMuted();
        } else {
            return super.canHandle(index);
        }
    }

    public final void resetSelection(int command) {
        // Command 1 resets the music level to 0.
        if (command == 1) {
            Volume.getInstance().setLevel((short) 0);
        }

    }

    public final boolean onWidgetEvent(Card source, int event, int value) {
        boolean handled = super.onWidgetEvent(source, event, value);
        if (event == -127 && source instanceof ToggleSprite) {
            ToggleSprite toggleItem = (ToggleSprite) source;
            int index;
            // Uses the selected index, or the cursor when nothing is selected. Only the matching
            // toggle's event with value 1 updates the check box.
            if (this.items.selectedIndex != -1) {
                index = this.items.selectedIndex;
            } else {
                index = this.cursor;
            }

            if (value == 1 && toggleItem == this.items.getCard(index)) {
                if (toggleItem.mode == -1) {
                    this.leftSoftKey.setVisible(true);
                } else {
                    this.leftSoftKey.setVisible(false);
                }
            }
        } else if (event == -111 && value == 1) {
            SelectableCardRow row = (SelectableCardRow) source;
            ToggleSprite entry = (ToggleSprite) row.getCard(row.selectedIndex);
            // Entries in state -1 or 1 forward nothing. The others replay their key code through
            // handleKey.
            if (entry.mode != -1 && entry.mode != 1) {
                handled = this.handleKey(entry.command);
            }
        }

        return handled;
    }

    public final boolean handleKey(int key) {
        boolean playSound = false;
        boolean vibrate = false;
        if (key == -54) {
            // Flags are read before super.handleKey runs. Sound on (-54) plays sound 1 only if
            // the sound was off.
            playSound = !StateSaver.isSoundEnabled();
        }

        if (key == -61) {
            // Vibration on (-61) vibrates for 500 ms only if the vibration was off.
            vibrate = !StateSaver.isVibrationEnabled();
        }

        boolean result = super.handleKey(key);
        InputRouter router = Game.getInstance().getSounds();
        if (playSound) {
            router.playSound(1);
        }

        if (vibrate) {
            router.vibrate(500);
        }

        // Hints on (11) shows every hint again, after the superclass has handled it.
        if (key == 11) {
            Game.getInstance().getHints().reset();
        }

        return result;
    }

    public final void onEnter() {
        super.onEnter();
        // Under the game menu at the table (type 16) the reset data item (-39) is dropped and the
        // chip counter's bar is hidden.
        if (this.prev != null && this.prev.typeId == 16) {
            GameUtils.removeById(this.items, -39);
            this.chipCounter.setBarVisible(false);
        }

        StateSaver saver = Game.getInstance().getStateSaver();
        // Buffer values 4, 5 and 6 are the choice rows of sound (the global flag), vibration (the
        // flag state) and hints (enabled). Each is set to card 1 when on and card 0 when off.
        SelectableCardRow row = SelectableCardRow.fromObject(this.buffer.getValue(4));
        CardLayout.arrangeCards(row, StateSaver.isSoundEnabled() ? 1 : 0);
        row = SelectableCardRow.fromObject(this.buffer.getValue(5));
        CardLayout.arrangeCards(row, StateSaver.isVibrationEnabled() ? 1 : 0);
        row = SelectableCardRow.fromObject(this.buffer.getValue(6));
        CardLayout.arrangeCards(row, saver.enabled ? 1 : 0);
        this.visibleRows = SpacedRowLayout.layoutRow(this.items, 0);
    }
}
