/**
 * Reference-counted cache with one holder per slot(id) in a 91-entry array. Loading an entry also
 * loads and retains its dependencies.
 */
public final class ResourceManager
{
    public boolean fastMode;
    public SlotHolder[] cache;
    public TileTable loader;
    
    private static int getHudId() {
        return 196614;
    }
    
    public ResourceManager() {
        this.cache = null;
        // Entries are read from the "gamelib" resource.
        this.loader = new TileTable(App.current().getResource(ByteStrings.stringToBuffer("gamelib")));
        this.cache = new SlotHolder[91];
    }
    
    // Loads the entry and, recursively, everything it depends on.
    private SlotHolder loadEntry(final int id, final short type, final int extra) {
        // Holds up to 12 ids; the longest list in resolveDeps has 11.
        final int[] dependencies = new int[12];
        final int count = this.resolveDeps(id, dependencies, type);
        final SlotHolder peek = this.peek(id);
        final boolean found = peek != null && peek.hasOwner();
        final boolean reuse = found;
        ObjectBuffer reader;
        if (found) {
            reader = peek.owner;
        }
        else {
            reader = this.loader.createReader(toIndex(id));
            reader.setChildCount(count);
        }
        for (int i = 0; i < count; ++i) {
            // Dependencies load even when the entry is reused, so every load retains each
            // dependency once more; unloadEntry releases the same set. Recursion ends only because
            // no id depends on itself, directly or through others.
            final SlotHolder child = this.loadEntry(dependencies[i], type, extra);
            // Only a fresh reader gets its children attached; a reused one already holds them.
            if (!reuse) {
                reader.setChild(i, child.owner);
            }
        }
        // Starts loading at most once and leaves a busy reader to finish. fastMode true passes
        // false.
        if (!reader.isLoaded() && !reader.isBusy()) {
            reader.load(!this.fastMode);
        }
        final SlotHolder slotHolder = reuse ? peek : this.storeEntry(reader, id, type, extra);
        // Every call retains once; each must be matched by one release.
        slotHolder.retain();
        return slotHolder;
    }
    
    private static int toIndex(final int id) {
        return BitOps.maskedShift(id, 1073709056, 15) + 0;
    }
    
    private SlotHolder storeEntry(final ObjectBuffer objectBuffer, final int id, final short type, final int extra) {
        // An id whose slot is already occupied reuses that holder, and assign replaces its buffer
        // and id.
        final int slot = slot(id);
        SlotHolder cache = this.cache[slot];
        if (cache == null) {
            cache = (this.cache[slot] = new SlotHolder());
        }
        cache.assign(objectBuffer, id);
        return cache;
    }
    
    private SlotHolder peek(final int id) {
        // Slots must stay below 91, or the array access throws.
        return this.cache[slot(id)];
    }
    
    private static int slot(final int id) {
        return BitOps.maskedShift(id, 32767, 0);
    }
    
    public static SlotHolder load(final int id) {
        // Always loads with type 11 and extra 0.
        return Game.getInstance().getTerrain().loadEntry(id, (short)11, 0);
    }
    
    public static void release(final SlotHolder slotHolder) {
        Game.getInstance().getTerrain().unloadEntry(slotHolder);
    }
    
    public static boolean isReady(final SlotHolder slotHolder) {
        // False for a null holder.
        return slotHolder != null && slotHolder.isReady();
    }
    
    public final boolean setFastMode(final boolean fastMode) {
        // Returns the previous setting so callers can restore it.
        final boolean previous = this.fastMode;
        this.fastMode = fastMode;
        return previous;
    }
    
    private static int getMenuId() {
        // Camera indices 0 to 4 choose among five ids, each with one dependency in resolveDeps.
        // Any other index falls back to the id of index 0.
        int n = 655380;
        switch (Game.getInstance().getCamera().getValue()) {
            case 0: {
                n = 655380;
                break;
            }
            case 1: {
                n = 688149;
                break;
            }
            case 2: {
                n = 720918;
                break;
            }
            case 3: {
                n = 753687;
                break;
            }
            case 4: {
                n = 786456;
                break;
            }
        }
        return n;
    }
    
    // Fills array with the ids the given entry depends on and returns their count.
    private int resolveDeps(final int id, final int[] array, final short type) {
        // Unknown ids have no dependencies and return 0. The count must equal the number of
        // entries filled.
        int n3 = 0;
        switch (id) {
            case 98307: {
                array[0] = 1015839;
                array[1] = 2326599;
                n3 = 3;
                array[2] = 917532;
                break;
            }
            case 655380: {
                n3 = 1;
                array[0] = 491535;
                break;
            }
            case 688149: {
                n3 = 1;
                array[0] = 524304;
                break;
            }
            case 720918: {
                n3 = 1;
                array[0] = 557073;
                break;
            }
            case 753687: {
                n3 = 1;
                array[0] = 589842;
                break;
            }
            case 786456: {
                n3 = 1;
                array[0] = 622611;
                break;
            }
            case 819225: {
                n3 = 1;
                array[0] = 2850903;
                break;
            }
            case 884763: {
                n3 = 1;
                array[0] = 2818134;
                break;
            }
            case 917532: {
                array[0] = 2949210;
                array[1] = 2719827;
                n3 = 3;
                array[2] = 2687058;
                break;
            }
            case 950301:
            case 983070:
            case 1114146:
            case 1146915:
            case 1179684:
            case 1212453:
            case 1310760: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                n3 = 4;
                array[3] = 98307;
                break;
            }
            case 1015839: {
                array[0] = 2949210;
                array[1] = 2687058;
                array[2] = 229383;
                array[3] = 262152;
                array[4] = 294921;
                array[5] = 327690;
                array[6] = 360459;
                array[7] = 393228;
                array[8] = 425997;
                array[9] = 458766;
                n3 = 11;
                array[10] = 851994;
                break;
            }
            case 1048608: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                array[3] = 98307;
                n3 = 5;
                array[4] = 917532;
                break;
            }
            case 1081377: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                array[3] = 98307;
                n3 = 5;
                array[4] = 2654289;
                break;
            }
            case 1277991:
            case 2359368: {
                array[0] = 2326599;
                array[1] = 1015839;
                n3 = 3;
                array[2] = 2719827;
                break;
            }
            case 1343529: {
                array[0] = 2326599;
                array[1] = 1015839;
                array[2] = 2719827;
                n3 = 4;
                array[3] = 2687058;
                break;
            }
            case 1376298: {
                array[0] = 1015839;
                array[1] = 2752596;
                // Depends on the camera index, so that index must be the same at release as at
                // load for the same entry to be released.
                array[2] = getMenuId();
                array[3] = 2457675;
                array[4] = 2490444;
                array[5] = 2523213;
                n3 = 7;
                array[6] = 2555982;
                break;
            }
            case 1409067: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                array[3] = 98307;
                array[4] = 1441836;
                n3 = 6;
                array[5] = 2785365;
                break;
            }
            case 1441836: {
                array[0] = 2949210;
                n3 = 2;
                array[1] = 2687058;
                break;
            }
            case 1474605: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                array[3] = 98307;
                n3 = 5;
                array[4] = 2850903;
                break;
            }
            case 1507374: {
                array[0] = 2326599;
                array[1] = 1015839;
                array[2] = 2719827;
                n3 = 4;
                array[3] = 2916441;
                break;
            }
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
                n3 = 1;
                array[0] = 2654289;
                break;
            }
            case 2261061: {
                n3 = 1;
                array[0] = 1015839;
                break;
            }
            case 2293830: {
                array[0] = 2261061;
                array[1] = 1015839;
                array[2] = 2752596;
                n3 = 4;
                array[3] = 2687058;
                break;
            }
            case 2326599: {
                n3 = 1;
                array[0] = 2261061;
                break;
            }
            case 2392137: {
                array[0] = 2326599;
                array[1] = 1015839;
                array[2] = 2719827;
                n3 = 4;
                array[3] = 884763;
                break;
            }
            case 2424906: {
                array[0] = 2326599;
                array[1] = 1015839;
                array[2] = 2719827;
                n3 = 4;
                array[3] = 819225;
                break;
            }
            case 2457675: {
                array[0] = 2261061;
                array[1] = 1015839;
                n3 = 3;
                array[2] = 2752596;
                break;
            }
            case 2490444: {
                array[0] = 2261061;
                array[1] = 1015839;
                array[2] = 2752596;
                n3 = 4;
                array[3] = 2785365;
                break;
            }
            case 2523213: {
                array[0] = 2261061;
                array[1] = 1015839;
                array[2] = 2752596;
                array[3] = 2129985;
                array[4] = 2162754;
                array[5] = 2195523;
                n3 = 7;
                array[6] = 2228292;
                break;
            }
            case 2555982: {
                array[0] = 2261061;
                array[1] = 1015839;
                array[2] = 2752596;
                n3 = 4;
                array[3] = 1441836;
                break;
            }
            case 2588751: {
                array[0] = 1015839;
                array[1] = 2883672;
                n3 = 3;
                array[2] = 2687058;
                break;
            }
            case 2621520: {
                array[0] = 1015839;
                array[1] = 2687058;
                array[2] = 2719827;
                array[3] = 98307;
                n3 = 5;
                array[4] = 163845;
                break;
            }
            case 2719827: {
                n3 = 1;
                array[0] = 2687058;
                break;
            }
            case 2752596: {
                array[0] = 2687058;
                n3 = 2;
                array[1] = 2916441;
                break;
            }
            case 2818134: {
                n3 = 1;
                array[0] = 2719827;
                break;
            }
            case 2850903: {
                array[0] = 2785365;
                n3 = 2;
                array[1] = 2719827;
                break;
            }
            case 2883672: {
                n3 = 1;
                array[0] = 2687058;
                break;
            }
            case 2949210: {
                n3 = 1;
                // The chain ends at getHudId, which has no case here.
                array[0] = getHudId();
                break;
            }
        }
        return n3;
    }
    
    private void unloadEntry(final SlotHolder slotHolder) {
        slotHolder.release();
        // refCount and level are read before clear(). level is the id whose dependencies get
        // released.
        final int refCount = slotHolder.refCount;
        final int level = slotHolder.level;
        if (refCount == 0) {
            slotHolder.clear();
        }
        final int[] dependencies = new int[12];
        // Dependencies are released even while the holder is still referenced, mirroring
        // loadEntry, which retains them on every load. release recurses through each dependency's
        // own list.
        for (int count = this.resolveDeps(level, dependencies, (short)11), i = 0; i < count; ++i) {
            release(this.peek(dependencies[i]));
        }
    }
}
