public final class TextSearcher {
    public int position;
    public CString pattern;
    public boolean ignoreCase;
    public CString text;

    private TextSearcher(CString text, CString pattern, boolean ignoreCase) {
        this.text = new CString(text);
        this.pattern = new CString(pattern);
        this.ignoreCase = ignoreCase;
    }

    /**
     * Returns the token from position up to the next pattern and leaves position on that pattern.
     * Leading patterns are skipped; with ignoreCase only one is, so "a,,b" split on "," yields
     * "a", "", "b" instead of "a", "b".
     */
    public final CString nextMatch() {
        byte[] buffer = ByteStrings.bufferBytes(text);
        int patternLength = pattern.length();
        int textLength = text.length();
        int index = position - 1;
        boolean canMatch = true;
        while (index < textLength) {
            index++;
            if (!matchAt(buffer, index, patternLength)) {
                continue;
            }
            if (position == index && canMatch) {
                if (ignoreCase) {
                    canMatch = false;
                } else {
                    canMatch = true;
                }
                position += patternLength;
                index += patternLength - 1;
            } else {
                break;
            }
        }
        CString result = new CString(text, position, index - position);
        position = index;
        return result;
    }

    /**
     * True if a token remains from position: strides over leading patterns, and with ignoreCase a
     * second leading pattern also counts as an empty token.
     */
    public final boolean hasMatch() {
        boolean found = false;
        CString source = text;
        int start = position;
        int sourceLength = source.length();
        int patternLength = pattern.length();
        boolean canMatch = true;
        for (; start < sourceLength && !found; start += patternLength) {
            if (matchAt(ByteStrings.bufferBytes(source), start, patternLength)) {
                if (canMatch) {
                    if (ignoreCase) {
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
     * Counts pattern runs after position (each pattern when ignoreCase), plus one at the
     * terminating zero byte unless a run ended there.
     */
    public final int countMatches() {
        int count = 0;
        CString source = text;
        int textLength = source.length();
        int patternLength = pattern.length();
        boolean inMatch = false;
        for (int offset = 1; position + offset < textLength + 1; offset++) {
            if (source.charAt(position + offset) == 0 && !inMatch) {
                count++;
                break;
            }
            if (matchAt(ByteStrings.bufferBytes(source), position + offset, patternLength)) {
                if (!inMatch || ignoreCase) {
                    count++;
                }
                inMatch = true;
                offset += patternLength - 1;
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
        byte[] patternBytes = ByteStrings.bufferBytes(pattern);
        for (int k = 0; k < length; k++) {
            if (buffer[k + start] != patternBytes[k]) {
                return false;
            }
        }
        return true;
    }

    public TextSearcher(CString text, CString pattern) {
        this(text, pattern, false);
    }
}
