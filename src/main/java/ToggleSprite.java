/**
 * Panel with active, checked and focused states. Each change posts an event to itself: -126
 * active, -125 checked, -127 focused, -124 notify.
 */
public final class ToggleSprite extends Panel
{
    public Card target;
    public boolean checked;
    public short command;
    public boolean focused;
    public byte mode = -1;
    
    private void uncheck() {
        if (this.checked) {
            this.checked = false;
            // Posts 3, not the 0 that setChecked posts, so this unchecking can be told apart.
            postEvent(this, -125, 3);
        }
    }
    
    public final void setChecked(final boolean checked) {
        // Ignored while inactive, and posts only on an actual change.
        if (this.active && checked != this.checked) {
            postEvent(this, -125, (this.checked = checked) ? 1 : 0);
        }
    }
    
    public final Card getTarget() {
        if (this.active && this.target != null) {
            return this.target;
        }
        // When inactive or without a target, the sprite stands for itself.
        return this;
    }
    
    public final void load(final ObjectBuffer objectBuffer) {
        // Read order must match the stored layout: base fields, target, active flag, mode, command.
        super.load(objectBuffer);
        this.target = Card.cast(objectBuffer.readValue((byte)67, true, false));
        this.active = objectBuffer.readFlag();
        this.mode = objectBuffer.readByte();
        this.command = objectBuffer.readShort();
    }
    
    public final boolean handleEvent(final Card card, final int command, final int value) {
        // Keys, OK included, go to the target while there is one (a dialog's choice row).
        if (command >= -121 && command <= -119 && this.getTarget() != this) {
            return this.target.handleEvent(this.target, command, value);
        }
        // -121 unchecks, while -120 and -119 check; only value 5 is handled here.
        if (command >= -121 && command <= -119 && value == 5) {
            this.setChecked(command != -121);
            return true;
        }
        // Other keys go to the children: the choice row of an option entry takes left and right.
        for (Card child = this.firstChild; command >= -121 && command <= -119 && child != null; child = child.next) {
            if (child.handleEvent(child, command, value)) {
                return true;
            }
        }
        return super.handleEvent(card, command, value);
    }
    
    public final void setFocusAndNotify(final boolean focused, final boolean notify, final boolean value) {
        if (!this.active) {
            return;
        }
        if (focused != this.focused) {
            postEvent(this, -127, (this.focused = focused) ? 1 : 0);
        }
        // The notify event posts whenever focused, even if focus did not change.
        if (this.focused) {
            if (notify) {
                postEvent(this, -124, value ? 1 : 0);
            }
        }
    }
    
    public final void setFocused(final boolean focused) {
        this.setFocus(focused, false);
    }
    
    public static ToggleSprite of(final Object o) {
        return (ToggleSprite)o;
    }
    
    public final void setFocus(final boolean focused, final boolean notify) {
        this.setFocusAndNotify(focused, notify, true);
    }
    
    public final void setActive(final boolean active) {
        if (active != this.active) {
            // Unchecking and unfocusing run before active is cleared, because setFocusAndNotify ignores
            // every call once inactive.
            if (!active) {
                this.uncheck();
                this.setFocused(false);
            }
            postEvent(this, -126, (this.active = active) ? 1 : 0);
            if (!this.active && this.visible) {
                this.invalidate();
            }
        }
    }
}
