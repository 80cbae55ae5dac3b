public final class SpriteSpawner extends BaseScreen {

    public CString target;
    public int level;

    public SpriteSpawner(GameContext3 context, EntityWrapper start, EntityWrapper end, CString target, int level) {
        super(context, start, end, (byte) 0);
        this.target = target;
        this.level = level;
    }

    public final void enter() {
        super.enter();
        // The resource is loaded only on the first enter and kept on later entries. refresh needs
        // it loaded first.
        if (this.screenData == null) {
            this.screenData = ResourceManager.load(1277991);
        }

    }

    public final int getIndexB() {
        return this.level;
    }

    public final void onTick() {
        // Rebuilds the target's row from entry 5 of the resource table.
        RowRefresher.refreshRow(SelectableCardRow.fromObject(this.screenData.owner.getValue(5)), this.target);
    }
}
