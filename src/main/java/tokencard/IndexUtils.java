package tokencard;

/**
 * Converts a 1-based expiry state into a 0-based index.
 */
public final class IndexUtils {

    public IndexUtils()
    {}

    /**
     * Maps 1, 2, 3 to 0, 1, 2. A state of 0 throws NullPointerException.
     */
    public static int toIndex(int state) {
        if (state != 0) {
            return state - 1;
        }
        throw null;
    }
}
