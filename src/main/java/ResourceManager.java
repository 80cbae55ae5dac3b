/**
 * Caches resource entries by id and loads each entry together with a fixed tree of dependency ids.
 * The static load goes to the game's single manager. That manager asks resolveDeps for the id's
 * dependencies and loads each of them first, by recursion. If the entry is not already cached with
 * a buffer, it attaches their buffers as children of a new reader from the shared TileTable, then
 * starts the reader and keeps it in a holder in the 91-entry cache. Each load retains the entry
 * and every dependency along the way, and release walks the same tree releasing each one, so loads
 * and releases of an id must come in pairs.
 */
public final class ResourceManager
{
    /**
     * When true, readers are started with load(false), otherwise with load(true); setFastMode
     * switches it.
     */
    public boolean fastMode;
    /**
     * Holders indexed by slot(id). unloadEntry clears a holder but leaves it in its slot, and
     * storeEntry reuses that object.
     */
    public SlotHolder[] cache;
    /**
     * Source of new readers, built once in the constructor from the "gamelib" resource.
     */
    public TileTable loader;
    
    /**
     * Fixed id that 2949210 depends on; with no dependencies of its own, it loads with zero
     * children.
     */
    private static int getGlyphSheetId() {
        return 196614;
    }
    
    public ResourceManager() {
        this.cache = null;
        this.loader = new TileTable(App.current().getResource(ByteStrings.stringToBuffer("gamelib")));
        // The size bounds slot(id): peek or storeEntry on an id whose slot is 91 or more throws
        // ArrayIndexOutOfBoundsException.
        this.cache = new SlotHolder[91];
    }
    
    // Loads the entry and, recursively, everything it depends on.
    private SlotHolder loadEntry(final int id, final short type, final int extra) {
        final int[] dependencies = new int[12];
        final int count = this.resolveDeps(id, dependencies, type);
        final SlotHolder cached = this.peek(id);
        // A cached holder counts only while it still has a buffer, so an entry whose holder was
        // cleared by unloadEntry gets a new reader from the loader.
        final boolean reuse = cached != null && cached.hasBuffer();
        ObjectBuffer reader;
        if (reuse) {
            reader = cached.buffer;
        }
        else {
            // The new reader reserves room for every child before the loop below fills them in.
            reader = this.loader.createReader(toIndex(id));
            reader.setChildCount(count);
        }
        // Each dependency is loaded, and so retained once, even when this entry is reused;
        // unloadEntry releases each of them once per unload. A shared id is retained once per
        // path: 1048608 reaches 1015839 directly and again through 98307.
        for (int i = 0; i < count; ++i) {
            final SlotHolder child = this.loadEntry(dependencies[i], type, extra);
            // A reused reader already holds its children, so they are only attached to a new
            // reader.
            if (!reuse) {
                reader.setChild(i, child.buffer);
            }
        }
        // A reader that is already loaded or still busy is not started again, so reused entries
        // are not reloaded.
        if (!reader.isLoaded() && !reader.isBusy()) {
            reader.load(!this.fastMode);
        }
        // New entries are stored under slot(id), replacing whatever buffer and id that slot's
        // holder had.
        final SlotHolder holder = reuse ? cached : this.storeEntry(reader, id, type, extra);
        // One retain per call, matched by the release at the start of unloadEntry.
        holder.retain();
        return holder;
    }
    
    /**
     * Loader index for an id: BitOps.maskedShift with mask 1073709056 and shift 15, unlike slot,
     * which uses mask 32767 and shift 0. Adding 0 leaves the value unchanged.
     */
    private static int toIndex(final int id) {
        return BitOps.maskedShift(id, 1073709056, 15) + 0;
    }
    
    private SlotHolder storeEntry(final ObjectBuffer objectBuffer, final int id, final short type, final int extra) {
        // The holder object for a slot is created once and then reassigned to each buffer and id
        // stored there.
        final int slot = slot(id);
        SlotHolder holder = this.cache[slot];
        if (holder == null) {
            holder = (this.cache[slot] = new SlotHolder());
        }
        holder.assign(objectBuffer, id);
        return holder;
    }
    
    private SlotHolder peek(final int id) {
        // Looks only at the slot, so any id with the same slot returns the same holder.
        return this.cache[slot(id)];
    }
    
    private static int slot(final int id) {
        return BitOps.maskedShift(id, 32767, 0);
    }
    
    /**
     * Always uses type 11 and extra 0; unloadEntry also passes 11 when it resolves dependencies
     * for release.
     */
    public static SlotHolder load(final int id) {
        return Game.getInstance().getResourceManager().loadEntry(id, (short)11, 0);
    }
    
    /**
     * Undoes one load: releases the holder and then, recursively, each dependency it was loaded
     * with.
     */
    public static void release(final SlotHolder slotHolder) {
        Game.getInstance().getResourceManager().unloadEntry(slotHolder);
    }
    
    /**
     * False for null as well as for a holder that is not ready, so a load result can be tested
     * without a separate null check.
     */
    public static boolean isReady(final SlotHolder slotHolder) {
        return slotHolder != null && slotHolder.isReady();
    }
    
    /**
     * Returns the old setting, which a caller can pass back later to restore it.
     */
    public final boolean setFastMode(final boolean fastMode) {
        final boolean previous = this.fastMode;
        this.fastMode = fastMode;
        return previous;
    }
    
    private static int getCasinoEntryId() {
        // Casino indices 0 to 4 choose among five ids, each with one dependency in resolveDeps.
        // Any other index falls back to the id of index 0.
        int id = 655380;
        switch (Game.getInstance().getGameMode().getCasino()) {
            case 0: {
                id = 655380;
                break;
            }
            case 1: {
                id = 688149;
                break;
            }
            case 2: {
                id = 720918;
                break;
            }
            case 3: {
                id = 753687;
                break;
            }
            case 4: {
                id = 786456;
                break;
            }
        }
        return id;
    }
    
    // Fills dependencies with the ids the given entry depends on and returns their count.
    private int resolveDeps(final int id, final int[] dependencies, final short type) {
        int count = 0;
        // Ids with no case return 0 and load as leaves with no children. The order of the array is
        // the order in which children are loaded and attached as child 0, 1 and so on.
        switch (id) {
            case 98307: {
                dependencies[0] = 1015839;
                dependencies[1] = 2326599;
                count = 3;
                dependencies[2] = 917532;
                break;
            }
            case 655380: {
                count = 1;
                dependencies[0] = 491535;
                break;
            }
            case 688149: {
                count = 1;
                dependencies[0] = 524304;
                break;
            }
            case 720918: {
                count = 1;
                dependencies[0] = 557073;
                break;
            }
            case 753687: {
                count = 1;
                dependencies[0] = 589842;
                break;
            }
            case 786456: {
                count = 1;
                dependencies[0] = 622611;
                break;
            }
            case 819225: {
                count = 1;
                dependencies[0] = 2850903;
                break;
            }
            case 884763: {
                count = 1;
                dependencies[0] = 2818134;
                break;
            }
            case 917532: {
                dependencies[0] = 2949210;
                dependencies[1] = 2719827;
                count = 3;
                dependencies[2] = 2687058;
                break;
            }
            // Seven ids share the same four dependencies, the last being 98307, which has its own
            // tree.
            case 950301:
            case 983070:
            case 1114146:
            case 1146915:
            case 1179684:
            case 1212453:
            case 1310760: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                count = 4;
                dependencies[3] = 98307;
                break;
            }
            // The longest list, with eleven ids; the twelve-slot arrays in loadEntry and
            // unloadEntry hold it.
            case 1015839: {
                dependencies[0] = 2949210;
                dependencies[1] = 2687058;
                dependencies[2] = 229383;
                dependencies[3] = 262152;
                dependencies[4] = 294921;
                dependencies[5] = 327690;
                dependencies[6] = 360459;
                dependencies[7] = 393228;
                dependencies[8] = 425997;
                dependencies[9] = 458766;
                count = 11;
                dependencies[10] = 851994;
                break;
            }
            case 1048608: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                dependencies[3] = 98307;
                count = 5;
                dependencies[4] = 917532;
                break;
            }
            case 1081377: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                dependencies[3] = 98307;
                count = 5;
                dependencies[4] = 2654289;
                break;
            }
            // Two ids share the same three dependencies.
            case 1277991:
            case 2359368: {
                dependencies[0] = 2326599;
                dependencies[1] = 1015839;
                count = 3;
                dependencies[2] = 2719827;
                break;
            }
            case 1343529: {
                dependencies[0] = 2326599;
                dependencies[1] = 1015839;
                dependencies[2] = 2719827;
                count = 4;
                dependencies[3] = 2687058;
                break;
            }
            case 1376298: {
                dependencies[0] = 1015839;
                dependencies[1] = 2752596;
                // Depends on the casino index, so that index must be the same at release as at
                // load for the same entry to be released.
                dependencies[2] = getCasinoEntryId();
                dependencies[3] = 2457675;
                dependencies[4] = 2490444;
                dependencies[5] = 2523213;
                count = 7;
                dependencies[6] = 2555982;
                break;
            }
            case 1409067: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                dependencies[3] = 98307;
                dependencies[4] = 1441836;
                count = 6;
                dependencies[5] = 2785365;
                break;
            }
            case 1441836: {
                dependencies[0] = 2949210;
                count = 2;
                dependencies[1] = 2687058;
                break;
            }
            case 1474605: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                dependencies[3] = 98307;
                count = 5;
                dependencies[4] = 2850903;
                break;
            }
            case 1507374: {
                dependencies[0] = 2326599;
                dependencies[1] = 1015839;
                dependencies[2] = 2719827;
                count = 4;
                dependencies[3] = 2916441;
                break;
            }
            // Twenty-two ids each depend only on 2654289.
            case 1540143:
            case 1572912:
            case 1605681:
            case 1638450:
            case 1671219:
            case 1703988:
            case 1736757:
            case 1769526:
            case 1802295:
            case 1835064:
            case 1867833:
            case 1900602:
            case 1933371:
            case 1966140:
            case 1998909:
            case 2031678:
            case 2064447:
            case 2097216:
            case 2129985:
            case 2162754:
            case 2195523:
            case 2228292: {
                count = 1;
                dependencies[0] = 2654289;
                break;
            }
            case 2261061: {
                count = 1;
                dependencies[0] = 1015839;
                break;
            }
            case 2293830: {
                // 2261061 also depends on 1015839, so 1015839 is reached here both directly and
                // through it.
                dependencies[0] = 2261061;
                dependencies[1] = 1015839;
                dependencies[2] = 2752596;
                count = 4;
                dependencies[3] = 2687058;
                break;
            }
            case 2326599: {
                count = 1;
                dependencies[0] = 2261061;
                break;
            }
            case 2392137: {
                dependencies[0] = 2326599;
                dependencies[1] = 1015839;
                dependencies[2] = 2719827;
                count = 4;
                dependencies[3] = 884763;
                break;
            }
            case 2424906: {
                dependencies[0] = 2326599;
                dependencies[1] = 1015839;
                dependencies[2] = 2719827;
                count = 4;
                dependencies[3] = 819225;
                break;
            }
            case 2457675: {
                dependencies[0] = 2261061;
                dependencies[1] = 1015839;
                count = 3;
                dependencies[2] = 2752596;
                break;
            }
            case 2490444: {
                dependencies[0] = 2261061;
                dependencies[1] = 1015839;
                dependencies[2] = 2752596;
                count = 4;
                dependencies[3] = 2785365;
                break;
            }
            case 2523213: {
                dependencies[0] = 2261061;
                dependencies[1] = 1015839;
                dependencies[2] = 2752596;
                dependencies[3] = 2129985;
                dependencies[4] = 2162754;
                dependencies[5] = 2195523;
                count = 7;
                dependencies[6] = 2228292;
                break;
            }
            case 2555982: {
                dependencies[0] = 2261061;
                dependencies[1] = 1015839;
                dependencies[2] = 2752596;
                count = 4;
                dependencies[3] = 1441836;
                break;
            }
            case 2588751: {
                dependencies[0] = 1015839;
                dependencies[1] = 2883672;
                count = 3;
                dependencies[2] = 2687058;
                break;
            }
            case 2621520: {
                dependencies[0] = 1015839;
                dependencies[1] = 2687058;
                dependencies[2] = 2719827;
                dependencies[3] = 98307;
                count = 5;
                dependencies[4] = 163845;
                break;
            }
            // 2719827 in turn depends on 2687058, so lists naming both load 2687058 twice and
            // retain it twice.
            case 2719827: {
                count = 1;
                dependencies[0] = 2687058;
                break;
            }
            case 2752596: {
                dependencies[0] = 2687058;
                count = 2;
                dependencies[1] = 2916441;
                break;
            }
            case 2818134: {
                count = 1;
                dependencies[0] = 2719827;
                break;
            }
            case 2850903: {
                dependencies[0] = 2785365;
                count = 2;
                dependencies[1] = 2719827;
                break;
            }
            case 2883672: {
                count = 1;
                dependencies[0] = 2687058;
                break;
            }
            case 2949210: {
                // Any id with a single dependency sets count to 1 and fills only index 0.
                count = 1;
                // The chain ends at getGlyphSheetId, which has no case here.
                dependencies[0] = getGlyphSheetId();
                break;
            }
        }
        return count;
    }
    
    private void unloadEntry(final SlotHolder slotHolder) {
        // One release per loadEntry call; refCount is read after it to decide whether to clear.
        slotHolder.release();
        // refCount and id are read before clear(). The id is the one whose dependencies get
        // released.
        final int refCount = slotHolder.refCount;
        final int id = slotHolder.id;
        if (refCount == 0) {
            slotHolder.clear();
        }
        final int[] dependencies = new int[12];
        // Dependencies are released even while this entry's count stays above zero, because every
        // load retained them. Each release recurses through the same resolveDeps tree.
        for (int count = this.resolveDeps(id, dependencies, (short)11), i = 0; i < count; ++i) {
            release(this.peek(dependencies[i]));
        }
    }
}
