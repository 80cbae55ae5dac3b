/**
 * Byte buffer over the single record of a record store, with a 4-byte header that holds a CRC32 of
 * the bytes from the header up to mark. Mode 0 reads the record and sets loaded when the checksum
 * matches; modes 1 and 2 allocate an empty buffer for writing. flush writes the header checksum
 * and the record in any non-zero mode and then drops the data and the name, so the buffer cannot
 * be used after that. Integers are read and written big-endian through pos.
 */
public final class RecordBuffer extends Stream {
    public byte mode;
    public int mark;
    public int size;
    public int pos;
    public int written;
    public byte[] data;
    public boolean loaded;
    public CString name;
    public byte[] tmp = new byte[4];

    public final void flush() {
        if (mode != 0) {
            sync();
            RecordStoreIo.write(name, data, mark);
        }
        data = null;
        name = null;
    }

    public static boolean exists(CString name) {
        return RecordStoreIo.exists(name);
    }

    /**
     * written starts at -1, which tells storedSize that no size has been fetched yet.
     */
    private RecordBuffer(CString name, byte mode, int length, boolean flag) {
        this.mode = mode;
        written = -1;
        this.name = new CString(name);
        switch (mode) {
            case 0:
                init();
                return;
            case 1:
            case 2:
                int headerLen = headerLength();
                // For writing, length 10 gives size 14, with pos, mark and written all at 4, just
                // past the header.
                size = length + headerLen;
                data = new byte[size];
                written = headerLen;
                pos = headerLen;
                mark = headerLen;
                loaded = true;
                return;
        }
    }

    /**
     * Copies count bytes from pos with no check against mark; the caller must stay within data.
     */
    public final int readInto(byte[] buffer, int count) {
        System.arraycopy(data, pos, buffer, 0, count);
        pos += count;
        return count;
    }

    public final int writeFrom(byte[] buffer, int count) {
        System.arraycopy(buffer, 0, data, pos, count);
        pos += count;
        // Only the highest position written counts, so rewriting the header at pos 0 leaves mark
        // unchanged.
        if (pos > mark) {
            mark = pos;
            written = pos;
        }
        return count;
    }

    private void init() {
        // Fetches the stored record size into written; 0 leaves written at -1, so no array is
        // allocated.
        storedSize();
        size = written;
        if (size > 0) {
            data = new byte[size];
        }
        // A missing store or an empty size leaves loaded false; openStore replaces the array
        // allocated above with the record it reads.
        if (data == null || openStore() == -1) {
            loaded = false;
        } else {
            loaded = verify();
        }
    }

    private boolean verify() {
        // A record holding only a header has no payload to check and is treated as invalid.
        if (written > headerLength()) {
            int checksum = (int) Checksum.crc32(data, headerLength(), mark - headerLength());
            pos = 0;
            // The stored checksum is the first int; pos is then put back just past the header for
            // reading.
            int stored = readInt();
            pos = headerLength();
            if (checksum == stored) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void sync() {
        // Checksum covers the bytes after the header up to mark and is written into the header at
        // pos 0.
        int checksum = (int) Checksum.crc32(data, headerLength(), mark - headerLength());
        pos = 0;
        writeInt(checksum);
    }

    private int openStore() {
        data = RecordStoreIo.read(name);
        if (data == null) {
            return -1;
        } else {
            size = data.length;
            written = size;
            int stored = size;
            mark = stored;
            pos = headerLength();
            return stored;
        }
    }

    public final void writeInt(int value) {
        byte[] bytes = tmp;
        bytes[0] = (byte) (0xff & value >> 24);
        bytes[1] = (byte) (0xff & value >> 16);
        bytes[2] = (byte) (0xff & value >> 8);
        bytes[3] = (byte) (0xff & value);
        writeFrom(bytes, 4);
    }

    private int storedSize() {
        if (written < 0) {
            int stored = RecordStoreIo.size(name);
            if (stored > 0) {
                written = stored;
            }
        }
        return written;
    }

    public final int readInt() {
        byte[] bytes = data;
        int p = pos;
        // Big-endian, so bytes 00 00 01 02 give 258.
        int value = (bytes[p] & 0xff) << 24 | (bytes[p + 1] & 0xff) << 16 | (bytes[p + 2] & 0xff) << 8 | bytes[p + 3] & 0xff;
        pos += 4;
        return value;
    }

    private static int headerSize() {
        return 4;
    }

    private int headerLength() {
        return headerSize();
    }

    public RecordBuffer(CString name, byte mode, int length) {
        this(name, mode, length, true);
    }
}
