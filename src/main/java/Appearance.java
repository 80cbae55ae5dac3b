/**
 * Holds 16 effect panels, one for each ToggleSprite in elements 4 to 19.
 */
public final class Appearance extends LockableItem {
    public Panel[] effects = null;
    public SpriteFrame appearance;
    public SpriteFrame defaultAppearance;
    public int savedIndex;

    public Appearance(int i, int i2) {
        super(i, i2);
    }

    public final void onEnter() {
        super.onEnter();
        loadEffects();
        this.slot = SpacedRowLayout.layoutRow(this.items, 0, this.cursor);
        Game.getInstance().getSettings().tryShow((byte) 3, this, -68);
    }

    public final void release() {
        if (this.effects != null) {
            // Each panel is unlinked before being dropped. The count of 16 matches loadEffects.
            for (int i = 0; i < 16; i++) {
                if (this.effects[i] != null) {
                    this.effects[i].setParent((Panel) null);
                    this.effects[i] = null;
                }
            }
        }
        this.effects = null;
        super.release();
    }

    private void loadEffects() {
        FrameAnimator animator;
        SpriteFrame spr = SpriteFrame.from(this.buffer.getValue(20));
        SpriteFrame spr2 = SpriteFrame.from(this.buffer.getValue(21));
        this.defaultAppearance = SpriteFrame.from(this.buffer.getValue(26));
        this.appearance = SpriteFrame.from(this.buffer.getValue(27));
        this.effects = new Panel[16];
        // Child 0 of each toggle is replaced by a FrameRenderer, and child 2 is its animator.
        for (int i = 0; i < 16; i++) {
            ToggleSprite toggle = ToggleSprite.of(this.buffer.getValue(4 + i));
            this.effects[i] = (Panel) toggle.childAt(0);
            animator = (FrameAnimator) toggle.childAt(2);
            animator.setFrame(AchievementTracker.bucketOf((byte) (i + 0)));
            boolean isGlobalSelection = Game.getInstance().getAnimations().isReported((byte) (i + 0));
            // Reported entries use element 27 and sequence 21; the others use element 26 and
            // sequence 20.
            this.effects[i] = new FrameRenderer(isGlobalSelection ? this.appearance : this.defaultAppearance);
            animator.setSequence(isGlobalSelection ? spr2 : spr);
            this.effects[i].setParent(toggle);
            toggle.prependChild(this.effects[i]);
            this.effects[i].setBounds((short) 0, (short) 0, toggle.width, toggle.height);
            this.effects[i].refresh();
        }
    }

    public final boolean onKeyEvent(Card card, int code, int action) {
        // Acts only on a ToggleSprite with code -127 (focus) and state -2.
        if (!(card == null || !(card instanceof ToggleSprite) || code != -127 || ((ToggleSprite) card).mode != -2)) {
            int next;
            FrameRenderer frameRenderer = (FrameRenderer) ((ToggleSprite) card).childAt(0);
            // savedIndex keeps the cursor from before the move. The cursor then takes
            // selectedIndex when one is set.
            this.savedIndex = this.cursor;
            if (this.items.selectedIndex != -1) {
                next = this.items.selectedIndex;
            } else {
                next = this.cursor;
            }
            this.cursor = next;
            boolean isGlobalSelection = action == 1;
            byte slotIndex = AchievementTracker.bucketOf((byte) (isGlobalSelection ? this.cursor : this.savedIndex));
            AchievementTracker animations = Game.getInstance().getAnimations();
            boolean reported = animations.isReported((byte) (isGlobalSelection ? this.cursor : this.savedIndex));
            // Action 1 takes layout 22 plus the new cursor's bucket. Otherwise the old cursor's
            // reported flag chooses between the two appearances.
            SpriteFrame layout = SpriteFrame.from(this.buffer.getValue(22 + slotIndex));
            if (!isGlobalSelection) {
                layout = reported ? this.appearance : this.defaultAppearance;
            }
            frameRenderer.setLayout(layout);
        }
        return super.onKeyEvent(card, code, action);
    }

    public final boolean onCommand(int command) {
        // Command -71 opens an ActionSlot for the selected item. Any other command is passed to
        // the superclass, and false is returned if it goes unhandled.
        if (command == -71) {
            showScreen(new ActionSlot(this, this.headerText, this.footerText, (byte) this.items.selectedIndex, false), true);
        } else if (!super.onCommand(command)) {
            return false;
        }
        return true;
    }
}
