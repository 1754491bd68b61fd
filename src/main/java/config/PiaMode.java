/*
 * The kind of flow the SDK runs, recorded by PiaSDK at each start.
 */
package config;

public enum PiaMode {
    PAY_WITH_NEW_CARD,
    PAY_WITH_TOKEN_CARD,
    SAVE_CARD,
    PAY_WITH_VIPPS,
    PAY_WITH_SWISH,
    PAY_WITH_PAYTRAIL
}
