/**
 * Screen on which the player picks one of the current item's actions and
 * adjusts the amount of the range action with two dials.
 */
public final class DialScreen extends BaseScreen {
    /** Countdown until the next repeat step while a dial is held; negative until the screen has started. */
    public int holdTimer;
    public PopupController controller;

    /** Action offered as option 2. */
    public Action allInAction;
    /** Lower end of the dial range. */
    public Action minBet;
    /** Upper end of the dial range; its amount is set from the dial when option 1 is confirmed. */
    public Action maxBet;
    /** Action offered as option 0. */
    public Action callAction;
    /** Action offered as option 3. */
    public Action foldAction;
    /** True when the start action already covers the whole item value. */
    public boolean callIsAllIn;
    /** True when option 2 is not available. */
    public boolean allInDisabled;
    /** Amount added per dial step. */
    public int step;
    /** Set by markDirty(); start() then selects the option from the player's current action. */
    public boolean resetPending;
    /** Text fields: [0] start label, [1] start amount, [2] range label, [3] dial position, [4] result amount. */
    public TextLayout[] fields;
    /** Dial that lowers the amount. */
    public ToggleSprite lowerDial;
    /** Dial that raises the amount. */
    public ToggleSprite raiseDial;
    /** True when no amount has to be chosen with the dials. */
    public boolean betDisabled;
    /** 3 while the lowering dial is held, 4 for the raising dial, 0 when released. */
    public int mode;
    /** Repeat steps since the dial was pressed, at most 20; the step grows after the third. */
    public int tickCount;
    /** Current dial amount. */
    public int position;
    public SelectableCardRow options;

    /**
     * Moves the dial amount within the range; at either end it wraps to the other one.
     */
    private void moveBy(int direction) {
        // Past the upper end the dial wraps to the lower end, and below the lower end it wraps to
        // the top. Example: range 10..50 with position 48 and +5 gives 50, and a further +5 gives
        // 10.
        if (direction > 0) {
            if (position < maxBet.amount) {
                position += direction;
                // A step larger than the remaining distance stops at the end, so the wrap only
                // happens on the next step.
                if (position > maxBet.amount) {
                    position = maxBet.amount;
                }
            } else {
                position = minBet.amount;
            }
        } else if (position > minBet.amount) {
            position += direction;
            if (position < minBet.amount) {
                position = minBet.amount;
            }
        } else {
            position = maxBet.amount;
        }
        // The dial-position field is redrawn after every move, including wraps.
        fields[3].setText(new CString(position));
    }

    @Override
    public final void renderFrame() {
        options.refresh();
    }

    /**
     * Advances the held dial by one step; the step grows the longer the dial is held.
     */
    private void stepPosition() {
        // Holding a dial changes nothing unless option 1, the range option, is selected.
        if (options.selectedIndex == 1) {
            // The count is capped at 20 so the step stops growing.
            tickCount = SinTable.minInt(tickCount + 1, 20);
            // The delta is step × (1 + max(0, tickCount − 3)). With step 2, ticks 1 to 3 move by
            // 2, tick 4 by 4, and tick 20 onward by 36.
            int delta = step + step * SinTable.maxInt(0, tickCount - 3);
            if (mode == 3) {
                delta = -1 * delta;
            }
            moveBy(delta);
            // Restarts the countdown that onNotify drains before the next repeat.
            holdTimer = 250;
        }
    }

    /**
     * Counts down the hold timer and repeats the dial step while a dial is held.
     */
    @Override
    public final void onNotify(int time, int delta) {
        // Before start() the timer is still −1, so the event goes to the base screen.
        if (holdTimer < 0) {
            super.onNotify(time, delta);
            return;
        }
        if (holdTimer > 0) {
            // Clamped at 0 so that the following notification performs the repeat step.
            holdTimer = SinTable.maxInt(holdTimer - delta, 0);
        } else if (mode != 0) {
            stepPosition();
        }
    }

    @Override
    public final void showPanel() {
        super.showPanel();
        options.getCard(0).setActive(!callIsAllIn);
        if (callIsAllIn || callAction.kind != 2) {
            // Showing the panel shows every field: the start amount is hidden again when the call
            // is all in or when there is nothing to call.
            fields[1].setVisible(false);
        }
        options.getCard(1).setActive(!betDisabled);
        fields[3].setVisible(!betDisabled);
        options.getCard(2).setActive(!allInDisabled);
        fields[4].setVisible(!allInDisabled);
    }

    @Override
    public final void enter() {
        super.enter();
        if (screenData == null) {
            screenData = ResourceManager.load(2457675);
        }
    }

    @Override
    public final void onLoaded() {
        ObjectBuffer data = screenData.buffer;
        Config cfg = Config.current();
        Item item = cfg.player;
        Action[] actions = cfg.player.actions;
        // Each dial step is half of the configured base step.
        step = cfg.getBigBlind() / 2;
        int count = 0;
        betDisabled = false;
        callIsAllIn = false;
        allInDisabled = false;
        foldAction.copyFrom(actions[0]);
        callAction.copyFrom(actions[1]);
        CString label;
        if (callAction.kind == 2) {
            // A call (kind 2) of all the player's chips leaves nothing to choose, so option 0 is
            // disabled and option 2 offers the call.
            if (item.chips - callAction.amount == 0) {
                callIsAllIn = true;
                betDisabled = true;
                allInAction.copyFrom(callAction);
            } else {
                CString amountText = new CString(callAction.amount);
                fields[1].setText(amountText);
                fields[1].setVisible(true);
            }
            label = CString.from(data.getValue(15));
        } else {
            label = CString.from(data.getValue(14));
            fields[1].setVisible(false);
        }
        fields[0].setText(label);
        // Counts how many of the first four actions are present, where kind −1 means absent.
        for (int k = 0; k < 4; ++k) {
            if (actions[k].kind != -1) {
                ++count;
            }
        }
        if (count == 4) {
            int i = 2;
            // Equal ends leave no range, so both ends and the result take action 2 and the dials
            // are hidden.
            if (actions[i].amount == actions[3].amount) {
                allInAction.copyFrom(actions[i]);
                minBet.copyFrom(maxBet.copyFrom(actions[i]));
                position = minBet.amount;
                betDisabled = true;
            } else {
                CString rangeLabel;
                if (actions[i].kind == 3) {
                    rangeLabel = CString.from(data.getValue(16));
                } else {
                    rangeLabel = CString.from(data.getValue(17));
                }
                minBet.copyFrom(actions[i]);
                maxBet.copyFrom(actions[3]);
                // Option 2 offers the upper end of the range.
                allInAction.copyFrom(maxBet);
                position = minBet.amount;
                // Here i is 2, so this sets the range label field.
                fields[i].setText(rangeLabel);
                fields[3].setText(new CString(position));
            }
        } else if (count != 2 || item.chips - callAction.amount == 0) {
            betDisabled = true;
            allInAction.copyFrom(callAction);
        } else {
            // With exactly two actions there is neither a range nor a result option.
            allInDisabled = true;
            betDisabled = true;
        }
        fields[4].setText(new CString(allInAction.amount));
        if (!betDisabled) {
            // Shift the lowering dial left by the width of the upper amount's digits.
            CString maxText = new CString(maxBet.amount);
            SlotHolder holder = ResourceManager.load(2949210);
            StateHolder2 font = StateHolder2.cast(holder.buffer.getValue(1));
            // Only the glyph width is needed from the font, so the holder is released immediately.
            ResourceManager.release(holder);
            int width = font.charWidth((byte) 52, false, false);
            // The dial is placed at 47 minus digit count × glyph width. Example: amount 120 with
            // width 6 gives x = 29.
            short x = (short) (47 - maxText.length() * width);
            lowerDial.setPosition(x, lowerDial.y);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        int option = 0;
        // After markDirty() the selection follows the player's current action; otherwise it is
        // option 0, or option 2 when option 0 is disabled.
        if (resetPending) {
            option = selectCurrentAction();
            resetPending = false;
        } else {
            if (callIsAllIn) {
                option = 2;
            }
            options.select(option, true);
        }
        EventDispatcher.dispatchEvent(context, options.getCard(option), -127, 1);
        // Leaving the negative "not started" value lets onNotify count down and repeat steps.
        holdTimer = 0;
        register();
        controller.setActive(true);
    }

    @Override
    public final void pause() {
        // Undoes start() in reverse order.
        controller.setActive(false);
        unregister();
        super.pause();
    }

    @Override
    public final void exit() {
        if (fields != null) {
            fields = null;
        }
        // Negative again, so that the next enter() finishes loading through the base onNotify.
        holdTimer = -1;
        super.exit();
    }

    @Override
    public final void loadPanel() {
        super.loadPanel();
        ObjectBuffer data = screenData.buffer;
        lowerDial = ToggleSprite.of(data.getValue(6));
        raiseDial = ToggleSprite.of(data.getValue(7));
        fields = new TextLayout[5];
        for (int i = 0; i < 5; ++i) {
            // The text fields come from resource entries 21 to 25, in the order documented on
            // fields.
            fields[i] = TextLayout.from(data.getValue(21 + i));
        }
        options = SelectableCardRow.fromObject(data.getValue(5));
        SelectableCardRow dialRow = (SelectableCardRow) ((Panel) options.getCard(1)).childAt(1);
        dialRow.setButtonsFocused(0);
    }

    @Override
    public final int getFrameFlags() {
        return 15;
    }

    /**
     * Applies the action of the selected option when key -93 is pressed.
     */
    public final boolean handleKey(int command) {
        if (command == -93) {
            Action selected = new Action();
            switch (options.selectedIndex) {
                case 0:
                    selected.copyFrom(callAction);
                    break;
                case 1:
                    // Commits the dial amount into the upper end before it is applied.
                    maxBet.amount = position;
                    selected.copyFrom(maxBet);
                    break;
                case 2:
                    selected.copyFrom(allInAction);
                    break;
                case 3:
                    selected.copyFrom(foldAction);
                    break;
                // Any other selection applies a freshly constructed Action.
                default:
            }
            Config.current().player.applyAction(selected);
            context.handleKey(-68);
            return true;
        }
        return false;
    }

    public final void markDirty() {
        resetPending = true;
    }

    /**
     * Selects the option that matches the player's current action and returns its index.
     */
    private int selectCurrentAction() {
        // Requires the configured item to be a PlayerEntity; any other type throws
        // ClassCastException.
        Action current = ((PlayerEntity) Config.current().player).currentAction();
        int option = 3;
        switch (current.kind) {
            case 1:
            case 2:
                option = 0;
                break;
            case 3:
            case 4:
                option = 1;
                // Takes the player's amount as the dial position without clamping it to the range.
                position = current.amount;
                fields[3].setText(new CString(position));
                break;
            case 5:
                option = 2;
                break;
            // Unmatched kinds fall through to option 3.
            default:
        }
        options.select(option, true);
        return option;
    }

    public DialScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, PopupController popup) {
        super(context, leftSoftKey, rightSoftKey, (byte) 12, BaseScreen.isEnabled());
        // Stays negative until start(), which keeps onNotify delegating to the base screen.
        holdTimer = -1;
        mode = 0;
        controller = popup;
        minBet = new Action();
        maxBet = new Action();
        callAction = new Action();
        foldAction = new Action();
        allInAction = new Action();
    }

    /**
     * Starts stepping when a dial is pressed and stops when it is released.
     */
    public final void onInput(Card dialCard, int event) {
        if (event == 1) {
            if (dialCard == lowerDial) {
                // The lowering dial sets mode 3 and the raising dial mode 4.
                mode = 3;
            } else if (dialCard == raiseDial) {
                mode = 4;
            } else {
                // Presses on other cards leave mode unchanged.
                return;
            }
            // A press steps once immediately; onNotify handles the repeats.
            stepPosition();
        } else if (event == 0) {
            // Resetting the count makes the next press start again at the base step.
            tickCount = 0;
            mode = 0;
        }
    }
}
