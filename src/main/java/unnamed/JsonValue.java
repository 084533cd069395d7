package unnamed;

/**
 * Turns the values a JsonArray holds back into JSON text.
 */
public final class JsonValue {

    /**
     * null as null, a string quoted, anything else (a number, a boolean, a nested array) as its
     * own text.
     */
    public static String valueToString(final Object value) {
        if (value == null)
            return "null";
        if (!(value instanceof String))
            return value.toString();

        final String s = (String) value;
        final StringBuffer sb = new StringBuffer(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        final String hex = Integer.toHexString(c);
                        sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
