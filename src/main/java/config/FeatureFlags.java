/*
 * Process-wide switches copied from the merchant at each start: testMode picks the test or the
 * production gateway, cvcEnabled shows, validates and sends the security code of the card form.
 */
package config;

public class FeatureFlags {
    public static boolean testMode;
    public static boolean cvcEnabled = true;
}
