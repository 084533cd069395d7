package unnamed;

/**
 * Thrown when JSON text can't be parsed or a value is not found.
 */
public final class JsonException extends Exception {

    public JsonException(final String message) {
        super(message);
    }
}
