public final class OptionsScene extends LockableItem {
    public OptionsScene(int id, int variant) {
        super(id, variant);
        this.popup = new PopupController();
        this.popupPanel = new Attachment();
    }

    public final boolean canHandle(int command) {
        // Command 1 is available only while music is enabled.
        if (command == 1) {
            return !SoundManager.isMuted();
        } else {
            return super.canHandle(command);
        }
    }

    public final void resetSelection(int command) {
        // Command 1 resets the music level to 0.
        if (command == 1) {
            Volume.getInstance().setLevel((short) 0);
        }

    }

    public final boolean onKeyEvent(Card widget, int event, int value) {
        boolean handled = super.onKeyEvent(widget, event, value);
        if (event == -127 && widget instanceof ToggleSprite) {
            ToggleSprite toggleItem = (ToggleSprite) widget;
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
                    this.headerText.setVisible(true);
                } else {
                    this.headerText.setVisible(false);
                }
            }
        } else if (event == -111 && value == 1) {
            SelectableCardRow card = (SelectableCardRow) widget;
            ToggleSprite entry = (ToggleSprite) card.getCard(card.selectedIndex);
            // Entries in state -1 or 1 forward nothing. The others replay their key code through
            // handleKey.
            if (entry.mode != -1 && entry.mode != 1) {
                handled = this.handleKey(entry.step);
            }
        }

        return handled;
    }

    public final boolean handleKey(int key) {
        boolean pressHeld = false;
        boolean forwardKey = false;
        boolean result;
        if (key == -54) {
            // Flags are read before super.handleKey runs. Key -54 sends pressHeld(1) only if the
            // global flag was off.
            if (StateSaver.getGlobalFlag()) {
                result = false;
            } else {
                result = true;
            }

            pressHeld = result;
        }

        if (key == -61) {
            // Key -61 forwards with 500 only if the flag state was off.
            if (StateSaver.getFlagState()) {
                result = false;
            } else {
                result = true;
            }

            forwardKey = result;
        }

        result = super.handleKey(key);
        InputRouter router = Game.getInstance().getFont();
        if (pressHeld) {
            router.pressKey(1);
        }

        if (forwardKey) {
            router.forwardKey(500);
        }

        // Key 11 applies the settings after the superclass has handled it.
        if (key == 11) {
            Game.getInstance().getSettings().reset();
        }

        return result;
    }

    public final void onEnter() {
        super.onEnter();
        // Context type 16 drops item -39 and hides the overlay.
        if (this.prev != null && this.prev.typeId == 16) {
            GameUtils.removeById(this.items, -39);
            this.grid.setSelectedActive(false);
        }

        StateSaver sound = Game.getInstance().getSound();
        // Buffer values 4, 5 and 6 are the card ids for the global flag, the flag state and sound.
        // Each is set to 1 when on and 0 when off.
        SelectableCardRow card = SelectableCardRow.fromObject(this.buffer.getValue(4));
        int selection;
        if (StateSaver.getGlobalFlag()) {
            selection = 1;
        } else {
            selection = 0;
        }

        CardLayout.arrangeCards(card, selection);
        card = SelectableCardRow.fromObject(this.buffer.getValue(5));
        if (StateSaver.getFlagState()) {
            selection = 1;
        } else {
            selection = 0;
        }

        CardLayout.arrangeCards(card, selection);
        card = SelectableCardRow.fromObject(this.buffer.getValue(6));
        if (sound.enabled) {
            selection = 1;
        } else {
            selection = 0;
        }

        CardLayout.arrangeCards(card, selection);
        this.slot = SpacedRowLayout.layoutRow(this.items, 0);
    }
}
