/**
 * A mutable string of bytes ended by a 0 byte; `length` comes from `ByteStrings.cStringLength` on
 * `bytes`. `setBytes` does every plain copy: it allocates exactly length+1 bytes and forces the
 * last one to 0. Appends and inserts grow the array in 16-byte blocks through `ensureCapacity`.
 * Around this storage sit conversions from ints and Java strings, decimal parsing, Latin-1
 * lower-casing, trimming, and in-place overwrite, insert and delete.
 */
public final class CString {
    public byte[] bytes;

    public CString() {
        // The empty string is a one-byte array holding only the terminator.
        setBytes(new byte[]{0}, 0, 0);
    }

    public static CString from(Object obj) {
        return (CString) obj;
    }

    public CString(CString other) {
        setBytes(other.bytes, 0, other.length());
    }

    /**
     * Copies `count` bytes of `source` starting at `offset`, then adds a terminator.
     */
    public CString(CString source, int offset, int count) {
        setBytes(source.bytes, offset, count);
    }

    public CString(byte value) {
        setInt(value);
    }

    public CString(short value) {
        setInt(value);
    }

    public CString(int value) {
        setInt(value);
    }

    /**
     * Builds a one-character string: the byte followed by a terminator.
     */
    public static CString fromByte(byte value) {
        byte[] buffer = new byte[2];
        buffer[0] = value;
        buffer[1] = 0;
        return ByteStrings.wrapBytes(buffer);
    }

    public final CString copyFrom(CString other) {
        setBytes(other.bytes, 0, other.length());
        return this;
    }

    public final CString concat(CString other) {
        return appendBytes(other.bytes);
    }

    /**
     * Appending a string's own array returns at once, so `s.concat(s)` leaves `s` unchanged.
     * Copying `otherLen` + 1 bytes at offset `len` carries the terminator along. `ensureCapacity`
     * reserves that extra byte itself.
     */
    private CString appendBytes(byte[] other) {
        if (this.bytes == other) {
            return this;
        }
        int len = length();
        int otherLen = ByteStrings.cStringLength(other);
        ensureCapacity(len + otherLen);
        ByteStrings.copyBounded(this.bytes, other, len, 0, otherLen + 1);
        return this;
    }

    /**
     * The new string copies this one up to its terminator, so appending to it leaves this string
     * as it was.
     */
    private CString copyAndAppend(byte[] other) {
        CString result = new CString(this.bytes);
        result.appendBytes(other);
        return result;
    }

    public final CString concatCopy(CString other) {
        return copyAndAppend(other.bytes);
    }

    /**
     * Only bytes before the terminators are compared; whatever follows them in either array is
     * ignored.
     */
    public final boolean contentEquals(CString other) {
        int len = length();
        if (other.length() != len) {
            return false;
        }

        byte[] otherBytes = other.bytes;
        for (int i = 0; i < len; i++) {
            if (this.bytes[i] != otherBytes[i]) {
                return false;
            }
        }
        return true;
    }

    public final byte charAt(int index) {
        return this.bytes[index];
    }

    public final int length() {
        return ByteStrings.cStringLength(this.bytes);
    }

    /**
     * Checks only the first byte, without scanning for the length.
     */
    public final boolean isEmpty() {
        return this.bytes[0] == 0;
    }

    /**
     * `exp` starts at 10^len, and each read divides it by 10 before use, so the first byte gets
     * the highest place. For "123": 100+20+3. For "-42": '-' uses up the hundreds place and sets
     * `neg`, then 40+2, giving -42. Bytes are not checked to be digits.
     */
    public final int parseInt() {
        int len = length();
        if (len == 0) {
            return 0;
        }

        long exp = 1L;
        for (int i = 0; i < len; i++) {
            exp *= 10L;
        }

        int index = 0;
        int value = 0;
        int neg = 0;
        do {
            byte c = this.bytes[index++];
            exp /= 10L;
            if (c == 45) {
                neg = 1;
            } else {
                value += (int) (exp * (c - 48));
            }
        } while (exp != 1L);

        if (neg != 0) {
            value = -value;
        }
        return value;
    }

    public final int indexOf(CString other) {
        return ByteStrings.indexOfString(this.bytes, other.bytes);
    }

    /**
     * A start at or past the end gives an empty string. A negative or too-large `maxLen` is cut to
     * the rest: "hello" with start 1 and maxLen -1 gives "ello".
     */
    private CString substring(int start, int maxLen) {
        int total = length();
        if (start >= total) {
            return new CString();
        }
        int available = total - start;
        if (maxLen < 0 || maxLen > available) {
            maxLen = available;
        }
        return new CString(this, start, maxLen);
    }

    private void setInt(int value) {
        byte[] buffer = new byte[16];
        int start = ByteStrings.formatInt(buffer, value);
        // formatInt's result is the offset of the first digit; the digits run to the end of the
        // 16-byte buffer.
        setBytes(buffer, start, 16 - start);
    }

    public final CString setString(String text) {
        return copyFrom(ByteStrings.stringToBuffer(text));
    }

    /**
     * Bytes 65–90 move up by 32. So do the Latin-1 ranges 192–214 and 216–222; 215 is left as it
     * is.
     */
    public final void toLowerCase() {
        int len = length();
        for (int i = 0; i < len; i++) {
            byte c = charAt(i);
            if (c >= 65 && c <= 90) {
                setChar(i, (byte) (c - 65 + 97));
                continue;
            }

            // Latin-1 upper-case letters
            int c2 = Checksum.toUnsigned(c);
            if (c2 >= 192 && c2 <= 214) {
                setChar(i, (byte) (Checksum.toUnsigned(c) - 192 + 224));
                continue;
            }

            int c3 = Checksum.toUnsigned(c);
            if (c3 >= 216 && c3 <= 222) {
                setChar(i, (byte) (Checksum.toUnsigned(c) - 216 + 248));
            }
        }
    }

    /**
     * The whitespace set is 32, 9, 10 and 13. For "  ab ", start becomes 2 and end 3, and
     * substring(2, 2) gives "ab". An all-whitespace string ends with start == len, which yields
     * the empty string. Nothing is copied when nothing was trimmed.
     */
    public final void trim() {
        int len = length();
        int start = 0;
        int end = len - 1;

        while (start < len) {
            byte c = charAt(start);
            if (c != 32 && c != 9 && c != 10 && c != 13) {
                break;
            }
            start++;
        }

        while (end > start) {
            byte c = charAt(end);
            if (c != 32 && c != 9 && c != 10 && c != 13) {
                break;
            }
            end--;
        }

        if (start > 0 || end < len - 1) {
            copyFrom(substring(start, end - start + 1));
        }
    }

    /**
     * Removes `len` bytes at `i` by copying each byte from `len` places further on, up to and
     * including the terminator. The array keeps its length. The terminator must lie at or after
     * `i` + `len`.
     */
    private void shiftDown(int i, int len) {
        i--;
        do {
            i++;
            this.bytes[i] = this.bytes[i + len];
        } while (this.bytes[i] != 0);
    }

    /**
     * An index past the end is ignored, and `i` == `len` appends. The loop starts at `len` + 1 so
     * that the terminator moves right too. `ensureCapacity(len + 1)` guarantees room for `len` + 2
     * bytes.
     */
    private void insertChar(int i, byte c) {
        int len = length();
        if (i > len) {
            return;
        }
        ensureCapacity(len + 1);
        for (int j = len + 1; j > i; j--) {
            this.bytes[j] = this.bytes[j - 1];
        }
        this.bytes[i] = c;
    }

    public final void setChar(int index, byte value) {
        this.bytes[index] = value;
    }

    public final void overwrite(int pos, CString str, int count) {
        int strLen = str.length();
        // A shorter str replaces the span and the rest is deleted: "abcdef", overwrite(1, "XY", 3)
        // gives "aXYef". A longer str overwrites count bytes and inserts the rest.
        if (strLen < count) {
            int j = 0;
            while (j < strLen) {
                setChar(pos + j, str.charAt(j));
                j++;
            }
            shiftDown(strLen + pos, count - strLen);
            return;
        }

        for (int j = 0; j < count; j++) {
            setChar(pos + j, str.charAt(j));
        }
        // Each insert lands just after the previous one: "abc" with overwrite(1, "XYZ", 1) gives
        // "aXc" and then "aXYZc".
        for (int j = count; j < strLen; j++) {
            insertChar(pos + j, str.charAt(j));
        }
    }

    /**
     * The new length is the next multiple of 16 above `size` + 1. For size 20 that is 32; for size
     * 15 (16 bytes needed) it is also 32.
     */
    private void ensureCapacity(int size) {
        int cap = capacity();
        if (size + 1 > cap) {
            byte[] old = this.bytes;
            // grow in blocks of 16 bytes
            int blocks = (size + 1) >> 4;
            this.bytes = new byte[(blocks + 1) << 4];
            ByteStrings.copyCString(this.bytes, old);
        }
    }

    /**
     * Giving a string its own array returns early, so `copyFrom(this)` changes nothing. The array
     * is sized exactly, with no spare room. The last byte is set to 0 even when the source had no
     * terminator within `length`.
     */
    public final void setBytes(byte[] other, int offset, int length) {
        if (this.bytes == other) {
            return;
        }
        this.bytes = null;
        this.bytes = new byte[length + 1];
        ByteStrings.copyBounded(this.bytes, other, 0, offset, length);
        this.bytes[capacity() - 1] = 0;
    }

    /**
     * Copies the bytes up to the first terminator.
     */
    public CString(byte[] other) {
        int len = ByteStrings.cStringLength(other);
        setBytes(other, 0, len);
    }

    private int capacity() {
        return this.bytes.length;
    }

    public final void deleteChar(int index) {
        shiftDown(index, 1);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof CString) {
            return contentEquals((CString) obj);
        }
        return false;
    }

    /**
     * Reads a short length and then that many bytes. The array `readBytes` returns replaces
     * `bytes` as it is.
     */
    public final void readFrom(ObjectBuffer buf) {
        short len = buf.readShort();
        this.bytes = null;
        this.bytes = buf.readBytes(len);
    }
}
