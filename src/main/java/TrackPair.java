/**
 * Two node groups named from the app root plus "a" and then 1 or 2. Each group has eight handles
 * sized by buildHandles.
 */
public final class TrackPair {
    public NodeGroup[] tracks = new NodeGroup[2];

    public TrackPair() {
        CString root = new CString(App.getStorePrefix().concatCopy(ByteStrings.stringToBuffer("a")));
        this.tracks[0] = new NodeGroup(root.concatCopy(new CString(1)), this.buildHandles(), 8);
        this.tracks[1] = new NodeGroup(root.concatCopy(new CString(2)), this.buildHandles(), 8);
    }

    /**
     * After the merge tracks[1] is null, so this must not run twice on the same pair. Blocks are
     * restored from the merged track 0.
     */
    public final int loadSaves() {
        this.tracks[0].transfer(0);
        this.tracks[1].transfer(0);
        this.mergeTracks();
        this.restoreBlocks();
        return 3;
    }

    public final boolean writeSaves() {
        return this.tracks[0].transfer(1);
    }

    /**
     * The child index equals the block number. Blocks 2 and 3 and unknown numbers do nothing.
     */
    public final void storeBlock(int block) {
        NodeGroup track = this.tracks[0];
        Game game = Game.getInstance();
        switch(block) {
            case 0:
                game.getStateSaver().writeState(track.getChild(0));
                break;
            case 1:
                game.getAchievements().writeState(track.getChild(1));
                break;
            case 2:
            case 3:
            default:
                return;
            case 4:
                game.getGameMode().writeState(track.getChild(4));
                return;
            case 5:
                game.getPlayerState().writeState(track.getChild(5));
                return;
            case 6:
                game.getHints().writeState(track.getChild(6));
                return;
            case 7:
                game.getCursor().writeState(track.getChild(7));
        }

    }

    /**
     * Block 4 is not stored here, although restoreBlocks restores it.
     */
    public final void storeBlocks() {
        this.storeBlock(0);
        this.storeBlock(1);
        this.storeBlock(5);
        this.storeBlock(6);
        this.storeBlock(7);
    }

    public final DataStream getHandle(int index) {
        return this.tracks[0].getChild(index);
    }

    public final DataStream getAltHandle(int index) {
        return this.tracks[0].getChild(index);
    }

    public final void resetTrack() {
        this.tracks[0].resetChildren();
    }

    private void restoreBlock(int block) {
        NodeGroup track = this.tracks[0];
        Game game = Game.getInstance();
        switch(block) {
            case 0:
                game.getStateSaver().readState(track.getChild(0));
                break;
            case 1:
                game.getAchievements().readState(track.getChild(1));
                break;
            case 2:
            case 3:
            default:
                return;
            case 4:
                game.getGameMode().readState(track.getChild(4));
                return;
            case 5:
                game.getPlayerState().readState(track.getChild(5));
                return;
            case 6:
                game.getHints().readState(track.getChild(6));
                return;
            case 7:
                game.getCursor().readState(track.getChild(7));
        }

    }

    private void restoreBlocks() {
        this.restoreBlock(0);
        this.restoreBlock(1);
        this.restoreBlock(4);
        this.restoreBlock(5);
        this.restoreBlock(6);
        this.restoreBlock(7);
    }

    /**
     * Handle indexes match block numbers; 2 and 3 get the largest buffers, at 978 each.
     */
    private DataStream[] buildHandles() {
        DataStream[] handles = new DataStream[8];

        handles[2] = new DataStream(978);
        handles[3] = new DataStream(978);
        handles[0] = new DataStream(23);
        handles[4] = new DataStream(19);
        handles[1] = new DataStream(168);
        handles[5] = new DataStream(35);
        handles[6] = new DataStream(6);
        handles[7] = new DataStream(2);
        return handles;
    }

    // Keeps the newer track in slot 0 and gives it the other one's store name, so the next write
    // goes to the other store and the two are written in turn.
    private void mergeTracks() {
        NodeGroup track;
        // On equal versions track 0 is kept, and it takes track 1's store name.
        if ((track = this.tracks[0]).version < (this.tracks[1]).version) {
            track = this.tracks[1];
            track.setStoreName(this.tracks[0].storeName);
            this.tracks[0] = track;
            this.tracks[1] = null;
        } else {
            track.setStoreName(this.tracks[1].storeName);
            this.tracks[1] = null;
        }

    }
}
