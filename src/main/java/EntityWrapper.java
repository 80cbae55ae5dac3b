/**
 * Wraps a ToggleSprite so callers can set its label (child 0), visibility, checked state and
 * command; every method except setChecked and clearEntity needs entity to be set.
 */
public final class EntityWrapper {
    public ToggleSprite entity;

    public final void setLabel(CString label) {
        this.getLabelField().setText(label);
    }

    public final void setVisible(boolean visible) {
        this.entity.setActive(visible);
        this.entity.setVisible(visible);
    }

    public final int getCommand() {
        return this.entity.command;
    }

    public final TextLayout getLabelField() {
        return (TextLayout)this.entity.childAt(0);
    }

    public final void setChecked(boolean checked) {
        if (this.entity != null && this.entity.active) {
            this.entity.setChecked(checked);
        }

    }

    public final void clearEntity() {
        this.entity = null;
    }

    public final void setCommand(int code) {
        this.setVisible(0 != code);
        // Code 0 hides and deactivates the entity; only the low byte is stored, sign-extended, so
        // 200 becomes -56.
        this.entity.command = (short)((byte)code);
    }
}
