/**
 * The cheat-code table (Game.getBehaviorTable), filled by GameContext2.registerBehaviors: each entry
 * (IntBuffer) is kept under its id, IntBuffer.id, below 20. CheatCodeDetector marks an entry
 * when its code is typed; the game reads the marks where it acts.
 */
public final class SlotTable {
    public IntBuffer[] entries = new IntBuffer[20];

    public final void add(IntBuffer entry) {
        entries[entry.id] = entry;
    }

    /**
     * The entry with that id, or null when no code has it.
     */
    public final IntBuffer getEntry(int id) {
        return entries[id];
    }
}
