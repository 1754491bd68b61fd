/*
 * Receives a payment registration's outcome: a transaction ID with a redirect URI, or an optional
 * error.
 */
package eu.quamera.pia.card

import android.net.Uri
import android.os.Parcelable

interface TransactionCallback {
    fun successWithTransactionIDAndRedirectURL(transactionID: String, redirectURL: Uri)
    fun failureWithError(error: Parcelable?)
}
