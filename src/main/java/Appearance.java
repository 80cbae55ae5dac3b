/**
 * The achievements menu. Holds 16 background panels, one for each entry (the ToggleSprites in
 * elements 4 to 19).
 */
public final class Appearance extends LockableItem {
    public Panel[] backgrounds = null;
    public SpriteFrame unlockedBackground;
    public SpriteFrame lockedBackground;
    public int previousCursor;

    public Appearance(int typeId, int resourceId) {
        super(typeId, resourceId);
    }

    public final void onEnter() {
        super.onEnter();
        loadBackgrounds();
        this.visibleRows = SpacedRowLayout.layoutRow(this.items, 0, this.cursor);
        Game.getInstance().getHints().tryShow((byte) 3, this, -68);
    }

    public final void release() {
        if (this.backgrounds != null) {
            // Each panel is unlinked before being dropped. The count of 16 matches loadBackgrounds.
            for (int i = 0; i < 16; i++) {
                if (this.backgrounds[i] != null) {
                    this.backgrounds[i].setParent((Panel) null);
                    this.backgrounds[i] = null;
                }
            }
        }
        this.backgrounds = null;
        super.release();
    }

    private void loadBackgrounds() {
        FrameAnimator animator;
        SpriteFrame lockedIcons = SpriteFrame.from(this.buffer.getValue(20));
        SpriteFrame unlockedIcons = SpriteFrame.from(this.buffer.getValue(21));
        this.lockedBackground = SpriteFrame.from(this.buffer.getValue(26));
        this.unlockedBackground = SpriteFrame.from(this.buffer.getValue(27));
        this.backgrounds = new Panel[16];
        // Child 0 of each toggle is replaced by a FrameRenderer, and child 2 is its tier icon.
        for (int i = 0; i < 16; i++) {
            ToggleSprite toggle = ToggleSprite.of(this.buffer.getValue(4 + i));
            this.backgrounds[i] = (Panel) toggle.childAt(0);
            animator = (FrameAnimator) toggle.childAt(2);
            animator.setFrame(AchievementTracker.bucketOf((byte) (i + 0)));
            boolean unlocked = Game.getInstance().getAchievements().isReported((byte) (i + 0));
            // Reported entries use element 27 and sequence 21; the others use element 26 and
            // sequence 20.
            this.backgrounds[i] = new FrameRenderer(unlocked ? this.unlockedBackground : this.lockedBackground);
            animator.setSequence(unlocked ? unlockedIcons : lockedIcons);
            this.backgrounds[i].setParent(toggle);
            toggle.prependChild(this.backgrounds[i]);
            this.backgrounds[i].setBounds((short) 0, (short) 0, toggle.width, toggle.height);
            this.backgrounds[i].refresh();
        }
    }

    public final boolean onWidgetEvent(Card source, int event, int value) {
        // Acts only on a ToggleSprite with event -127 (focus) and mode -2.
        if (!(source == null || !(source instanceof ToggleSprite) || event != -127 || ((ToggleSprite) source).mode != -2)) {
            int next;
            FrameRenderer background = (FrameRenderer) ((ToggleSprite) source).childAt(0);
            // previousCursor keeps the cursor from before the move. The cursor then takes
            // selectedIndex when one is set.
            this.previousCursor = this.cursor;
            if (this.items.selectedIndex != -1) {
                next = this.items.selectedIndex;
            } else {
                next = this.cursor;
            }
            this.cursor = next;
            boolean focused = value == 1;
            byte tier = AchievementTracker.bucketOf((byte) (focused ? this.cursor : this.previousCursor));
            AchievementTracker achievements = Game.getInstance().getAchievements();
            boolean reported = achievements.isReported((byte) (focused ? this.cursor : this.previousCursor));
            // Focus gained (value 1) takes skin 22 plus the new cursor's tier. Otherwise the old
            // cursor's reported flag chooses between the unlocked and locked backgrounds.
            SpriteFrame skin = SpriteFrame.from(this.buffer.getValue(22 + tier));
            if (!focused) {
                skin = reported ? this.unlockedBackground : this.lockedBackground;
            }
            background.setSkin(skin);
        }
        return super.onWidgetEvent(source, event, value);
    }

    public final boolean onCommand(int command) {
        // Command -71 opens an ActionSlot for the selected item. Any other command is passed to
        // the superclass, and false is returned if it goes unhandled.
        if (command == -71) {
            showScreen(new ActionSlot(this, this.leftSoftKey, this.rightSoftKey, (byte) this.items.selectedIndex, false), true);
        } else if (!super.onCommand(command)) {
            return false;
        }
        return true;
    }
}
