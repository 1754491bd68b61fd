/*
 * Card payment failures as parcelable variants that wrap the cause: a registration response error,
 * a terminal request error, a 3DS web view error, or absent 3DS HTML.
 */
package eu.quamera.pia

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class CardProcessError : PaymentErrorType(), Parcelable {

    @Parcelize
    data class RegistrationResponse(val underlyingError: Parcelable?) : CardProcessError()

    @Parcelize
    data class TerminalRequest<T>(val terminalRequestError: T) : CardProcessError()
            where T : TerminalRequestError, T : Parcelable

    @Parcelize
    data class ThreeDSWebview(val webviewError: WebviewError) : CardProcessError()

    @Parcelize
    data class Missing3DSHtml(val html: String?) : CardProcessError()
}
