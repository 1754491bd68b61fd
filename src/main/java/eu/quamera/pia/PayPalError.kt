/*
 * PayPal failures as parcelable variants that wrap a registration response error, a web view
 * error, or a terminal request error whose type is both TerminalRequestError and Parcelable.
 */
package eu.quamera.pia

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class PayPalError : PaymentErrorType(), Parcelable {

    @Parcelize
    data class RegistrationResponse(val underlyingError: Parcelable?) : PayPalError()

    @Parcelize
    data class TerminalRequest<T>(val terminalRequestError: T) : PayPalError()
            where T : TerminalRequestError, T : Parcelable

    @Parcelize
    data class Webview(val webviewError: WebviewError) : PayPalError()
}
