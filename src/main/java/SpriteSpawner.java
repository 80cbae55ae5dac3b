public final class SpriteSpawner extends Actor {

    public CString target;
    public int level;

    public SpriteSpawner(SceneContext context, Anchor start, Anchor end, CString target, int level) {
        super(context, start, end, (byte) 0);
        this.target = target;
        this.level = level;
    }

    public final void onEnter() {
        super.onEnter();
        // The resource is loaded only on the first enter and kept on later entries. refresh needs
        // it loaded first.
        if (this.resource == null) {
            this.resource = ResourceManager.load(1277991);
        }

    }

    public final int getLevel() {
        return this.level;
    }

    public final void refresh() {
        // Rebuilds the target's row from entry 5 of the resource table.
        RowRefresher.refreshRow(ExactMapper.from(this.resource.table.get(5)), this.target);
    }
}
