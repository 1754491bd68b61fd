/*
 * Records the single outcome of a payment registration, either a transaction ID or an error, on
 * the launcher input itself so that it can be parceled with it. Callers wrap their callback with
 * captureResponse before handing it to a registration, and the wrapper stores the outcome first
 * and then forwards it.
 */
package eu.quamera.pia.card

import android.net.Uri
import android.os.Parcelable
import eu.quamera.pia.assertDebug
import kotlinx.parcelize.IgnoredOnParcel

sealed class RegistrationResponseCapture : Parcelable {
    /**
     * Excluded from generated parceling; each parceler writes this field and
     * capturedRegistrationError itself.
     */
    @IgnoredOnParcel
    var capturedTransactionID: String? = null
        /**
         * JVM callers see this setter as setTransactionId.
         */
        @JvmName("setTransactionId") set

    @IgnoredOnParcel
    var capturedRegistrationError: Parcelable? = null
        @JvmName("setRegistrationError") set

    // Wraps a callback so that the registration outcome is recorded before it is forwarded.
    @IgnoredOnParcel
    var captureResponse: (TransactionCallback) -> TransactionCallback = { callback ->
        object : TransactionCallback {
            override fun successWithTransactionIDAndRedirectURL(
                transactionID: String, redirectURL: Uri
            ) {
                // Requires that neither field is set yet; every wrapper shares this instance's
                // fields, so a second outcome from any wrapper fails the check.
                assertDebug(
                    capturedTransactionID == null && capturedRegistrationError == null,
                    "Callback must be called only once"
                )
                // Stored before forwarding, so the forwarded callback can already read the
                // captured ID.
                capturedTransactionID = transactionID
                callback.successWithTransactionIDAndRedirectURL(transactionID, redirectURL)
            }

            override fun failureWithError(error: Parcelable?) {
                assertDebug(
                    capturedTransactionID == null && capturedRegistrationError == null,
                    "Callback must be called only once"
                )
                // A null error leaves both fields null, the same as before any outcome arrived.
                capturedRegistrationError = error
                callback.failureWithError(error)
            }
        }
    }
}
