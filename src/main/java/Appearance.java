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

    public final void initialize() {
        super.initialize();
        loadEffects();
        this.slot = SpacedRowLayout.layoutRow(this.items, 0, this.cursor);
        Game.getInstance().getSettings().register((byte) 3, this);
    }

    public final void release() {
        if (this.effects != null) {
            // Each panel is unlinked before being dropped. The count of 16 matches loadEffects.
            for (int i = 0; i < 16; i++) {
                if (this.effects[i] != null) {
                    this.effects[i].link((Panel) null);
                    this.effects[i] = null;
                }
            }
        }
        this.effects = null;
        super.release();
    }

    private void loadEffects() {
        FrameAnimator animator;
        SpriteFrame spr = SpriteFrame.from(ElementList.get(20));
        SpriteFrame spr2 = SpriteFrame.from(ElementList.get(21));
        this.defaultAppearance = SpriteFrame.from(ElementList.get(26));
        this.appearance = SpriteFrame.from(ElementList.get(27));
        this.effects = new Panel[16];
        // Child 0 of each toggle is replaced by a FrameRenderer, and child 2 is its animator.
        for (int i = 0; i < 16; i++) {
            ToggleSprite toggle = ToggleSprite.of(ElementList.get(4 + i));
            this.effects[i] = (Panel) toggle.getChild(0);
            animator = (FrameAnimator) toggle.getChild(2);
            animator.setFrame(AchievementTracker.bucketOf((byte) (i + 0)));
            boolean isGlobalSelection = Game.getInstance().getAnimations().isReported((byte) (i + 0));
            // Reported entries use element 27 and sequence 21; the others use element 26 and
            // sequence 20.
            this.effects[i] = new FrameRenderer(isGlobalSelection ? this.appearance : this.defaultAppearance);
            animator.setSequence(isGlobalSelection ? spr2 : spr);
            this.effects[i].link(toggle);
            this.effects[i].setBounds(toggle.getBounds());
            this.effects[i].refreshLayout();
        }
    }

    public final boolean onKeyEvent(Card card, int code, int action) {
        // Acts only on a ToggleSprite with code -128 and state -2.
        if (!(card == null || !(card instanceof ToggleSprite) || code != -128 || ((ToggleSprite) card).state != -2)) {
            int next;
            FrameRenderer frameRenderer = (FrameRenderer) ((ToggleSprite) card).getChild(0);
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
            SpriteFrame layout = SpriteFrame.from(ElementList.get(22 + slotIndex));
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
            showAction(new ActionSlot(this, this.top, this.left, (byte) this.items.selectedIndex, false), true);
        } else if (!super.onCommand(command)) {
            return false;
        }
        return true;
    }
}
