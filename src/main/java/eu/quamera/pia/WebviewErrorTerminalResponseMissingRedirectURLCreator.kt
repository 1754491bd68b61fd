/*
 * Rebuilds WebviewError.TerminalResponseMissingRedirectURL from the redirect URL string it
 * carries.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class WebviewErrorTerminalResponseMissingRedirectURLCreator : Parcelable.Creator<WebviewError.TerminalResponseMissingRedirectURL> {
    override fun newArray(size: Int): Array<WebviewError.TerminalResponseMissingRedirectURL?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): WebviewError.TerminalResponseMissingRedirectURL {
        // The property is non-null, so a null read fails at the !! with a NullPointerException.
        return WebviewError.TerminalResponseMissingRedirectURL(source.readString()!!)
    }
}
