package unnamed;

/**
 * Reads JSON text one character at a time, for JsonArray.
 */
public final class JsonTokener {

    private final String source;

    /**
     * The index of the next character; it also moves past the end, so back() stays exact.
     */
    private int index;

    public JsonTokener(final String source) {
        this.source = source;
    }

    /**
     * Step back one character, so the last one read is read again.
     */
    public final void back() {
        index--;
    }

    /**
     * The next character, or 0 past the end of the text.
     */
    private char next() {
        final char c = index < source.length() ? source.charAt(index) : 0;
        index++;
        return c;
    }

    /**
     * The next character that is not white space, or 0 past the end of the text.
     */
    public final char nextClean() {
        for (;;) {
            final char c = next();
            if (c == 0 || c > ' ')
                return c;
        }
    }

    /**
     * The next value: a quoted string, a nested array, or a bare word (true, false, null or a
     * number). null is returned as a Java null.
     */
    public final Object nextValue() throws JsonException {
        char c = nextClean();
        if (c == '"' || c == '\'')
            return nextString(c);
        if (c == '[') {
            back();
            return new JsonArray(this);
        }

        final StringBuffer sb = new StringBuffer();
        while (c > ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        back();

        final String word = sb.toString();
        if (word.length() == 0)
            throw syntaxError("Missing value");
        if (word.equals("true"))
            return Boolean.TRUE;
        if (word.equals("false"))
            return Boolean.FALSE;
        if (word.equals("null"))
            return null;
        try {
            return new Integer(Integer.parseInt(word));
        } catch (NumberFormatException e) {
        }
        try {
            return new Double(Double.parseDouble(word));
        } catch (NumberFormatException e) {
        }
        // Any other bare word is kept as a string.
        return word;
    }

    /**
     * The characters up to the closing quote, with their escapes resolved.
     */
    private String nextString(final char quote) throws JsonException {
        final StringBuffer sb = new StringBuffer();
        for (;;) {
            char c = next();
            if (c == 0)
                throw syntaxError("Unterminated string");
            if (c == quote)
                return sb.toString();
            if (c == '\\') {
                c = next();
                switch (c) {
                    case 'b':
                        c = '\b';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'n':
                        c = '\n';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 'u':
                        try {
                            c = (char) Integer.parseInt(source.substring(index, index + 4), 16);
                        } catch (RuntimeException e) {
                            throw syntaxError("Illegal escape.");
                        }
                        index += 4;
                        break;
                    default:
                        // \" \\ \/ and any other escaped character stand for themselves.
                }
            }
            sb.append(c);
        }
    }

    public final JsonException syntaxError(final String message) {
        return new JsonException(message);
    }
}
