/**
 * Restyles a ToggleSprite card after an event, keyed on the sprite's mode, and ignores cards of
 * any other type. Events -127 and -126 refresh label fonts on the children that mode uses,
 * indicator modes redraw a frame on child 0, and event -127 with value 1 also positions the
 * context's popup and, on menu screens, its popup panel around the card.
 */
public final class EventDispatcher {
    public static void dispatchEvent(GameContext3 context, Card card, int event, int value) {
        ToggleSprite sprite;
        if (card instanceof ToggleSprite) {
            byte type = (sprite = (ToggleSprite)card).mode;
            if (event == -127 || event == -126) {
                boolean focused = sprite.focused;
                // Modes -1, -4, 1, 7 and -3 restyle only label 0 with the non-alternate font; 8
                // and 5 use the alternate font on label 0, and -2 restyles label 2.
                if (type != -1 && type != -4 && type != 1 && type != 7 && type != -3) {
                    if (type != 8 && type != 5) {
                        if (type == -2) {
                            updateLabel(sprite, 2, focused, true);
                        } else if (type == 2) {
                            applyNormal(sprite);
                        } else if (type == 6) {
                            applyToTree(sprite, true, true);
                        } else if (type == 3) {
                            applyIndexMode(sprite, 0, focused);
                            applyIndexMode(sprite, 1, focused);
                        } else if (type == 4) {
                            updateLabel(sprite, 0, focused, true);
                            updateLabel(sprite, 1, focused, true);
                        }
                    } else {
                        updateLabel(sprite, 0, focused, true);
                    }
                } else {
                    applyIndexMode(sprite, 0, focused);
                }
            }

            // Runs for every event; updateIndicator itself decides which events matter.
            if (type == -10 || type == -9 || type == -11 || type == -12 || type == -8 || type == -7) {
                updateIndicator(sprite, event, value);
            }

            PopupController popupController;
            if (event == -127 && value == 1 && (popupController = context.popup) != null) {
                popupController.layoutAround(card);
            }

            Attachment popup;
            // The cast to MenuScreen happens only after hasState(2) and the typeId check pass,
            // since && stops at the first false test.
            if (event == -127 && value == 1 && context.hasState(2) && (context.typeId != 28 && (popup = ((MenuScreen)context).popupPanel) != null)) {
                popup.alignAndNotify(card, card.parent);
            }

        }
    }

    private static void applyToTree(ToggleSprite sprite, boolean updateLabels, boolean alternate) {
        boolean focused = sprite.focused;
        if (updateLabels) {
            updateLabel(sprite, 0, focused, alternate);
        }

        // Child 1 must be a SelectableCardRow; its own child 1 is shown only while the sprite is
        // active, and every card in the row takes the sprite's active state and the parent's focus
        // for its font.
        SelectableCardRow group;
        (group = (SelectableCardRow)sprite.childAt(1)).childAt(1).setVisible(sprite.active);

        for(int index = group.cardCount - 1; index >= 0; --index) {
            ToggleSprite child;
            (child = (ToggleSprite)group.getCard(index)).setActive(sprite.active);
            if (updateLabels) {
                updateLabel(child, 0, focused, alternate);
            }
        }

    }

    private static void updateIndicator(ToggleSprite sprite, int event, int value) {
        // && binds tighter than ||, so event -122 needs value 1 while -125, -126 and -127 pass
        // with any value.
        if (event == -125 || event == -126 || event == -127 || event == -122 && value == 1) {
            FrameAnimator indicator = (FrameAnimator)sprite.childAt(0);
            byte type = sprite.mode;
            if (sprite.active) {
                // Modes -9 and -10 show the checked (2) or unchecked (1) frame even when
                // unfocused; other modes show frame 0 when unfocused.
                if (!sprite.focused && type != -9 && type != -10) {
                    indicator.setFrame(0);
                } else if (sprite.checked) {
                    indicator.setFrame(2);
                } else {
                    indicator.setFrame(1);
                }

                indicator.setVisible(true);
            } else {
                indicator.setVisible(false);
            }

        }
    }

    private static void updateLabel(ToggleSprite sprite, int childIndex, boolean focused, boolean alternate) {
        SlotHolder holder = ResourceManager.load(2949210);
        ObjectBuffer buffer = holder.buffer;
        TextLayout label = (TextLayout)sprite.childAt(childIndex);
        // Font choice from the buffer: inactive uses value 2, focused uses 3, otherwise alternate
        // gives 1 and the default 4. The holder is released only after setFont.
        int styleIndex = alternate ? 1 : 4;
        StateHolder2 font;
        if (sprite.active) {
            if (focused) {
                font = StateHolder2.cast(buffer.getValue(3));
            } else {
                font = StateHolder2.cast(buffer.getValue(styleIndex));
            }
        } else {
            font = StateHolder2.cast(buffer.getValue(2));
        }

        label.setFont(font);
        ResourceManager.release(holder);
    }

    private static void applyNormal(ToggleSprite sprite) {
        applyMode(sprite, true);
    }

    private static void applyMode(ToggleSprite sprite, boolean updateLabels) {
        applyToTree(sprite, updateLabels, false);
    }

    private static void applyIndexMode(ToggleSprite sprite, int childIndex, boolean focused) {
        updateLabel(sprite, childIndex, focused, false);
    }
}
