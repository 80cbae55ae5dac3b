public final class SlotHolder {
    public int id = 91;
    public int refCount;
    public ObjectBuffer buffer;

    public final boolean hasBuffer() {
        return this.buffer != null;
    }

    public final boolean isReady() {
        return this.buffer != null && this.buffer.isLoaded();
    }


    /**
     * Unloads only a loaded or busy buffer. refCount is reset whether or not there was a buffer.
     */
    public final void clear() {
        ObjectBuffer buffer = this.buffer;
        if (buffer != null) {
            if (buffer.isLoaded() || buffer.isBusy()) {
                buffer.unload();
            }

            this.buffer = null;
        }
        this.refCount = 0;
    }

    /**
     * Replaces the buffer without unloading the previous one.
     */
    public final void assign(ObjectBuffer buffer, int id) {
        this.buffer = buffer;
        this.id = id;
    }

    public final void retain() {
        ++this.refCount;
    }

    public final void release() {
        --this.refCount;
    }
}
