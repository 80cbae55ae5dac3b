/*
 * Wraps the MIDP record store, keeping one record per named store. Writing deletes the store,
 * recreates it and adds the data as a new record; reading returns the record whose id is one less
 * than the next record id, which is the last one added. exists and size open the store without
 * creating it, and every method swallows exceptions: write then reports -1, read returns null,
 * size returns 0 and exists returns false.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreIo {
    /**
     * Shared by read and write; on a read, data is null until a record is fetched, so a failed
     * read returns null.
     */
    private static byte[] transfer(CString name, byte[] data, int length, boolean write) {
        String storeName = ByteStrings.bufferToString(name);
        RecordStore store = null;
        if (write) {
            try {
                // Deleting first makes the new record the store's only one; a failed delete, such
                // as on a missing store, is ignored.
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {
            }
        }
        try {
            store = RecordStore.openRecordStore(storeName, write);
            if (write) {
                // Length -1 writes the whole array.
                if (length == -1) {
                    length = data.length;
                }
                store.addRecord(data, 0, length);
            } else {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception e) {
            if (write) {
                // Only a failed write clears data, so write returns -1.
                data = null;
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static boolean exists(CString name) {
        RecordStore store = null;
        boolean found = true;
        try {
            store = RecordStore.openRecordStore(ByteStrings.bufferToString(name), false);
        } catch (Exception e) {
            found = false;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

    public static int write(CString name, byte[] data, int length) {
        byte[] result = transfer(name, data, length, true);
        if (result == null) {
            return -1;
        }
        return result.length;
    }

    public static byte[] read(CString name) {
        return transfer(name, null, 0, false);
    }

    public static int size(CString name) {
        int size = 0;
        RecordStore store = null;
        try {
            // Opens without create, so a missing store stays missing; any error, including a
            // missing store or one with no record, yields 0.
            store = RecordStore.openRecordStore(ByteStrings.bufferToString(name), false);
            // The last record added is measured, as in read.
            size = store.getRecordSize(store.getNextRecordID() - 1);
        } catch (Exception e) {
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return size;
    }
}
