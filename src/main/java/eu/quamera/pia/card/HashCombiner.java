/*
 * Folds an int field into a running hash, so callers can chain one call per field.
 */
package eu.quamera.pia.card;

/**
 * Combines the hash of a field into a running hash.
 */
public abstract class HashCombiner {

    /**
     * Combines the hash of the given field into a new hash by adding the field's hash to the seed and then multiplying the result by the multiplier
     * @param field     The field whose hash is to be combined
     * @param seed      The old hash to combine with the field's hash
     * @param multiplier The multiplier
     * @return The combined hash
     */
    public static int combineHash(int field, int seed, int multiplier) {
        // Integer.hashCode(int) returns the value itself, so seed 7, field 3 and multiplier 31
        // give (7 + 3) * 31 = 310; overflow wraps around.
        return (seed + Integer.hashCode(field)) * multiplier;
    }

}
