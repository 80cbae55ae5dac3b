public final class FrameAnimator extends StatefulSprite {
    public SpriteFrame sequence;
    public int         frameIndex;
    public int[]       valueBuffer = new int[1];

    // --- Static factory ---
    public static FrameAnimator fromObject(Object o) {
        return (FrameAnimator) o;
    }

    // --- Sequence management ---
    public final void setSequence(SpriteFrame newSequence) {
        sequence = newSequence;
        // Reapplies the current index so the size is taken from the new sequence's frame.
        setFrame(frameIndex);
    }

    public final void setFrame(int index) {
        if (sequence != null) {
            // Wraps the index into the sequence length, e.g. index 7 with 5 frames gives frame 2.
            frameIndex = index % sequence.count();
            short w = sequence.getDstW(frameIndex);
            short h = sequence.getDstH(frameIndex);
            // When stretched along x or y, the card's own width or height replaces the frame's size.
            if (stretchX) {
                w = width;
            }
            if (stretchY) {
                h = height;
            }
            setSize(w, h);
            invalidate();
        }
    }

    // --- Rendering ---
    public final void draw(Renderer renderer) {
        if (sequence == null) {
            return;
        }
        sequence.draw(frameIndex, renderer, x, y, width, height,
                mirrorX, mirrorY, stretchX, stretchY);
    }

    // --- Property read/write ---
    @Override
    public final void handleCommand(int channel, boolean apply, Mover mover) {
        // Channel 7 reads or writes the frame index through the mover; every other channel goes
        // to the superclass.
        if (channel == 7) {
            if (apply) {
                // Reuses the one-slot buffer so reading does not allocate.
                int[] value = valueBuffer;
                mover.readState(value, 1);
                setFrame(value[0]);
            } else {
                mover.writeState(new int[] { this.frameIndex }, 1);
            }
        } else {
            super.handleCommand(channel, apply, mover);
        }
    }

    // --- State deserialization ---
    @Override
    public final void load(ObjectBuffer buf) {
        image = null;
        super.load(buf);
        sequence = SpriteFrame.from(buf.readValue((byte) 37, true, false));
        frameIndex = buf.readInt();
        // Reapplies the stored index so it is wrapped and the size matches the frame.
        setFrame(frameIndex);
    }
}
