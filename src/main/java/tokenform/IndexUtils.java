/*
 * Subtracts one from the given index.
 */
package tokenform;

/**
 * Converts a one-based index to a zero-based one.
 */
public abstract class IndexUtils {

    public static int toZeroBased(int i) {
        switch (i) {
            // Zero throws a NullPointerException; for example, 3 returns 2 and -1 returns -2.
            case 0: throw null;
            default: return i - 1;
        }
    }
}
