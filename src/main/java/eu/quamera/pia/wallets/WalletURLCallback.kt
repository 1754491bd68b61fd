/*
 * Reports an outcome as either a wallet URI or an untyped error.
 */
package eu.quamera.pia.wallets

import android.net.Uri

interface WalletURLCallback {

    fun successWithWalletURL(url: Uri)

    /**
     * The error may be null or of any type.
     */
    fun failureWithError(error: Any?)
}
