public final class TextSearcher {
    public int position;
    public CString delimiter;
    public boolean keepEmpty;
    public CString text;

    private TextSearcher(CString text, CString delimiter, boolean keepEmpty) {
        this.text = new CString(text);
        this.delimiter = new CString(delimiter);
        this.keepEmpty = keepEmpty;
    }

    /**
     * Returns the token from position up to the next delimiter and leaves position on that
     * delimiter. Leading delimiters are skipped; with keepEmpty only one is, so "a,,b" split on ","
     * yields "a", "", "b" instead of "a", "b".
     */
    public final CString nextToken() {
        byte[] buffer = ByteStrings.bufferBytes(text);
        int delimiterLength = delimiter.length();
        int textLength = text.length();
        int index = position - 1;
        boolean canMatch = true;
        while (index < textLength) {
            index++;
            if (!matchAt(buffer, index, delimiterLength)) {
                continue;
            }
            if (position == index && canMatch) {
                if (keepEmpty) {
                    canMatch = false;
                } else {
                    canMatch = true;
                }
                position += delimiterLength;
                index += delimiterLength - 1;
            } else {
                break;
            }
        }
        CString result = new CString(text, position, index - position);
        position = index;
        return result;
    }

    /**
     * True if a token remains from position: strides over leading delimiters, and with keepEmpty a
     * second leading delimiter also counts as an empty token.
     */
    public final boolean hasMoreTokens() {
        boolean found = false;
        CString source = text;
        int start = position;
        int sourceLength = source.length();
        int delimiterLength = delimiter.length();
        boolean canMatch = true;
        for (; start < sourceLength && !found; start += delimiterLength) {
            if (matchAt(ByteStrings.bufferBytes(source), start, delimiterLength)) {
                if (canMatch) {
                    if (keepEmpty) {
                        canMatch = false;
                    } else {
                        canMatch = true;
                    }
                } else {
                    found = true;
                }
            } else {
                found = true;
            }
        }
        return found;
    }

    /**
     * Counts delimiter runs after position (each delimiter when keepEmpty), plus one at the
     * terminating zero byte unless a run ended there.
     */
    public final int countTokens() {
        int count = 0;
        CString source = text;
        int textLength = source.length();
        int delimiterLength = delimiter.length();
        boolean inMatch = false;
        for (int offset = 1; position + offset < textLength + 1; offset++) {
            if (source.charAt(position + offset) == 0 && !inMatch) {
                count++;
                break;
            }
            if (matchAt(ByteStrings.bufferBytes(source), position + offset, delimiterLength)) {
                if (!inMatch || keepEmpty) {
                    count++;
                }
                inMatch = true;
                offset += delimiterLength - 1;
            } else {
                inMatch = false;
            }
        }
        return count;
    }

    /**
     * No bounds check: buffer must hold start + length bytes.
     */
    private boolean matchAt(byte[] buffer, int start, int length) {
        byte[] delimiterBytes = ByteStrings.bufferBytes(delimiter);
        for (int k = 0; k < length; k++) {
            if (buffer[k + start] != delimiterBytes[k]) {
                return false;
            }
        }
        return true;
    }

    public TextSearcher(CString text, CString delimiter) {
        this(text, delimiter, false);
    }
}
