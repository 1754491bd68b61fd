/*
 * Lists the SDK's failure kinds, each tied to a response-code string. Short two-character codes
 * and three-digit codes share one set of values, and both getters return the same string.
 */
package eu.quamera.pia.data.exception;

public enum PiaErrorCode {
    GENERIC_ERROR("300"),
    TERMINAL_VALIDATION_ERROR("301"),
    REQUEST_FAILED("200"),
    WALLET_PAYMENT_INTERRUPTED("201"),

    INVALID_CARD_NUMBER("14"),
    TRANSACTION_NOT_FOUND("25"),
    KID_INVALID("30"),
    ORIGINAL_TRANSACTION_REJECTED("84"),
    TRANSACTION_ALREADY_REVERSED("86"),
    INTERNAL_FAILURE("96"),
    NO_TRANSACTION("97"),
    TRANSACTION_ALREADY_PROCESSED("98"),
    UNKNOWN_ERROR("99"),
    DENIED_BY_3DS("MZ"),
    MERCHANT_TIMEOUT("T1"),
    /**
     * PiaError's message lookup still handles this value and maps it to its own string.
     */
    @Deprecated
    VIPPS_ERROR("302"),
    WALLET_APP_NOT_FOUND("303"),
    SWISH_ERROR("304"),
    TRANSACTION_INFO_NULL("306"),
    REDIRECT_URL_NULL("307"),
    UNKNOWN_TERMINAL_ERROR("308"),
    UNIDENTIFIED_WEBVIEW_REDIRECT_URL("309"),
    THREE_D_SECURE_PAGE_NOT_FOUND("310");

    /**
     * Read by both getResponseCode and the deprecated getStatusCode, so the two always agree.
     */
    String mResponseCode;

    private PiaErrorCode(String responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * Use {@link #getResponseCode()} instead
     *
     * @return responseCode
     */
    @Deprecated
    public String getStatusCode() {
        return mResponseCode;
    }

    /**
     * Returns the response code
     *
     * @return responseCode
     */
    public String getResponseCode() {
        return mResponseCode;
    }
}
