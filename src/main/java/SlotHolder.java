public final class SlotHolder {
    public int level = 91;
    public int refCount;
    public ObjectBuffer owner;

    public final boolean hasOwner() {
        return this.owner != null;
    }

    public final boolean isReady() {
        return this.owner != null && this.owner.isLoaded();
    }


    /**
     * Unloads only a loaded or busy buffer. refCount is reset whether or not there was a buffer.
     */
    public final void clear() {
        ObjectBuffer buffer = this.owner;
        if (buffer != null) {
            if (buffer.isLoaded() || buffer.isBusy()) {
                buffer.unload();
            }

            this.owner = null;
        }
        this.refCount = 0;
    }

    /**
     * Replaces the buffer without unloading the previous one.
     */
    public final void assign(ObjectBuffer buffer, int id) {
        this.owner = buffer;
        this.level = id;
    }

    public final void retain() {
        ++this.refCount;
    }

    public final void release() {
        --this.refCount;
    }
}
