/*
 * Lists the ways a terminal request can fail, as Parcelable cases, so an error can travel inside a
 * ProcessResult.Failure.
 */
package eu.quamera.pia

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * UnrecognizedRedirectURL keeps rawResponse private, so callers outside the class see only the
 * received and expected URLs.
 */
sealed class TerminalRequestError : Parcelable {

    /**
     * An error when communicating with the server.
     */
    @Parcelize
    data class Networking(val error: Throwable) : TerminalRequestError()

    /**
     * An error returned from the server with an error code and the raw response.
     */
    @Parcelize
    data class BadRequest(val errorCode: Int, val rawResponse: String) : TerminalRequestError()

    /**
     * The response from the server contains an error payload.
     */
    @Parcelize
    data class ResponseContainsError(val response: String) : TerminalRequestError()

    /**
     * The redirect URL did not match the expected URL.
     */
    @Parcelize
    data class UnrecognizedRedirectURL(
        val redirectURL: Uri,
        val expectedRedirectURL: String,
        private val rawResponse: String,
    ) : TerminalRequestError()
}
