package unnamed;

import java.util.Vector;

/**
 * Representation of a JSON array.
 */
public final class JsonArray {

    /**
     * The array values.
     */
    private Vector values = new Vector();

    /**
     * Construct an empty array.
     */
    public JsonArray() {
    }

    /**
     * Construct an array from a tokener.
     */
    public JsonArray(final JsonTokener tokener) throws JsonException {
        this();

        if (tokener.nextClean() != '[')
            throw tokener.syntaxError("A JSONArray text must start with '['");

        // "[]" yields an empty array; otherwise the character is pushed back so the first value is
        // read in full.
        if (tokener.nextClean() == ']')
            return;

        tokener.back();
        
        for (;;) {
            // A comma with no value before it stores null, so "[,1]" has length 2. The comma is
            // pushed back for the separator switch below.
            if (tokener.nextClean() == ',') {
                tokener.back();
                values.addElement(null);
            } else {
                tokener.back();
                values.addElement(tokener.nextValue());
            }

            switch (tokener.nextClean()) {
                case ',':
                // A semicolon is accepted as a separator, just like a comma.
                case ';':
                    // A separator followed by ']' ends the array without adding an element, so
                    // "[1,]" has length 1.
                    if (tokener.nextClean() == ']')
                        return;
                    tokener.back();
                    break;

                case ']':
                    return;

                default:
                    throw tokener.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Create a JSON array from a String.
     */
    public JsonArray(final String source) throws JsonException {
        this(new JsonTokener(source));
    }

    /**
     * Get the String associated with an index.
     */
    public final String getString(final int index) throws JsonException {
        Object object = null;
        if (index >= 0 && index < this.values.size())
            object = this.values.elementAt(index);

        // An out-of-range index and a stored null both raise the same "not found" error.
        if (object == null) {
            throw new JsonException(new StringBuffer("JSONArray[").append(index).append("] not found.").toString());
        }
        return object.toString();
    }

    /**
     * Make a string from the contents of this JSONArray. The
     * <code>separator</code> string is inserted between each element.
     * 
     * @param separator
     *            A string.
     * @return a string.
     */
    private String join(final String separator) throws JsonException {
        final int len = this.values.size();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < len; i += 1) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(JsonValue.valueToString(this.values.elementAt(i)));
        }
        return sb.toString();
    }

    /**
     * Get the length of the JSONArray.
     */
    public final int length() {
        return values.size();
    }

    /**
     * Make a JSON text of this JSONArray. For compactness, no unnecessary
     * whitespace is added. If an element can't be converted, null will be
     * returned instead.
     * 
     * @return a printable, displayable, transmittable representation of the
     *         array.
     */
    public final String toString() {
        try {
            return '[' + join(",") + ']';
        } catch (Exception e) {
            // Any element that fails to convert makes the whole result null rather than throwing.
            return null;
        }
    }

}
