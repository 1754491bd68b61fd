/*
 * Carries a failure as a PiaErrorCode. Depending on the constructor, it also holds either a
 * free-text description or an integer status code from a mobile wallet flow. A localized message
 * is looked up from the code in Android string resources each time getMessage is called with a
 * Context. The object is Parcelable: writeToParcel and the Parcel constructor must handle code,
 * description and the flagged status code in the same order, and PiaErrorCreator rebuilds
 * instances through that constructor.
 */
package eu.quamera.pia.data.exception;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import eu.quamera.pia.R;

/**
 * The type Pia error. Encapsulates the error information found in pia.
 * It can be: a generic error or a payment system error
 */

public class PiaError implements Parcelable {

    /**
     * getMessage switches on this value, so it must be non-null by the time a message is
     * requested.
     */
    private PiaErrorCode code;
    /**
     * Set only by the description constructor; otherwise it stays null and is written to the
     * parcel as a null string.
     */
    private String errorDescription;
    /**
     * Boxed so that null can mean there is no status; only the code-and-Integer constructor or the
     * Parcel constructor sets it.
     */
    private Integer statusCode;

    /**
     * Instantiates a new Pia error.
     *
     * @param code the error code
     */
    public PiaError(PiaErrorCode code) {
        this.code = code;
    }

    /**
     * Instantiates a new Pia error.
     *
     * @param code       the error code
     * @param statusCode the mobile wallet error code
     */
    public PiaError(PiaErrorCode code, Integer statusCode) {
        this.code = code;
        this.statusCode = statusCode;
    }

    /**
     * Instantiates a new Pia error.
     *
     * @param code        the error code {@link PiaErrorCode}
     * @param description the error description
     */
    public PiaError(PiaErrorCode code, String description) {
        this.code = code;
        this.errorDescription = description;
    }

    /**
     * Maps each handled code to its string resource. A code with no case, such as
     * REDIRECT_URL_NULL, falls to the default and gets the generic error text.
     */
    private String handleErrorMessage(Context context) {

        switch (code) {
            case GENERIC_ERROR:
                return context.getString(R.string.pia_generic_error);
            case TERMINAL_VALIDATION_ERROR:
                return context.getString(R.string.pia_terminal_validation_error);
            case REQUEST_FAILED:
                return context.getString(R.string.pia_request_failed);
            case INVALID_CARD_NUMBER:
                return context.getString(R.string.pia_invalid_card_number);
            case TRANSACTION_NOT_FOUND:
                return context.getString(R.string.pia_transaction_not_found);
            case KID_INVALID:
                return context.getString(R.string.pia_kid_invalid);
            case ORIGINAL_TRANSACTION_REJECTED:
                return context.getString(R.string.pia_original_transaction_rejected);
            case TRANSACTION_ALREADY_REVERSED:
                return context.getString(R.string.pia_transaction_already_reversed);
            case INTERNAL_FAILURE:
                return context.getString(R.string.pia_netaxept_internal_failure);
            case NO_TRANSACTION:
                return context.getString(R.string.pia_no_transaction);
            case TRANSACTION_ALREADY_PROCESSED:
                return context.getString(R.string.pia_transaction_already_processed);
            case UNKNOWN_ERROR:
                return context.getString(R.string.pia_unknown_error);
            case DENIED_BY_3DS:
                return context.getString(R.string.pia_denied_by_3ds);
            case MERCHANT_TIMEOUT:
                return context.getString(R.string.pia_merchant_timeout);
            case VIPPS_ERROR:
                return context.getString(R.string.pia_vipps_failed);
            case SWISH_ERROR:
                return context.getString(R.string.pia_swish_failed);
            case WALLET_APP_NOT_FOUND:
                return context.getString(R.string.pia_wallet_app_not_found);
            case TRANSACTION_INFO_NULL:
                return context.getString(R.string.pia_transaction_info_null);
            case WALLET_PAYMENT_INTERRUPTED:
                return context.getString(R.string.pia_wallet_payment_interrupted);
            case THREE_D_SECURE_PAGE_NOT_FOUND:
                return context.getString(R.string.pia_3ds_page_not_found);
            case UNIDENTIFIED_WEBVIEW_REDIRECT_URL:
                return context.getString(R.string.pia_unidentified_redirecturl);
            case UNKNOWN_TERMINAL_ERROR:
                return context.getString(R.string.pia_terminal_error);
            default:
                return context.getString(R.string.pia_generic_error);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A flag of 0 restores a null
     * status code; any other flag means an int follows.
     */
    public PiaError(Parcel in) {
        this.code = (PiaErrorCode) in.readSerializable();
        this.errorDescription = in.readString();
        if (in.readInt() == 0) {
            this.statusCode = null;
        } else {
            this.statusCode = in.readInt();
        }
    }

    /**
     * Gets error description.
     *
     * @return the error description
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Gets the generic description for the pia error code.
     *
     * @param context the application context
     * @return the generic description for the error code
     */
    public String getMessage(Context context) {
        // The text depends only on the code and the Context's resources; errorDescription and the
        // status code do not affect it.
        return handleErrorMessage(context);
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public PiaErrorCode getCode() {
        return code;
    }

    /**
     * Returns null unless the error was built with the code-and-status constructor or read from a
     * parcel that carried a status.
     */
    public Integer getMobileWalletErrorCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Prints only the code, for example PiaError{, code='GENERIC_ERROR'}; the description and
        // status code are left out.
        return "PiaError" + "{," + " code='" + code + "'" + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is the wire format read back by PiaError(Parcel); a new field must be
        // added at the same position in both places.
        dest.writeSerializable(code);
        dest.writeString(errorDescription);
        // A presence flag precedes the optional status code
        if (statusCode == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(statusCode);
        }
    }

    /**
     * The Creator used to read the model from a Parcel
     */
    public static final Creator<PiaError> CREATOR = new PiaErrorCreator();
}
