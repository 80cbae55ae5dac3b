/**
 * Static helpers for zero-terminated byte strings held in byte arrays or CString: converting to
 * and from Java strings, measuring, copying, searching and formatting integers. Most helpers stop
 * at the first zero byte and assume one exists within the array.
 */
public final class ByteStrings
{

    /**
     * Each char keeps only its low byte; setBytes adds the terminating zero.
     */
    public static CString stringToBuffer(String data)
    {
        int len = data.length();
        byte[] bytes = new byte[len];
        int i = 0;
        do
        {
            if(i >= data.length())
                break;
            bytes[i] = (byte)data.charAt(i);
            i++;
        } while(true);
        CString b = new CString();
        b.setBytes(bytes, 0, bytes.length);
        return b;
    }

    public static CString toBuffer(String data)
    {
        return stringToBuffer(data);
    }

    public static CString wrapBytes(byte[] data)
    {
        return new CString(data);
    }

    public static byte[] bufferBytes(CString b)
    {
        return b.bytes;
    }

    /**
     * Counts the bytes before the first zero, so {'a','b',0} gives 2.
     */
    public static int cStringLength(byte[] b)
    {
        int i = 0;
        do
        {
            if(b[i] == 0)
                break;
            i++;
        } while(true);
        return i;
    }

    /**
     * Copies at most maxLen bytes, including the zero if the source ends first. The destination is
     * terminated only when the source ends within maxLen.
     */
    public static void copyBounded(byte dst[], byte src[], int dstPos, int srcPos, int maxLen)
    {
        int i = 0;
        do
        {
            if(i >= maxLen)
                break;
            dst[(dstPos + i)] = src[srcPos + i];
            if(src[(srcPos + i)] == 0)
                break;
            i++;
        } while(true);
    }

    public static void copyCString(byte dst[], byte src[])
    {
        int i = 0;
        do
        {
            dst[i] = src[i];
            if(dst[i] == 0)
                break;
            i++;
        } while(true);
    }

    /**
     * Writes digits backwards from index 14, with a zero at 15, and returns the start index. For
     * -42 it puts '4' at 13, '2' at 14 and '-' at 12, and returns 12, so buf needs 16 bytes.
     */
    public static int formatInt(byte buf[], int value)
    {
        boolean negative = value < 0;
        if(negative)
            value = -value;
        int pos = 15;
        buf[15] = 0;
        do
        {
            buf[--pos] = (byte)(48 + value % 10);
            value /= 10;
        } while(value != 0);
        if(negative)
            buf[--pos] = 45;
        return pos;
    }


    public static int indexOfString(byte haystack[], byte needle[])
    {
        return findFrom(haystack, needle, 0);
    }

    /**
     * An empty needle matches at 0. For each start byte that matches the needle's first byte,
     * bytes are compared forward until the needle's zero, then k is reset for the next start.
     */
    private static int findFrom(byte byteBuf[], byte substr[], int startPos)
    {
        int k = 0;
        if(substr[0] == 0)
            return 0;
        if(startPos != 0 && startPos >= cStringLength(byteBuf))
            return -1;
        for(; byteBuf[startPos] != 0; startPos++)
        {
            if(byteBuf[startPos] != substr[0])
                continue;
            int j = startPos;
            do
            {
                if(substr[k] == 0)
                    return startPos;
            } while(byteBuf[j++] == substr[k++]);
            k = 0;
        }

        return -1;
    }

    public static String bufferToString(CString b)
    {
        return readChars(b, 0, b.length());
    }

    private static String readChars(CString b, int offset, int length)
    {
        char out[] = new char[length];
        for(int i = 0; i < length; i++)
            out[i] = (char)(b.charAt(offset++)&0xff);

        return new String(out);
    }

    /**
     * Stores each char as two bytes, high byte then low byte, and returns the offset just past the
     * last byte written.
     */
    public static int writeChars(String s, byte buf[], int off)
    {
        int len = s.length();
        for(int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            buf[off++] = (byte)(c >>> 8 & 0xff);
            buf[off++] = (byte)(c & 0xff);
        }

        return off;
    }



}
