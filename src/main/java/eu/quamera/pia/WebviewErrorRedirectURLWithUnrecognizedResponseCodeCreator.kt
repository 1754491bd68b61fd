/*
 * Rebuilds WebviewError.RedirectURLWithUnrecognizedResponseCode from its one field, the web view
 * redirect URL stored as a string.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class WebviewErrorRedirectURLWithUnrecognizedResponseCodeCreator : Parcelable.Creator<WebviewError.RedirectURLWithUnrecognizedResponseCode> {
    override fun newArray(size: Int): Array<WebviewError.RedirectURLWithUnrecognizedResponseCode?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): WebviewError.RedirectURLWithUnrecognizedResponseCode {
        // A missing string throws NullPointerException at the !!, since the field is non-null.
        return WebviewError.RedirectURLWithUnrecognizedResponseCode(source.readString()!!)
    }
}
