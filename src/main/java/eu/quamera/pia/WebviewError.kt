/*
 * Models the ways a web view redirect can fail as a closed set of parcelable cases, each holding
 * the redirect URL strings involved, so a when over WebviewError can be exhaustive.
 */
package eu.quamera.pia

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class WebviewError : Parcelable {

    @Parcelize
    data class RedirectURLWithUnrecognizedResponseCode(
            val webviewRedirectURL: String
    ) : WebviewError()

    @Parcelize
    data class RedirectWithCancellation(
            val webviewRedirectURL: String,
            val cancellationRedirectURL: String
    ) : WebviewError()

    @Parcelize
    data class TerminalResponseMissingRedirectURL(
            val redirectURL: String
    ) : WebviewError()

    @Parcelize
    data class UnknownRedirectURL(
            val webviewRedirectURL: String
    ) : WebviewError()
}
